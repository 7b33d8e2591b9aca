/*
 * Builds a two-page screen with a comment page and a change-log page, shown in a ViewPager linked
 * to a TabLayout that uses custom tab views. setupViewPager reads the launching extras and gives
 * the same Bundle to both fragments. It also sets the title, passes the unread count to the first
 * tab's badge and may open the second page. The tab listener bolds and darkens the selected tab
 * and resets the unselected one. Moving off the first page hides the keyboard and calls
 * addLockView on the pager, and returning to it calls removeLockView. onCreate must create the
 * listener and find titleView before setupViewPager registers and uses them.
 */
package com.pelrodex.zzq.chess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.view.adapter.TabFragmentAdapter;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.fragment.ChessChangedFragment;
import com.pelrodex.zzq.chess.fragment.ChessCommentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 点评区
 */
public class ChessCommentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private TextView titleView;
    private ViewPager viewPager;
    private boolean openChangedTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_chess_comment);
        // setupViewPager registers this listener, so it must exist first.
        initTabListener();
        titleView = findViewById(R.id.activity_title);
        setupViewPager();
    }

    /**
     * Finishes through ActivityUtil without setting any result.
     */
    public void clickBack(View view) {
        ActivityUtil.finish(this);
    }

    /**
     * 构造 变更记录和点评区
     */
    private void buildTabs(List<String> titles, int unreadMsg) {
        // Clears the plain tabs that setupWithViewPager made from the adapter titles and replaces
        // them with inflated custom views; the fixed bound of 2 needs titles to hold at least two
        // entries.
        tabLayout.removeAllTabs();
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab;
            ImageView img;
            TextView tabName;
            TextPaint textPaint;
            View tabView = LayoutInflater.from(this).inflate(R.layout.zzq_item_tab, null);
            tabName = (TextView) tabView.findViewById(R.id.tab_tv);
            img = (ImageView) tabView.findViewById(R.id.tab_img);

            TextView msgNum = (TextView) tabView.findViewById(R.id.tab_tips);
            tabName.setText(titles.get(i));
            textPaint = tabName.getPaint();
            // The first tab starts styled as selected: bold, dark colour and a visible image. Its
            // badge appears only when unreadMsg is above 0, so a count of 0 leaves the badge at
            // the layout's default visibility.
            if (i == 0) {
                // 默认选中第一位加粗显示
                if (unreadMsg > 0) {
                    msgNum.setVisibility(View.VISIBLE);
                    msgNum.setText(NumberFormatUtil.format(unreadMsg));
                }
                img.setVisibility(View.VISIBLE);
                textPaint.setFakeBoldText(true);
                tabName.setTextColor(getResources().getColor(R.color.t_3));
            } else {//其他默认颜色
                img.setVisibility(View.GONE);
                textPaint.setFakeBoldText(false);
                tabName.setTextColor(getResources().getColor(R.color.t_6));
            }
            tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Tab 选中状态监听
     */
    private void      initTabListener() {
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view skip restyling, but the page-lock handling below
                // still runs.
                View customView = tab.getCustomView();
                int position = tab.getPosition();
                if (customView != null) {
                    TextView tabName = (TextView) customView.findViewById(R.id.tab_tv);
                    ImageView img = (ImageView) customView.findViewById(R.id.tab_img);
                    //先显示图片
                    img.setVisibility(View.VISIBLE);
                    TextPaint textPaint = tabName.getPaint();
                    textPaint.setFakeBoldText(true);
                    tabName.setTextColor(getResources().getColor(R.color.t_3));
                }
                // Any page other than the comment page hides the keyboard through titleView's
                // window and adds the lock view; returning to page 0 removes it.
                if (position != 0) {
                    KeyboardUtil.hideKeyboard(titleView);
                    addLockView(viewPager);
                } else {
                    removeLockView(viewPager);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tabName = (TextView) customView.findViewById(R.id.tab_tv);
                    ImageView img = (ImageView) customView.findViewById(R.id.tab_img);
                    // INVISIBLE keeps the image's space, unlike the GONE used for the second tab
                    // in buildTabs.
                    img.setVisibility(View.INVISIBLE);
                    TextPaint textPaint = tabName.getPaint();
                    textPaint.setFakeBoldText(false);
                    tabName.setTextColor(getResources().getColor(R.color.t_6));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    /**
     * 构造 变更记录和点评区
     */
    private void setupViewPager() {
        Intent intent = getIntent();
        // getExtras may replace this with null, which the check below guards; fragments then get
        // no arguments and openChangedTab stays false.
        Bundle bundle = new Bundle();
        String title = null;
        int unreadMsg = 0;
        if (intent != null) {
            bundle = intent.getExtras();
            title = intent.getStringExtra("param_name");
            // A missing total_size defaults to 0, which shows no badge.
            unreadMsg = intent.getIntExtra("total_size", 0);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        Fragment mChessCommentFragment = new ChessCommentFragment();
        Fragment mChessChangedFragment = new ChessChangedFragment();
        if (null != bundle) {
            mChessCommentFragment.setArguments(bundle);
            mChessChangedFragment.setArguments(bundle);
            // A true "index" extra makes the screen open on the change-log page.
            openChangedTab = bundle.getBoolean("index", false);
        }
        tabLayout = (TabLayout) findViewById(R.id.title_tab_layout);

        viewPager = findViewById(R.id.chess_comment_viewpager);
        // Title order must match fragmentList, with index 0 for comments and 1 for the change log.
        List<String> titleList = new ArrayList<String>() {
            {
                add("点评区");
                add("变更记录");
            }
        };
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mChessCommentFragment);
        fragmentList.add(mChessChangedFragment);
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(tabFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Runs after setupWithViewPager, so the custom tabs replace the adapter-generated ones
        // while the pager link remains.
        buildTabs(titleList, unreadMsg);
        if (openChangedTab){
            // Selecting page 1 moves the tab selection, so the listener restyles both tabs and
            // adds the lock view.
            viewPager.setCurrentItem(1);
        }
    }
}
