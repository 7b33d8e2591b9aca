/*
 * Shows a banner ad inside a caller-supplied ViewGroup. The constructor builds a BannerDeploy
 * wired to a BannerCallbackProxy. load() checks SDK readiness, activity and block id before
 * calling iDeploy.load(), and show() passes the container to iDeploy.show(). Events from the
 * deploy reach the proxy, which reposts each one through MainThreadScheduler to the caller's
 * BannerAdCallback. The inherited alreadyCallLoad flag is set by a successful load(), cleared by
 * show() and required by isValid().
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.ad.banner.BannerDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.base.BaseAd;

public class MGBannerAdImpl extends BaseAd<MGBannerAd.BannerAdCallback> implements MGBannerAd {

    BannerDeploy iDeploy;

    /**
     * This is this class's own field, holding the same callback given to super. load(), show() and
     * the proxy all read this one.
     */
    private BannerAdCallback mCallback;

    private AdSlot mAdSlot;

    public MGBannerAdImpl(Activity activity, AdSlot adSlot, BannerAdCallback callback) {
        // adSlot must be non-null, because its block id is read before any check runs.
        super(activity, adSlot.getBlockId(), callback);
        mCallback = callback;
        // The deploy gets the same type code 7 that getAdType() returns. It receives the proxy
        // rather than the caller's callback, so deploy events are rerouted through the main-thread
        // posting below.
        iDeploy = new BannerDeploy(7, activity, adSlot, new BannerCallbackProxy());
        mAdSlot=adSlot;
    }

    @Override
    public void destroy() {
        // destroy() only releases the deploy and leaves alreadyCallLoad as it is.
        iDeploy.release();
    }

    @Override
    protected int getAdType() {
        return 7;
    }

    @Override
    public boolean isValid() {
        if(!alreadyCallLoad) {
            return false;
        }
        // Returns false right after show(), because show() clears the flag, even if the deploy
        // still reports ready.
        return iDeploy.isReady();
    }

    @Override
    public void load() {
        // Checks run in a fixed order and stop at the first failure. With neither the SDK ready
        // nor an activity, the caller sees only 6001 and never 4004.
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
        // TextUtils.isEmpty treats both null and "" as empty, so one check covers a missing block
        // id with code 4008.
        if(TextUtils.isEmpty(mMediaBlockId)) {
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
        // The flag is set before loading starts, and load failures reported later through the
        // proxy do not clear it.
        alreadyCallLoad = true;
        iDeploy.load();

    }

    @Override
    public void show(final ViewGroup viewGroup) {
        // show() only checks the activity, not alreadyCallLoad. A missing activity is reported
        // through onShowFailed with 2009.
        if(mActivity.get() == null) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if(null != mCallback) {
                        mCallback.onShowFailed(2009, "activity is null or have been destroy");
                    }
                }
            });
            return;
        }
        // Clearing the flag makes isValid() false until the next load(), whether or not this show
        // succeeds.
        alreadyCallLoad = false;
        iDeploy.show(viewGroup);
    }

    /**
     * Mirrors BannerAdCallback one to one. Each event is reposted with its code and message
     * unchanged, and the null check runs inside the posted task.
     */
    private class BannerCallbackProxy implements BannerAdCallback {

        @Override
        public void onCLose() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onCLose();
                    }
                }
            });

        }

        @Override
        public void onClick() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onClick();
                    }
                }
            });
        }

        @Override
        public void onLoadFailed(final int code, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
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
                    if (null != mCallback) {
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
                    if (null != mCallback) {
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
                    if (null != mCallback) {
                        mCallback.onShowFailed(code, msg);
                    }
                }
            });
        }
    }
}
