/*
 * Shows a game's labels and opens the circle of the one tapped. start packs the game's tag id,
 * alias, group flag and name into intent extras under fixed keys. onCreate reads them back under
 * the same keys, so both methods have to change together.
 */
package com.pelrodex.moments.label;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.moments.R;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.moments.view.MomentTagListView;

/**
 * All labels of a game's circle (全部标签); a tap opens that label's circle.
 */
public class LabelListActivity extends BaseActivity {
    private String gameTagId;
    private String gameAlias;
    private String gameName;

    public static void start(Activity activity, String gameTagId, String gameAlias, String isGroup, String gameName) {
        Bundle bundle = new Bundle();
        bundle.putString("gameTagId", gameTagId);
        bundle.putString("game_alias", gameAlias);
        bundle.putString("is_group", isGroup);
        bundle.putString("game_name", gameName);
        ActivityUtil.startActivity(activity, LabelListActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_activity_label_list);
        gameTagId = getIntent().getStringExtra("gameTagId");
        gameAlias = getIntent().getStringExtra("game_alias");
        gameName = getIntent().getStringExtra("game_name");
        // Only the exact text "1" makes isGroup true; null or any other value gives false.
        boolean isGroup = "1".equals(getIntent().getStringExtra("is_group"));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.moments_all_labels);
        findViewById(R.id.iv_back).setOnClickListener(v -> ActivityUtil.finish(this));
        MomentTagListView tagListView = findViewById(R.id.tag_list_view);
        // A tap passes the stored game tag id and game name together with the tapped label's id
        // and alias. The lambda reads the fields at tap time, by which point onCreate has already
        // set them.
        tagListView.setTagItemListener((id, alias) -> CircleMainActivity.startWithTag(this, gameTagId, id, gameName, alias, true));
        // The listener is set before the data, so it is already in place when the list gets its
        // items.
        tagListView.setGameTagData(gameTagId, gameAlias, "", isGroup);
    }
}
