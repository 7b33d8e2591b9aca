/*
 * Shows a splash ad in a caller-supplied container by handing the activity, container, optional
 * skip view and block id to SplashDriver. loadAndShow() is the single entry point: it checks SDK
 * readiness, that the activity and container are still reachable and that a block id is set. Each
 * failed check is reported on the main thread as onFailed with its own code. When every check
 * passes, SplashDriver receives a fresh SplashCallbackProxy, which reposts each driver event to
 * the main thread before forwarding it to the caller's callback.
 */
package com.valretix.openapi.adT;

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
     * The container and skip view are held weakly, so this object does not keep a destroyed
     * activity's views alive; either may read as null later.
     */
    WeakReference<ViewGroup> mContainer;
    WeakReference<View> mSkipView;

    public MGSplashImpl(Activity activity, String blockId, ViewGroup container, View skipView, SplashCallback callback) {
        super(activity, blockId, callback);
        mContainer = new WeakReference<>( container );
        mSkipView = new WeakReference<>( skipView );
    }

    @Override
    protected int getAdType() {
        return 4;
    }

    /**
     * Intentionally empty: a caller that only calls load() gets no request and no callbacks.
     */
    @Override
    public void load() {
        // Splash ads are loaded in loadAndShow()
    }

    @Override
    public void loadAndShow() {
        if( ValreTixAdSDK.isSdkReady() ){
            if( mActivity.get() == null ){
                MainThreadScheduler.post( () -> {
                    if (null != mCallback)
                        mCallback.onFailed(4004, "Activity is null of destroy");
                } );
            } else {
                // Checked after the activity, so when both are missing the caller sees 4004, not
                // 4008.
                if( TextUtils.isEmpty(mMediaBlockId)){
                    MainThreadScheduler.post( () -> {
                        if(null != mCallback ) {
                            mCallback.onFailed( 4008, "media block id is null");
                        }
                    } );
                } else {
                    // Only the container is required; the skip view is passed through even when
                    // its reference has been cleared, so the driver may receive null for it.
                    if( mContainer.get() != null ) {
                        // A new proxy is made for each call, and it forwards events through
                        // whatever mCallback holds when each posted task runs.
                        SplashDriver.get().load(mActivity.get(), mContainer.get(), mSkipView.get(), mMediaBlockId, new SplashCallbackProxy());
                    } else {
                        // Example: the SDK is ready, the activity is alive and the block id is
                        // set, but the container has been collected, so the caller gets
                        // onFailed(4014).
                        MainThreadScheduler.post( () -> {
                            if(null != mCallback ) {
                                mCallback.onFailed( 4014, "Invalid ad container, container is null or invisible.");
                            }
                        } );
                    }
                }
            }
        } else {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onFailed( 6001, "ValreTixAdSDK(SDK) did not init." );
            } );
        }
    }

    private class SplashCallbackProxy implements SplashCallback {

        @Override
        public void onClick() {
            // Each proxy method posts to the main thread and checks mCallback inside the task, so
            // a callback that is null by then receives nothing.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onClick();
                }
            });
        }

        @Override
        public void onClose() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onClose();
                }
            });
        }

        @Override
        public void onFailed(int code, String error) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onFailed(code, error);
                }
            });
        }

        @Override
        public void onReady() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onReady();
                }
            });
        }

        @Override
        public void onShow() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onShow();
                }
            });
        }

        @Override
        public void onSkip() {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onSkip();
                }
            });
        }

        @Override
        public void onTick(long l) {
            // The tick value is captured by the Runnable and delivered unchanged.
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if( null != mCallback )
                        mCallback.onTick(l);
                }
            });
        }
    }
}
