/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.splash;

public interface SplashAdListener {
    void onLoaded(SplashAd splashAd);
    void onAdTick(long millisUntilFinished);
    void onError(int code, String message);
    void onAdClosed();
    void onAdExposure();
}
