/*
 * Wraps the feed-ad strategy for app code. load() checks that the SDK is ready and that the
 * activity and params are usable, records a request report, then asks FeedAdStrategy to load with
 * a FeedLoadListener. The listener sends a cache report and, on the main thread, hands the caller
 * each MGFeedData wrapped in ProxyFeedData, or passes errors to onLoadFailed. The wrapper forwards
 * every getter unchanged and adds a show report only when registerView runs, so shows are counted
 * when the app binds views. Each caller callback is posted through MainThreadScheduler and skipped
 * when the callback is null.
 */
package com.valretix.openapi.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.MGFeedData;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.FeedAdStrategy;
import com.valretix.openapi.MGFeedAd;
import com.valretix.openapi.base.BaseAd;

import java.util.ArrayList;
import java.util.List;

public class MGFeedAdImpl extends BaseAd<MGFeedAd.FeedADLoadCallback> implements MGFeedAd {

    FeedAdParams mParams;

    public MGFeedAdImpl(Activity activity, FeedAdParams params, FeedADLoadCallback callback) {
        super(activity, params.getBlockId(), callback);
        mParams = params;
        // The strategy is set up here only if the SDK is ready; otherwise load() fails before it
        // reaches the strategy.
        if (ValreTixAdSDK.isSdkReady()) {
            FeedAdStrategy.getInstance().initialize(activity);
        }
    }

    /**
     * Keeps the size and order of the input list and wraps each item so that registerView can
     * report a show; an empty list yields an empty list.
     */
    private List<MGFeedData> proxy(List<MGFeedData> data) {
        List<MGFeedData> proxyData = new ArrayList<>();
        for (MGFeedData feedData : data) {
            proxyData.add(new ProxyFeedData(feedData));
        }
        return proxyData;
    }

    @Override
    protected int getAdType() {
        return 8;
    }

    @Override
    public void load() {
        // The failure is posted rather than called directly, so it reaches the caller through the
        // main-thread scheduler like every other result.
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

        // A missing activity blocks the load here only when the params or block id are also
        // missing.
        if (mActivity.get() == null) {
            if (mParams == null || TextUtils.isEmpty(mParams.getBlockId())) {
                MainThreadScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onLoadFailed(-1, "activity, params adn blockId won'n be null");
                        }
                    }
                });
                return;
            }
        }

        // Marks that load ran and reports the request before handing mParams to the strategy, with
        // a new listener for each call.
        alreadyCallLoad = true;
        reportMediaRequest();
        FeedAdStrategy.getInstance().loadAd(mParams, new FeedLoadListener());
    }

    private class ProxyFeedData implements MGFeedData {
        MGFeedData feedData;

        private ProxyFeedData(MGFeedData feedData) {
            this.feedData = feedData;
        }

        @Override
        public String getActionText() {
            return feedData.getActionText();
        }

        @Override
        public String getDescription() {
            return feedData.getDescription();
        }

        @Override
        public String getIconUrl() {
            return feedData.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return feedData.getImageUrl();
        }

        @Override
        public double getRating() {
            return feedData.getRating();
        }

        @Override
        public String getTitle() {
            return feedData.getTitle();
        }

        @Override
        public void registerView(ViewGroup container, ViewGroup muteContainer, List<View> clickView, List<View> creativeView, FeedADInteractCallback callback) {
            // The show report is sent before delegating, on every call, so registering the same
            // item twice reports twice.
            reportMediaShow();
            feedData.registerView(container, muteContainer, clickView, creativeView, callback);
        }

        @Override
        public void release() {

            feedData.release();
        }
    }

    private class FeedLoadListener implements FeedAdLoadListener {

        @Override
        public void onAdError(final int errorCode, final String msg) {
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
        public void onAdLoaded(final List<MGFeedData> data) {
            // The cache report is sent on the listener's calling thread before the result is
            // posted, while proxy() runs on the main thread.
            reportMediaCache();
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoaded(proxy(data));
                    }
                }
            });
        }
    }

}
