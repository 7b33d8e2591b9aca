package com.pelrodex.news.main.presenter;

/**
 * How NewsPresenter reports the loading of a news tab to its list screen.
 */
public interface NewsView {
    /** A page of the list arrived (first load, refresh or more). */
    void onRefreshSuccess();

    /** The banner request ended, with or without banners. */
    void onBannerLoaded();

    /** The cached first page was read: true when it held data. */
    void onInitResult(boolean ret);

    /** The list came back empty; hasData tells whether items were already shown. */
    void onEmpty(boolean hasData);

    void onLoadMoreFailed();

    /** A request failed; hasData tells whether items were already shown. */
    void onFailed(boolean hasData);

    void onNoMoreData();

    void showLoading();
}
