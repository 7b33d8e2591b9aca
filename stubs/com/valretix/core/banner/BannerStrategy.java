/* Stand-in for the mediation engine of the Ledou (ValreTix) ad SDK, which is not in the first commit and runs on the ad
 * platform's config server (an ad service, not rebuilt): no ad source is configured for any block, so every load fails. */
package com.valretix.core.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.strategy.NoAdSource;

public class BannerStrategy {
    private static final BannerStrategy instance = new BannerStrategy();

    public static BannerStrategy getInstance() {
        return instance;
    }

    public void load(AdSlot adSlot, Activity activity, ValretixBannerAd.AdLoadListener listener) {
        listener.onAdLoadFailed(adSlot.getBlockId(), NoAdSource.CODE, NoAdSource.message(adSlot.getBlockId()));
    }

    public void chooseAndShow(String blockId, ViewGroup container, Activity activity, ValretixBannerAd.AdInteractionListener listener) {
        listener.onAdError(blockId, NoAdSource.CODE, NoAdSource.message(blockId));
    }

    public boolean isLoadSuccessful(String blockId) {
        return false;
    }

    public void release(String blockId) {
    }
}
