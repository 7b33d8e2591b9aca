/*
 * Provides native ads through FixedNativeAdStrategy. load() checks that the SDK is ready and
 * checks the activity and the slot's block id, records a request, and hands the slot to the
 * strategy with one reused AdEventHandler. The handler turns typed AdEvents into caller callbacks:
 * one type carries an AdError for onLoadFailed, and another carries the loaded list. That list is
 * wrapped in ProxyNativeData so that binding views sends a show report. Each caller callback runs
 * on the main thread through MainThreadScheduler.
 */
package com.valretix.openapi.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.core.strategy.FixedNativeAdStrategy;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.base.BaseAd;

import java.util.ArrayList;
import java.util.List;

public class MGNativeImpl extends BaseAd<MGNativeAd.NativeAdLoadCallback> implements MGNativeAd {

    private AdSlot mAdSlot;
    /**
     * One handler is created with this object and used for all loads, so events from each load
     * reach the current mCallback.
     */
    private AdEventHandler mProxyListener = new AdEventHandler();

    public MGNativeImpl(Activity activity, AdSlot adSlot, MGNativeAd.NativeAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        mAdSlot = adSlot;
        // The strategy is initialized only when the SDK is ready; otherwise load() fails before
        // touching it.
        if (ValreTixAdSDK.isSdkReady()) {
            FixedNativeAdStrategy.getInstance().initialize();
        }
    }

    /**
     * Keeps the size and order of the input list; each item is wrapped so that bindAdToView can
     * report a show.
     */
    private List<NativeData> proxyData(List<NativeData> data) {
        List<NativeData> proxy = new ArrayList<>();
        for (NativeData item : data) {
            proxy.add(new ProxyNativeData(item));
        }
        return proxy;
    }

    @Override
    protected int getAdType() {
        return 10;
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

        // Either a collected activity or an empty block id stops the load, with code -1.
        if (mActivity.get() == null || TextUtils.isEmpty(mAdSlot.getBlockId())) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onLoadFailed(-1, "activity and blockId won'n be null");
                    }
                }
            });
            return;
        }

        // The request is reported only after both checks pass, so rejected calls are not counted.
        reportMediaRequest();
        alreadyCallLoad = true;
        FixedNativeAdStrategy.getInstance().loadAd(mActivity.get(), mAdSlot, mProxyListener);
    }

    private class ProxyNativeData implements NativeData {

        NativeData nativeData;

        private ProxyNativeData(NativeData data) {
            nativeData = data;
        }

        @Override
        public void bindAdToView(ViewGroup viewGroup, List<View> clickView, List<View> creativeView, MGNativeAd.NativeAdInteractCallback callback) {
            // The show report comes before the delegate bind and is sent on every bind, including
            // repeated binds of one item.
            reportMediaShow();
            nativeData.bindAdToView(viewGroup, clickView, creativeView, callback);
        }

        @Override
        public String getActionText() {
            return nativeData.getActionText();
        }

        @Override
        public Bitmap getAdLogo() {
            return nativeData.getAdLogo();
        }

        @Override
        public int getAdType() {
            return nativeData.getAdType();
        }

        @Override
        public String getDescription() {
            return nativeData.getDescription();
        }

        @Override
        public String getIconUrl() {
            return nativeData.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return nativeData.getImageUrl();
        }

        @Override
        public List<String> getImageUrlList() {
            return nativeData.getImageUrlList();
        }

        @Override
        public String getTitle() {
            return nativeData.getTitle();
        }

        @Override
        public void release() {
            nativeData.release();
        }
    }

    private class AdEventHandler implements AdEventListener {
        @Override
        public void onEvent(final AdEvent event) {
            Runnable run;
            // Only event types 1 and 2 are handled; any other type returns without posting
            // anything.
            switch (event.getType()) {
                case 2:
                    run = new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                // For type 2, the first extra is read as an AdError, and its code
                                // and message go to onLoadFailed.
                                AdError error = (AdError) event.getExtras()[0];
                                mCallback.onLoadFailed(error.getErrorCode(), error.getErrorMsg());
                            }
                        }
                    };
                    break;
                case 1:
                    run = new Runnable() {
                        @Override
                        public void run() {
                            // Here the cache report runs on the main thread, and it runs even when
                            // no callback is set.
                            reportMediaCache();
                            if (mCallback != null) {
                                // For type 1, the first extra is read as the loaded list through
                                // an unchecked cast, then wrapped by proxyData before delivery.
                                mCallback.onLoaded(proxyData((List<NativeData>) event.getExtras()[0]));
                            }
                        }
                    };
                    break;
                default:
                    return;
            }

            MainThreadScheduler.post(run);
        }
    }
}
