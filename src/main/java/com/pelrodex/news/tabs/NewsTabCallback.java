package com.pelrodex.news.tabs;

/**
 * Told how loading the game tabs ended.
 */
public interface NewsTabCallback {
    void onTabsLoaded();

    void onLoadError();

    void onNoData();
}
