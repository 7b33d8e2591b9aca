/*
 * Shows the user's published and collected formations as two pages of a ViewPager kept in step
 * with a CommonTabLayout: selecting a tab moves the pager, and swiping the pager selects the tab.
 * Both fragments are created in initView, held in fragments for PlanPagerAdapter, and kept loaded
 * by the offscreen limit. Only RESULT_OK activity results are passed on, and only to the collect
 * fragment.
 */
package com.pelrodex.blct.formation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.fragment.FormationMyCollectFragment;
import com.pelrodex.blct.formation.fragment.FormationMyPublishFragment;
import com.pelrodex.blct.view.TabEntity;

import java.util.ArrayList;

public class FormationPlanTabActivity extends BaseMvpActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    private final String[] titles = {"我发布的", "我收藏的"};
    private FormationMyPublishFragment publishFragment;
    private FormationMyCollectFragment collectFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private PlanPagerAdapter pagerAdapter;

    /**
     * Builds an explicit intent; FormationListActivity uses it for its plan button.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FormationPlanTabActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_plan_tab;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的方案");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormationPlanTabActivity.this.finish();
            }
        });
        findViewById(R.id.title_line).setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        tabEntities.clear();
        // Tab order must match the fragment order added below: index 0 is published, index 1 is
        // collected.
        tabEntities.add(new TabEntity(titles[0], 0, 0));
        tabEntities.add(new TabEntity(titles[1], 0, 0));

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // The tab index equals the page index, so each tab moves the pager to the same
                // position.
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        fragments = new ArrayList<>();
        publishFragment = FormationMyPublishFragment.newInstance();
        collectFragment = FormationMyCollectFragment.newInstance();
        fragments.add(publishFragment);
        fragments.add(collectFragment);
        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both pages loaded, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes instead of tapping.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results with other codes are dropped, and the publish fragment receives none of them
        // from here.
        if (RESULT_OK == resultCode) {
            if (collectFragment != null) {
                collectFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reads the shared fragments list and titles array, so both must keep the same length and
     * order, two entries each.
     */
    private class PlanPagerAdapter extends FragmentPagerAdapter {
        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
