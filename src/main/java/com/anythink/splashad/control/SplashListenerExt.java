/*
 * Adds a display event that carries whether the ad opened a deeplink.
 */
package com.anythink.splashad.control;

import app.ad.core.api.AdInfo;

public abstract interface SplashListenerExt extends SplashListener {
    void onAdShowWithDeeplink(AdInfo entity, boolean isDeeplink);
}
