/*
 * Loads a list of ExpressNativeAdData for an AdSlot and passes it to the caller. load() runs the
 * SDK, activity and block-id checks in order, sets alreadyCallLoad and starts ExpressDeploy. The
 * deploy reports back to ExpressCallbackProxy, which reposts failures and results through
 * MainThreadScheduler to the caller's ExpressAdLoadCallback. No show or isValid step appears here,
 * so within this class the flag is only ever set.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.core.crew.ad.template.ExpressDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.base.BaseAd;

import java.util.List;

public class MGExpressAdImpl extends BaseAd<MGExpressAd.ExpressAdLoadCallback> implements MGExpressAd {

    ExpressDeploy iDeploy;

    private AdSlot mAdSlot;

    public MGExpressAdImpl(Activity activity, AdSlot adSlot, ExpressAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        // The deploy is created with the same type code 11 that getAdType() returns. It is wired
        // to the proxy, not directly to the caller's callback.
        iDeploy = new ExpressDeploy(11, activity, adSlot, new ExpressCallbackProxy());
        mCallback = callback;
        mAdSlot = adSlot;
    }


    @Override
    protected int getAdType() {
        return 11;
    }

    @Override
    public void load() {
        // The checks stop at the first failure: SDK 6001, then activity 4004, then block id 4008.
        if(!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoadFailed(6001, "ValreTixAdSDK(SDK) did not init.");
                    }
                }
            });
            return;
        }
        if(mActivity.get() == null) {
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
        // The block id is re-read from mAdSlot at load time. A null or empty id fails with 4008
        // before alreadyCallLoad is set or the deploy is touched.
        if(TextUtils.isEmpty(mAdSlot.getBlockId())) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoadFailed(4008, "media block id is null");
                    }
                }
            });
            return;
        }
        alreadyCallLoad = true;
        iDeploy.load();
    }

    private class ExpressCallbackProxy implements ExpressAdLoadCallback {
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

        @Override
        public void onLoaded(final List<ExpressNativeAdData> list) {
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
