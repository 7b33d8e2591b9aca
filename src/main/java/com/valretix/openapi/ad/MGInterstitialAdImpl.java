/*
 * Exposes an interstitial ad backed by the shared InsertAdStrategy and keyed by the block id.
 * load() either starts the strategy through init() or, when an ad for this block is already ready,
 * reports it as loaded straight away. show() then asks the strategy to display it. One
 * InterstitialListener serves as both load and interaction listener and relays each event to the
 * caller's callback on the main thread. alreadyCallLoad ties the calls together: load sets it,
 * show and isValid require it, and show clears it, so every show needs a fresh load.
 */
package com.valretix.openapi.ad;

import android.app.Activity;

import com.valretix.ValreTixAdSDK;
import com.valretix.ValretixInterstitialAd;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.InsertAdStrategy;
import com.valretix.openapi.MGInterstitialAd;
import com.valretix.openapi.base.BaseAd;

public class MGInterstitialAdImpl extends BaseAd<MGInterstitialAd.InterstitialCallback> implements MGInterstitialAd {

    /**
     * Stays true until the first load() that gets past the checks, which forces that load through
     * init() even if the strategy already holds a ready ad for this block.
     */
    boolean isFirst = true;
    /**
     * A single listener is reused for every init and show call, so events from any of them reach
     * the same callback.
     */
    InterstitialListener mProxyListener = new InterstitialListener();

    public MGInterstitialAdImpl(Activity activity, String blockId, InterstitialCallback callback) {
        super(activity, blockId, callback);
    }

    @Override
    protected int getAdType() {
        return 2;
    }


    @Override
    public boolean isValid() {
        // Until load() has run since the last show(), the ad counts as invalid even if the
        // strategy has one ready.
        if (!alreadyCallLoad) {
            return false;
        }
        return InsertAdStrategy.get().isReady(mMediaBlockId, false);
    }

    @Override
    public void load() {
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(-1, "did nor init ValreTix sdk");
                    }
                }
            });
            return;
        }

        Runnable runnable;
        if (mActivity.get() == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(-1, "activity and blockId won'n be null");
                    }
                }
            };
        } else {
            alreadyCallLoad = true;
            reportMediaRequest();
            // For example, the first load calls init; a later load with an ad ready skips init and
            // posts onAdLoaded; a later load with nothing ready calls init again.
            if (isFirst || !InsertAdStrategy.get().isReady(mMediaBlockId, false)) {
                isFirst = false;
                InsertAdStrategy.get().init(mActivity.get(), mMediaBlockId, mProxyListener);
                // Returns without posting anything; the result arrives later through
                // mProxyListener's onAdLoaded or onAdLoadFailed.
                return;
            }

            runnable = new Runnable() {
                @Override
                public void run() {
                    if (mProxyListener != null) {
                        // Goes through the listener rather than the callback, so the ready-ad path
                        // also sends the cache report before onLoaded, as a real load does.
                        mProxyListener.onAdLoaded(mMediaBlockId);
                    }
                }
            };
        }
        MainThreadScheduler.post(runnable);
    }

    @Override
    public void release() {

    }

    @Override
    public void show() {
        if (!alreadyCallLoad) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // 2500 is the code reported when show() runs without a pending load.
                        mCallback.onShowFailed(2500, "please call load() first");
                    }
                }
            });
            return;
        }

        // Cleared before showing, so a second show() without another load fails with 2500, and
        // isValid() returns false.
        alreadyCallLoad = false;
        reportMediaShow();
        // mActivity.get() may be null here if the activity was collected after load; it is passed
        // on unchanged.
        InsertAdStrategy.get().showAd(mActivity.get(), mMediaBlockId, mProxyListener);
    }

    private class InterstitialListener implements ValretixInterstitialAd.AdInteractionListener, ValretixInterstitialAd.AdLoadListener {

        @Override
        public void onAdClicked() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onClick();
                    }
                }
            });
        }

        @Override
        public void onAdDismissed() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onClose();
                    }
                }
            });
        }

        @Override
        public void onAdDisplayed() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onShow();
                    }
                }
            });
        }

        /**
         * Errors from the strategy during display are reported as show failures, not load
         * failures.
         */
        @Override
        public void onAdError(final int errorCode, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onShowFailed(errorCode, msg);
                    }
                }
            });
        }

        @Override
        public void onAdLoadFailed(String blockId, final int errorCode, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(errorCode, msg);
                    }
                }
            });
        }

        @Override
        public void onAdLoaded(String blockId) {
            reportMediaCache();
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoaded();
                    }
                }
            });
        }
    }
}
