/*
 * Drives one splash placement. The constructor binds a SplashAdManager that is shared per
 * placement id, loadAd starts a fetch on a background thread with a main-thread timeout, and show
 * hands a container to that manager. Every adapter event flows through adListener, which reposts
 * it to the main thread before it reaches the caller's SplashListener. The finished flag lets only
 * the first of loaded, failed or timeout reach the caller for each load. The dismissed flag limits
 * dismissal reports to one per controller.
 */
package com.anythink.splashad.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ad.core.api.AdError;
import app.ad.core.api.AdErrorFactory;
import app.ad.core.api.AdInfo;
import app.ad.core.api.AdRequestInfo;
import app.ad.core.api.AdTracker;
import app.ad.core.config.ConfigManager;
import app.ad.core.config.SdkConfig;

import com.anythink.core.common.AdManagerRegistry;
import com.anythink.core.common.BaseAdManager;
import com.anythink.core.common.base.Const;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.thread.TaskManager;
import com.anythink.splashad.manager.SplashAdManager;

import java.lang.ref.WeakReference;

public class SplashController {
    final String tag = SplashController.class.getSimpleName();

    SplashAdManager adManager;
    /**
     * Held weakly so the controller does not keep the Activity alive; it stays null when the
     * constructor receives a non-Activity context.
     */
    WeakReference<Activity> activityRef;
    boolean finished;
    SplashListener callback;
    AdRequestInfo adRequest;
    int timeoutMs;
    String placementId;
    /**
     * Set to false only in the constructor, so the caller hears of a dismissal at most once per
     * controller.
     */
    boolean dismissed;
    Context appContext;
    SplashListenerExt adListener = new SplashListenerExt() {
        @Override
        public void onAdClick(final AdInfo entity) {
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (callback != null) {
                        callback.onAdClick(entity);
                    }
                }
            });
        }

        @Override
        public void onAdDismiss(final AdInfo entity) {
            // The manager is told about every dismissal, including repeats that the dismissed flag
            // keeps from the caller.
            if (adManager != null) {
                adManager.onAdDismissed();
            }

            if (!dismissed) {
                dismissed = true;
                SdkContext.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onAdDismiss(entity);
                        }
                    }
                });
            }

        }

        @Override
        public final void onAdLoaded() {
            // Cancelling here stops the pending timeout from reporting a failure after a
            // successful load; the finished check below still covers the case where the timeout
            // has already run.
            SdkContext.getInstance().removeMainThreadCallback(timeoutRunnable);
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (!finished) {
                        finished = true;
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }
                }
            });
        }

        @Override
        public final void onAdFailed(final AdError adError) {
            if (adManager != null) {
                adManager.onLoadFailed();
            }
            SdkContext.getInstance().removeMainThreadCallback(timeoutRunnable);
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (!finished) {
                        finished = true;
                        if (callback != null) {
                            callback.onAdFailed(adError);
                        }
                    }
                }
            });
        }

        @Override
        public void onAdShow(final AdInfo entity) {
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    if (callback != null) {
                        callback.onAdShow(entity);
                    }
                }
            });
        }

        @Override
        public void onAdShowWithDeeplink(final AdInfo entity, final boolean isDeeplink) {
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    // Deeplink details reach only listeners that implement the extended interface;
                    // plain SplashListener callers get no such event.
                    if (callback != null && callback instanceof SplashListenerExt) {
                        ((SplashListenerExt) (callback)).onAdShowWithDeeplink(entity, isDeeplink);
                    }
                }
            });
        }
    };
    // reports a timeout error if loading has not finished yet
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs on the main thread through runOnMainThreadDelayed, the same thread that sets
            // finished in onAdLoaded and onAdFailed, so whichever of them runs first decides the
            // result.
            if (!finished) {
                if (adManager != null) {
                    adManager.onLoadTimeout();
                }

                finished = true;
                if (callback != null) {
                    callback.onAdFailed(AdErrorFactory.create("2001", "", ""));
                }
            }

        }
    };

    /**
     * Reuses the manager registered for this placement when it is a SplashAdManager; otherwise a
     * new one replaces the entry, so controllers for the same placement share one manager.
     * refreshContext then points it at the latest context.
     */
    public SplashController(Context context, String placementId, AdRequestInfo adRequest, SplashListener listener, int fetchTimeoutMs) {
        this.appContext = context.getApplicationContext();
        dismissed = false;
        this.placementId = placementId;
        this.callback = listener;
        this.adRequest = adRequest;
        this.timeoutMs = fetchTimeoutMs;
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }

        if (adRequest != null) {
            adRequest.setFormat("4");
        }

        BaseAdManager tempAdManager = AdManagerRegistry.getInstance().get(this.placementId);
        if (tempAdManager == null || !(tempAdManager instanceof SplashAdManager)) {
            tempAdManager = new SplashAdManager(context, this.placementId);
            AdManagerRegistry.getInstance().put(this.placementId, tempAdManager);
        }

        tempAdManager.refreshContext(context);
        this.adManager = (SplashAdManager) tempAdManager;
    }

    public void loadAd() {
        AdTracker.track(this.placementId, Const.Tracking.ACTION_LOAD, Const.Tracking.LOAD_API, Const.Tracking.CALL_START, "");
        // Cleared on the calling thread before the background task starts, so each loadAd reopens
        // the gate for a new result.
        this.finished = false;
        TaskManager.BackgroundExecutor.getInstance().execute(new Runnable() {
            public final void run() {
                // A positive constructor value wins; otherwise the app's configured splash timeout
                // is used, or 5000 ms when that is 0. For example, timeoutMs 0 with 3000
                // configured gives 3000, and with 0 configured gives 5000.
                int fetchAdTimeout = timeoutMs;
                if (fetchAdTimeout <= 0) {
                    SdkConfig adSource = ConfigManager.getInstance(appContext).getSdkConfig(SdkContext.getInstance().getAppId());
                    fetchAdTimeout = adSource.getSplashTimeout() == 0L ? 5000 : (int) adSource.getSplashTimeout();
                }

                Activity activity = null;
                if (activityRef != null) {
                    activity = activityRef.get();
                }

                // The timer is armed before the load starts, so a load that never calls back still
                // ends with error 2001.
                SdkContext.getInstance().runOnMainThreadDelayed(timeoutRunnable, fetchAdTimeout);
                // Prefers the Activity while it is still alive and falls back to the application
                // context.
                adManager.loadAd(activity == null ? appContext : activity, adRequest, adListener, fetchAdTimeout);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        AdTracker.track(this.placementId, Const.Tracking.ACTION_SHOW, Const.Tracking.SHOW_API, Const.Tracking.CALL_START, "");
        // Showing needs the SDK context plus a non-empty app id and app key; otherwise the caller
        // gets a 9999 error directly on the calling thread, not through the main-thread handler.
        if (SdkContext.getInstance().getContext() != null && !TextUtils.isEmpty(SdkContext.getInstance().getAppId()) && !TextUtils.isEmpty(SdkContext.getInstance().getAppKey())) {
            // A null container returns quietly, with no callback to the listener.
            if (container == null) {
                return;
            }

            adManager.show(activity, container, adListener);
        } else {
            AdError initError = AdErrorFactory.create("9999", "", "sdk init error");
            if (callback != null) {
                callback.onAdFailed(initError);
            }
        }

    }
}
