/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAdLoader {
    private final SplashAdListener listener;

    public SplashAdLoader(Activity activity, ViewGroup container, View skipView, String posId, SplashAdListener listener, int timeoutMs) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(5004, "no fill"));
    }
}
