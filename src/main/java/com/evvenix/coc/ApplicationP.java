/*
 * Application entry that registers the home screen's tab configuration after the base setup.
 */
package com.evvenix.coc;

import com.pelrodex.home.HomeApplication;

public class ApplicationP extends HomeApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HomeTabsProvider.getInstance().initTabs();
    }
}
