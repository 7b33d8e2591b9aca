/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {
    private final NativeAdListener listener;

    public NativeAdLoader(Activity activity, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdError(5004, "no fill"));
    }
}
