/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ValretixInterstitialAd;

public class InsertAdStrategy {
    private static final InsertAdStrategy instance = new InsertAdStrategy();

    public static InsertAdStrategy get() {
        return instance;
    }

    public boolean isReady(String blockId, boolean cacheOnly) {
        return false;
    }

    public void init(Activity activity, String blockId, ValretixInterstitialAd.AdLoadListener listener) {
        listener.onAdLoadFailed(blockId, NoAdSource.CODE, NoAdSource.message(blockId));
    }

    public void showAd(Activity activity, String blockId, ValretixInterstitialAd.AdInteractionListener listener) {
        listener.onAdError(NoAdSource.CODE, NoAdSource.message(blockId));
    }
}
