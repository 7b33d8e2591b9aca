package com.pelrodex.zzq.plan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.view.adapter.TabFragmentAdapter;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.fragment.MyChessFragment;
import com.pelrodex.zzq.plan.fragment.RecommendChessFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plan library of one game (game_alias, as an extra or in a discover entry's custom data): the
 * recommended plans and the user's own. When the
 * user's list runs empty the recommended tab is shown.
 */
public class ChessLibraryActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_chess_library);
        // The discover tab hands its entry over, with the game_alias in the entry's custom data.
        String gameAlias = getIntent().getStringExtra("game_alias");
        GameTemplateBean.ModuleDetailBean data = (GameTemplateBean.ModuleDetailBean) getIntent().getSerializableExtra("params_discovery_data");
        if (data != null && data.getCustomData() != null) {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(data.getCustomData());
            if (json != null) {
                gameAlias = json.getString("game_alias");
            }
        }
        Bundle arguments = new Bundle();
        arguments.putString("game_alias", gameAlias);
        RecommendChessFragment recommendFragment = new RecommendChessFragment();
        recommendFragment.setArguments(arguments);
        MyChessFragment myFragment = new MyChessFragment();
        myFragment.setArguments(arguments);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(recommendFragment);
        fragments.add(myFragment);

        ((TextView) findViewById(R.id.tv_title)).setText("阵容库");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finish(ChessLibraryActivity.this);
            }
        });
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList("推荐阵容", "我的阵容")));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called by MyChessFragment when its last plan is removed.
     */
    public void onMyPlanEmpty() {
        viewPager.setCurrentItem(0);
    }
}
