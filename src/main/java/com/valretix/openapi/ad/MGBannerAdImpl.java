/*
 * Banner ad facade that forwards load, show, release and validity checks to the BannerStrategy
 * singleton. Strategy events come back through one inner proxy that reports a cache on load and
 * posts every app callback to the main thread. load fails with -1 when the SDK is not ready or the
 * activity reference is cleared. show and load both set alreadyCallLoad, so isValid asks the
 * strategy after either has been called.
 */
package com.valretix.openapi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.banner.BannerStrategy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGBannerAd;
import com.valretix.openapi.base.BaseAd;

public class MGBannerAdImpl extends BaseAd<MGBannerAd.BannerAdCallback> implements MGBannerAd {
    private AdSlot mAdSlot;
    /**
     * One object serves as both load and interaction listener and is handed to load and
     * chooseAndShow alike.
     */
    private BannerAdListenerProxy mProxyListener;

    /**
     * adSlot must not be null, since its block id is read before anything else.
     */
    public MGBannerAdImpl(Activity activity, AdSlot adSlot, BannerAdCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        this.mAdSlot = adSlot;
        mProxyListener = new BannerAdListenerProxy();
    }

    @Override
    protected int getAdType() {
        return 7;
    }

    @Override
    public void load() {
        if (!ValreTixAdSDK.isSdkReady()) {
            // Failures are posted rather than called directly, so the app always receives them
            // later on the main thread, never inside load.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onLoadFailed(-1, "did nor init ValreTix sdk");
                }
            });

            return;
        }
        // The activity reference can be empty, in which case nothing is reported and only the
        // failure callback runs.
        if (mActivity.get() != null) {
            reportMediaRequest();
            alreadyCallLoad = true;
            BannerStrategy.getInstance().load(mAdSlot, mActivity.get(), mProxyListener);
        } else {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onLoadFailed(-1, "activity and blockId won'n be null");
                }
            });
        }
    }

    @Override
    public void show(ViewGroup viewGroup) {
        // The show is reported before the activity check, so it counts even when the activity is
        // gone and onShowFailed follows.
        reportMediaShow();
        if (mActivity.get() != null) {
            // Setting the flag here lets isValid consult the strategy even if load was never
            // called.
            alreadyCallLoad = true;
            // show goes by mMediaBlockId while load passes the whole AdSlot.
            BannerStrategy.getInstance().chooseAndShow(mMediaBlockId, viewGroup, mActivity.get(), mProxyListener);
        } else {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onShowFailed(-1, "activity and blockId won'n be null");
                }
            });
        }
    }

    @Override
    public void destroy() {
        BannerStrategy.getInstance().release(mMediaBlockId);
    }

    @Override
    public boolean isValid() {

        // Before any load or show this answers false without asking the strategy.
        if (!alreadyCallLoad)
            return false;

        return BannerStrategy.getInstance().isLoadSuccessful(mMediaBlockId);
    }

    private class BannerAdListenerProxy implements ValretixBannerAd.AdLoadListener, ValretixBannerAd.AdInteractionListener {

        @Override
        public void onAdLoaded(final String blockId) {
            // The cache report happens at once on the strategy's thread, while onLoaded is posted
            // to the main thread.
            reportMediaCache();
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {

                    if (mCallback != null)
                        mCallback.onLoaded();
                }
            });
        }

        @Override
        public void onAdLoadFailed(final String blockId, final int errorCode, final String errorMsg) {

            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onLoadFailed(errorCode, errorMsg);
                }
            });
        }

        @Override
        public void onAdError(final String blockId, final int errorCode, final String errorMsg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onShowFailed(errorCode, errorMsg);
                }
            });
        }

        @Override
        public void onAdDisplay(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onShow();
                }
            });
        }

        @Override
        public void onAdClose(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onCLose();
                }
            });
        }

        @Override
        public void onAdClicked(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onClick();
                }
            });
        }
    }

}
