package com.valretix.openapi.base;

import android.app.Activity;

import com.valretix.commom.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Common state of an ad object: its activity, media block id and callback, and the media
 * reports (request, cache, show) of its ad type.
 */
public abstract class BaseAd<T> {
    protected WeakReference<Activity> mActivity;
    protected String mMediaBlockId;
    protected T mCallback;
    protected boolean alreadyCallLoad;

    protected BaseAd(Activity activity, String blockId, T callback) {
        mActivity = new WeakReference<>(activity);
        mMediaBlockId = blockId;
        mCallback = callback;
    }

    protected abstract int getAdType();

    protected void reportMediaRequest() {
        report("request");
    }

    protected void reportMediaCache() {
        report("cache");
    }

    protected void reportMediaShow() {
        report("show");
    }

    private void report(String event) {
        LogUtil.d("ValretixAds_Report", "adType=" + getAdType() + " block=" + mMediaBlockId + " " + event);
    }
}
