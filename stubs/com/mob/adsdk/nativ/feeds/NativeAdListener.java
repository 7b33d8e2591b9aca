/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.nativ.feeds;

import java.util.List;

public interface NativeAdListener {
    void onAdLoaded(List<MobNativeAd> ads);
    void onAdError(int code, String message);
    void onAdExposure();
    void onAdClosed();
}
