/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;

public class FeedAdStrategy {
    private static final FeedAdStrategy instance = new FeedAdStrategy();

    public static FeedAdStrategy getInstance() {
        return instance;
    }

    public void initialize(Activity activity) {
    }

    public void loadAd(FeedAdParams params, FeedAdLoadListener listener) {
        listener.onAdError(NoAdSource.CODE, NoAdSource.message(params.getBlockId()));
    }
}
