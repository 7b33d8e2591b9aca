/*
 * Requests feed ads described by FeedAdParams and delivers the resulting MGFeedData list to the
 * caller. Unlike the activity-based ads here, it works from a Context: the base class receives a
 * null activity, and this class keeps its own weak reference to the context for the load-time
 * check. load() runs the SDK, context and params checks, then starts FeedDeploy. Its results come
 * back through FeedCallbackProxy and are reposted via MainThreadScheduler.
 */
package com.valretix.openapi.adT;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.core.crew.ad.feed.FeedDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.base.BaseAd;

import java.lang.ref.WeakReference;
import java.util.List;

public class MGFeedAdImpl extends BaseAd<MGFeedAd.FeedADLoadCallback> implements MGFeedAd {

    FeedDeploy iDeploy;

    /**
     * Held weakly, so the context can be collected. Once get() returns null, load() fails with
     * 4004.
     */
    private WeakReference<Context> mContext;

    FeedAdParams mParams;

    public MGFeedAdImpl(Context context, FeedAdParams feedAdParams, FeedADLoadCallback callback) {
        // feedAdParams must be non-null, because its block id is read here before any check.
        super(null, feedAdParams.getBlockId(), callback);
        mContext = new WeakReference<>(context);
        iDeploy = new FeedDeploy(context, feedAdParams, new FeedCallbackProxy());
        mParams = feedAdParams;
    }

    @Override
    protected int getAdType() {
        return 8;
    }

    @Override
    public void load() {
        if(!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
                    }
                }
            });
            return;
        }
        if(mContext.get() == null) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoadFailed(4004, "Activity is null of destroy");
                    }
                }
            });
            return;
        }
        // Null params and an empty block id both map to 4011. The other ad types use 4008 for a
        // missing block id.
        if(mParams == null || TextUtils.isEmpty(mParams.getBlockId())) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoadFailed(4011, "params for request invalid");
                    }
                }
            });
            return;
        }
        // Set only after every check passes. Nothing in this class reads or clears it afterwards.
        alreadyCallLoad = true;
        iDeploy.load();
    }

    private class FeedCallbackProxy implements FeedADLoadCallback {

        @Override
        public void onLoadFailed(final int code, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoadFailed(code, msg);
                    }
                }
            });
        }

        /**
         * The list reference is forwarded as received, after hopping to the main thread.
         */
        @Override
        public void onLoaded(final List<MGFeedData> list) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoaded(list);
                    }
                }
            });
        }
    }
}
