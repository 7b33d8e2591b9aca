/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.strategy;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;

public class ExpressNativeAdStrategy {
    private static final ExpressNativeAdStrategy instance = new ExpressNativeAdStrategy();

    public static ExpressNativeAdStrategy getInstance() {
        return instance;
    }

    public void initialize() {
    }

    public void loadAd(Activity activity, AdSlot adSlot, AdEventListener listener) {
        listener.onEvent(new AdEvent(AdEvent.FAILED, NoAdSource.error(adSlot.getBlockId())));
    }
}
