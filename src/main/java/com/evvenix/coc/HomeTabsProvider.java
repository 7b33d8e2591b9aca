/*
 * Registers the home screen's tabs with HomeTabManager as a fixed count plus a provider that
 * builds the tab list on demand. The instance is created eagerly when the class loads, so
 * getInstance never returns null.
 */
package com.evvenix.coc;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.FragmentMessage;
import com.pelrodex.home.main.activity.fragments.fragmenttools.FragmentTools;
import com.pelrodex.moments.gameselect.view.MomentGameListFragment;
import com.pelrodex.user.main.ui.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsProvider {

    private static HomeTabsProvider instance = new HomeTabsProvider();

    public static HomeTabsProvider getInstance() {
        return instance;
    }

    public void initTabs() {
        // Must match the four entries that the provider returns below.
        HomeTabManager.getInstance().setTabCount(4);
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
            @Override
            public Object provide() {
                List<HomeActivity.BeanHomeConfig> beans = new ArrayList<>();
                beans.add(new HomeActivity.BeanHomeConfig(new FragmentMessage(), "资讯", R.drawable.lscs_home_news_selector));
                beans.add(new HomeActivity.BeanHomeConfig(new FragmentTools(), "发现", R.drawable.lscs_home_tools_selector));
                beans.add(new HomeActivity.BeanHomeConfig(new MomentGameListFragment(), "圈子", R.drawable.lscs_home_dynamic_selector));
                beans.add(new HomeActivity.BeanHomeConfig(new MineFragment(), "我的", R.drawable.lscs_home_me_selector));

                return beans;
            }
        });
    }
}
