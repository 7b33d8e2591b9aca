/*
 * Holds a feed request for a block: its params, the activity held weakly so the deploy does not
 * keep it alive, and the app's load callback, which is held strongly.
 */
package com.valretix.core.crew.ad.feed;

import android.app.Activity;

import com.valretix.ads.api.FeedAdParams;
import com.valretix.openapi.MGFeedAd;

import java.lang.ref.WeakReference;

/** The app's feed request for a block: its params, activity and callback. */
public class FeedDeploy {
    private final FeedAdParams params;
    private final WeakReference<Activity> context;
    private final MGFeedAd.FeedADLoadCallback listener;

    public FeedDeploy(FeedAdParams params, Activity activity, MGFeedAd.FeedADLoadCallback listener) {
        this.params = params;
        this.context = new WeakReference<>(activity);
        this.listener = listener;
    }

    public FeedAdParams getParams() {
        return params;
    }

    /**
     * Returns null once the activity has been collected.
     */
    public Activity getContext() {
        return context.get();
    }

    public MGFeedAd.FeedADLoadCallback getListener() {
        return listener;
    }
}
