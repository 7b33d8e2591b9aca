/*
 * Public feed ad whose load returns a list of MGFeedData or an error. A separate callback reports
 * clicks and shows.
 */
package com.valretix.openapi;

import com.valretix.ads.api.MGFeedData;

import java.util.List;

public interface MGFeedAd {
    void load();

    interface FeedADLoadCallback {
        void onLoaded(List<MGFeedData> data);

        void onLoadFailed(int errorCode, String msg);
    }

    interface FeedADInteractCallback {
        void onClick();

        void onShow();
    }
}
