/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package com.anythink.splashad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.ad.core.api.AdErrorFactory;
import app.ad.core.api.AdRequestInfo;

import com.anythink.core.common.BaseAdManager;
import com.anythink.splashad.control.SplashListenerExt;

/** Has no ad network behind it: every load fails with "no fill" and nothing is shown. */
public class SplashAdManager extends BaseAdManager {

    public SplashAdManager(Context context, String placementId) {
        super(context, placementId);
    }

    public void loadAd(Context context, AdRequestInfo request, SplashListenerExt listener, int timeoutMs) {
        listener.onAdFailed(AdErrorFactory.create("4001", "", "no fill"));
    }

    public void show(Activity activity, ViewGroup container, SplashListenerExt listener) {
    }

    public void onAdDismissed() {
    }

    public void onLoadFailed() {
    }

    public void onLoadTimeout() {
    }
}
