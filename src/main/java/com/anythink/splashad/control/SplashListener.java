/*
 * Callbacks a SplashController delivers to the app, from the load result through display, click
 * and dismissal.
 */
package com.anythink.splashad.control;

import app.ad.core.api.AdError;
import app.ad.core.api.AdInfo;

public interface SplashListener {
    void onAdLoaded();

    void onAdFailed(AdError error);

    void onAdClick(AdInfo entity);

    void onAdDismiss(AdInfo entity);

    void onAdShow(AdInfo entity);
}
