/*
 * Base for splash ad adapters: internalShow records the listener, then hands off to the subclass's
 * show, and setFetchAdTimeout stores a timeout in a public field.
 */
package com.anythink.splashad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.core.api.BaseAdAdapter;

public abstract class AbstractSplashAd extends BaseAdAdapter {
    public int fetchTimeout;
    public SplashAdCallback callback;

    public final void setFetchAdTimeout(int fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public final void internalShow(Activity activity, ViewGroup container, SplashAdCallback listener) {
        this.callback = listener;
        this.show(activity, container);
    }

    public abstract void show(Activity activity, ViewGroup container);

    /**
     * After this call, events from this adapter no longer reach the listener that internalShow
     * stored.
     */
    public final void cleanImpressionListener() {
        this.callback = null;
    }
}
