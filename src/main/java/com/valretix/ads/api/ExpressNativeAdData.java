package com.valretix.ads.api;

import android.view.View;

import com.valretix.openapi.MGExpressAd;

/** A loaded template ad, drawn by its network. */
public interface ExpressNativeAdData {
    int getAdPatternType();

    View getExpressNativeAdView();

    void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback);

    void render();

    void destroy();
}
