/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.ad.core.api.AdError;
import app.ad.core.api.AdInfo;
import app.ad.core.api.AdRequestInfo;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.control.SplashController;
import com.anythink.splashad.control.SplashListener;

/** The public splash API, run by the SDK's own SplashController. */
public class ATSplashAd {
    private final SplashController controller;

    public ATSplashAd(Context context, String placementId, AdRequestInfo request, final ATSplashAdListener listener, int fetchTimeoutMs) {
        controller = new SplashController(context, placementId, request, new SplashListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(AdError error) {
                listener.onNoAdError(new com.anythink.core.api.AdError(error));
            }

            // Click, dismiss and show hand the listener a new ATAdInfo() and drop the AdInfo they
            // receive, whereas TopOn's SDK fills ATAdInfo with the shown ad's details.
            @Override
            public void onAdClick(AdInfo entity) {
                listener.onAdClick(new ATAdInfo());
            }

            @Override
            public void onAdDismiss(AdInfo entity) {
                listener.onAdDismiss(new ATAdInfo());
            }

            @Override
            public void onAdShow(AdInfo entity) {
                listener.onAdShow(new ATAdInfo());
            }
        }, fetchTimeoutMs);
    }

    public void loadAd() {
        controller.loadAd();
    }

    public void show(Activity activity, ViewGroup container) {
        controller.show(activity, container);
    }
}
