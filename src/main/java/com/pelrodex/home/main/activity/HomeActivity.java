package com.pelrodex.home.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: one page per tab that HomeTabManager's TabConfigProvider gives, a bottom bar to
 * switch between them, and back pressed twice within 2 s to leave.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One tab of the home screen: its page, its title and its icon selector.
     */
    public static class BeanHomeConfig {
        public Fragment fragment;
        public String title;
        public int icon;

        public BeanHomeConfig(Fragment fragment, String title, int icon) {
            this.fragment = fragment;
            this.title = title;
            this.icon = icon;
        }
    }

    List<BeanHomeConfig> tabs = new ArrayList<>();
    List<TextView> tabViews = new ArrayList<>();
    int currentTab = -1;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_main);
        TabConfigProvider provider = HomeTabManager.getInstance().getTabConfigProvider();
        if (provider != null) {
            tabs.addAll((List<BeanHomeConfig>) provider.provide());
        }
        LinearLayout tabBar = findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.size(); i++) {
            BeanHomeConfig config = tabs.get(i);
            TextView tab = new TextView(this);
            tab.setText(config.title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.home_tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, config.icon, 0, 0);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        if (tabs.size() > 0) {
            selectTab(0);
        }
    }

    /**
     * Shows the page of the given tab and hides the one shown before; each page is added once.
     */
    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabs.get(currentTab).fragment);
            tabViews.get(currentTab).setSelected(false);
        }
        Fragment fragment = tabs.get(index).fragment;
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_content, fragment);
        }
        transaction.commitNowAllowingStateLoss();
        tabViews.get(index).setSelected(true);
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // A tap on the tab already shown asks its page to go back to its top.
        if (index == currentTab) {
            Fragment fragment = tabs.get(index).fragment;
            if (fragment instanceof Runnable) {
                ((Runnable) fragment).run();
            }
            return;
        }
        selectTab(index);
    }

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackPressTime >= 2000) {
            lastBackPressTime = curTime;
            ToastUtil.show("再按一次退出");
            return;
        }
        super.onBackPressed();
    }
}
