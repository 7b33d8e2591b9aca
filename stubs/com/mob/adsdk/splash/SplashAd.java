/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.splash;

public interface SplashAd {
    void setInteractionListener(SplashInteractionListener listener);
}
