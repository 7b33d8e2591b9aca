/*
 * Builds one ViewHDImageFragment per UrlsBean in a FragmentStatePagerAdapter, then moves the pager
 * to the start index; the intent extras are the only input.
 */
package com.pelrodex.user.loltask.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.UrlsBean;

import java.util.ArrayList;

/**
 * Full-screen pictures of a task ("key_urls"), opened at "key_current_pos"; a tap on a picture
 * closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_image_pager);
        // A missing extras bundle becomes an empty one, so the lookups below give null urls and
        // start 0 instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        final ArrayList<UrlsBean> urls = extras.getParcelableArrayList("key_urls");
        final int start = extras.getInt("key_current_pos", 0);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // ViewPager asks only for positions below getCount, so a null list, which has a
                // count of 0, is never indexed.
                String url = urls.get(position).getUrl();
                // The same URL fills the first three arguments, and every page receives start
                // alongside its own position.
                return ViewHDImageFragment.newInstance(url, url, url, position, start, 0, 0, false);
            }

            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }
        });
        // Called after the adapter is set; ViewPager clamps an index beyond the last page.
        pager.setCurrentItem(start);
    }
}
