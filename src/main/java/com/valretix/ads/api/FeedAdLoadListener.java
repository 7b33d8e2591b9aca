/*
 * Receives a feed load's ads as a list, or an error code and message.
 */
package com.valretix.ads.api;

import java.util.List;

public interface FeedAdLoadListener {
    void onAdError(int errorCode, String msg);

    void onAdLoaded(List<MGFeedData> data);
}
