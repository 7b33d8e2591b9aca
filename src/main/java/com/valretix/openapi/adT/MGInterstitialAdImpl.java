/*
 * Drives one ad block through an InterstitialDeploy that is built in the constructor with the
 * block id and an InterstitialCallbackProxy. load() checks SDK readiness, activity and block id,
 * sets alreadyCallLoad and starts the deploy. show() requires that flag, clears it and shows by
 * block id. isValid() needs both the flag and iDepoy.isReady(). Deploy events are reposted by the
 * proxy through MainThreadScheduler to the caller's InterstitialCallback.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.crew.ad.insertstitial.InterstitialDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.base.BaseAd;

public class MGInterstitialAdImpl extends BaseAd<MGInterstitialAd.InterstitialCallback> implements MGInterstitialAd {

    InterstitialDeploy iDepoy;

    public MGInterstitialAdImpl(Activity activity, String blockId, InterstitialCallback callback) {
        super(activity, blockId, callback);
        // The deploy gets the type code 2 that getAdType() returns, along with the raw blockId.
        // That id may still be null or empty here; the case is only caught in load().
        iDepoy = new InterstitialDeploy(2, activity, blockId, new InterstitialCallbackProxy());
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    public boolean isValid() {
        if(!alreadyCallLoad) {
            return false;
        }
        // For example, load() followed by show() leaves the flag false, so this returns false even
        // if the deploy reports ready. A new load() sets the flag back.
        return iDepoy.isReady();
    }

    @Override
    public void load() {
        // Failures stop at the first failing check: SDK 6001, then activity 4004, then block id
        // 4008.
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
        // TextUtils.isEmpty also covers the null case, so both null and "" lead to 4008.
        if(mMediaBlockId == null || TextUtils.isEmpty(mMediaBlockId) ) {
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
        iDepoy.load();

    }

    @Override
    public void release() {
        // Release leaves alreadyCallLoad unchanged, so isValid() then falls back to whatever
        // iDepoy.isReady() reports.
        iDepoy.release();
    }

    @Override
    public void show() {
        // Unlike the banner, show() here refuses to run without a prior load() and reports this
        // through onShowFailed with code 2500. The activity is not rechecked.
        if(!alreadyCallLoad) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onShowFailed(2500, "please call load() first");
                    }
                }
            });
            return;
        }
        // Clearing the flag first means a repeated show() without reloading takes the 2500 path.
        alreadyCallLoad = false;
        iDepoy.show(mMediaBlockId);
    }

    /**
     * Forwards all six deploy events one to one, keeping codes and messages unchanged. Each null
     * check runs inside the posted task.
     */
    private class InterstitialCallbackProxy implements InterstitialCallback {

        @Override
        public void onClick() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onClick();
                    }
                }
            });

        }

        @Override
        public void onClose() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onClose();
                    }
                }
            });
        }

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
        public void onLoaded() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onLoaded();
                    }
                }
            });
        }

        @Override
        public void onShow() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onShow();
                    }
                }
            });
        }

        @Override
        public void onShowFailed(final int code, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onShowFailed(code, msg);
                    }
                }
            });
        }
    }
}
