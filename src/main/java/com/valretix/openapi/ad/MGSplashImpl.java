/*
 * Shows a splash ad in a container supplied by the caller, through SplashDriver. loadAndShow()
 * checks that the SDK is ready and checks the activity, the container and the block id. It then
 * reports the request and passes everything to the driver with a new SplashCallbackProxy. The
 * proxy relays each driver event, including countdown ticks, to the caller's SplashCallback on the
 * main thread and skips the call when the callback is null. The container and skip view are held
 * through weak references, so this object does not keep those views alive.
 */
package com.valretix.openapi.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.driver.SplashDriver;
import com.valretix.openapi.MGSplashAd;
import com.valretix.openapi.base.BaseAd;

import java.lang.ref.WeakReference;

public class MGSplashImpl extends BaseAd<MGSplashAd.SplashCallback> implements MGSplashAd {

    /**
     * The weak reference lets the container be collected; loadAndShow() reads it once and fails
     * with -1 if it is already gone.
     */
    WeakReference<ViewGroup> mContainer;
    /**
     * The skip view is not checked; if it was never given or has been collected, null is passed to
     * the driver.
     */
    WeakReference<View> mSkipView;

    public MGSplashImpl(Activity activity, String blockId, ViewGroup container, View skipView, SplashCallback callback) {
        super(activity, blockId, callback);
        mContainer = new WeakReference<>(container);
        mSkipView = new WeakReference<>(skipView);
    }

    @Override
    protected int getAdType() {
        return 4;
    }

    @Override
    public void load() {
        // 该方法暂时不现实
    }

    @Override
    public void loadAndShow() {
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(-1, "did nor init ValreTix sdk");
                    }
                }
            });
            return;
        }

        // The activity, the container and the block id are all required; any one missing reports
        // code -1 through onFailed, and no request is reported.
        if (mActivity.get() == null || mContainer.get() == null || TextUtils.isEmpty(mMediaBlockId)) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(-1, "activity、container and blockId params won'n be null");
                    }
                }
            });
            return;
        }

        reportMediaRequest();
        // A new proxy is made on each call, so repeated calls give the driver separate relays that
        // all forward to the same mCallback.
        SplashDriver.get().load(mActivity.get(), mContainer.get(), mSkipView.get(), mMediaBlockId, new SplashCallbackProxy());
    }

    private class SplashCallbackProxy implements SplashCallback {

        @Override
        public void onClick() {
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
        public void onClose() {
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
        public void onFailed(final int errorCode, final String msg) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onFailed(errorCode, msg);
                    }
                }
            });
        }

        @Override
        public void onReady() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onReady();
                    }
                }
            });
        }

        @Override
        public void onShow() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onShow();
                    }
                }
            });
        }

        @Override
        public void onSkip() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onSkip();
                    }
                }
            });
        }

        /**
         * millis is final so that each posted runnable delivers the value of its own tick, even
         * when several ticks are queued before they run.
         */
        @Override
        public void onTick(final long millis) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onTick(millis);
                    }
                }
            });
        }
    }
}
