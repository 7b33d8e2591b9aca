/*
 * Lists albums from MediaFetcher through BucketAdapter and returns the picked row through the
 * activity result; both outcomes use the same result code, so the caller tells them apart by
 * whether data and "pos" are present.
 */
package com.pelrodex.user.loltask.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.user.R;

/**
 * The device's albums; picking one hands its index back as "pos" (result 19999), backing out
 * hands back nothing.
 */
public class AlbumActivity extends BaseActivity {
    public static final int RESULT_ALBUM = 19999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_album);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new BucketAdapter(this, MediaFetcher.getInstance().getAlbums(false)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is the adapter row, so it follows the order of the list that
                // getAlbums(false) returned when the activity was created.
                setResult(RESULT_ALBUM, new Intent().putExtra("pos", position));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same result code as a pick but with no Intent, so the caller sees null data here.
        setResult(RESULT_ALBUM);
        finish();
    }
}
