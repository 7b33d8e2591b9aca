/*
 * Express native ad facade that loads through the ExpressNativeAdStrategy singleton and turns its
 * events into app callbacks on the main thread. Loaded ads are wrapped so that each render first
 * reports a media show. Only event types 1 and 2 produce callbacks; any other type is dropped. The
 * strategy is initialized only in the constructor, and only when the SDK is already ready then.
 */
package com.valretix.openapi.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.core.strategy.ExpressNativeAdStrategy;
import com.valretix.openapi.MGExpressAd;
import com.valretix.openapi.base.BaseAd;

import java.util.ArrayList;
import java.util.List;

public class MGExpressAdImpl extends BaseAd<MGExpressAd.ExpressAdLoadCallback> implements MGExpressAd {

    private AdSlot mAdSlot;
    private ExpressAdEventListener mLoadListener;

    public MGExpressAdImpl(Activity activity, AdSlot adSlot, ExpressAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        this.mAdSlot = adSlot;
        mLoadListener = new ExpressAdEventListener();
        // load never calls initialize, so this constructor is the only place the strategy gets
        // initialized.
        if (ValreTixAdSDK.isSdkReady()) {
            ExpressNativeAdStrategy.getInstance().initialize();
        }
    }

    /**
     * Returns a new list in the same order with one wrapper per ad; an empty list gives an empty
     * list, and a null list throws.
     */
    private List<ExpressNativeAdData> proxy(List<ExpressNativeAdData> ads){
        List<ExpressNativeAdData> proxys = new ArrayList<>();
        for (ExpressNativeAdData ad : ads) {
            proxys.add(new ExpressNativeAdProxy(ad));
        }
        return proxys;
    }

    @Override
    protected int getAdType() {
        return 11;
    }

    @Override
    public void load() {
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null)
                        mCallback.onLoadFailed(-1, "did nor init ValreTix sdk");
                }
            });

            return;
        }
        // Unlike the banner, an empty block id is rejected here as well as a cleared activity
        // reference.
        if (mActivity.get() != null && !TextUtils.isEmpty(mAdSlot.getBlockId())) {
            reportMediaRequest();
            alreadyCallLoad = true;
            ExpressNativeAdStrategy.getInstance().loadAd(mActivity.get(), mAdSlot, mLoadListener);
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

    /**
     * Every method delegates to the wrapped ad; only render adds the show report.
     */
    private class ExpressNativeAdProxy implements ExpressNativeAdData {

        ExpressNativeAdData wrappedAd;

        private ExpressNativeAdProxy(ExpressNativeAdData wrappedAd) {
            this.wrappedAd = wrappedAd;
        }

        @Override
        public int getAdPatternType() {
            return wrappedAd.getAdPatternType();
        }

        @Override
        public View getExpressNativeAdView() {
            return wrappedAd.getExpressNativeAdView();
        }

        @Override
        public void setNativeAdInteractionListener(final MGExpressAd.ExpressAdInteractCallback expressAdInteractListener) {

            // The listener passes through unchanged, so interaction callbacks are not moved to the
            // main thread here.
            wrappedAd.setNativeAdInteractionListener(expressAdInteractListener);
        }

        @Override
        public void render() {
            // Reported before rendering, so the show counts even if render throws.
            reportMediaShow();
            wrappedAd.render();
        }

        @Override
        public void destroy() {
            wrappedAd.destroy();
        }
    }


    private class ExpressAdEventListener implements AdEventListener {

        @Override
        public void onEvent(final AdEvent event) {
            int eventType = event.getType();
            Runnable task;
            switch (eventType) {
                // loaded
                case 1:
                    // Reported right away on the strategy's thread; unwrapping and wrapping the
                    // ads wait for the main thread and are skipped when mCallback is null.
                    reportMediaCache();
                    task = new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                // For type 1 the first extra must be the ad list; a wrong type
                                // fails with a ClassCastException on the main thread.
                                List<ExpressNativeAdData> expressADs = (List<ExpressNativeAdData>) event
                                        .getExtras()[0];
                                List<ExpressNativeAdData> proxy = proxy(expressADs);
                                mCallback.onLoaded(proxy);
                            }
                        }
                    };
                    break;
                // load failed
                case 2:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                // For type 2 the first extra must be an AdError carrying the code
                                // and message passed on.
                                AdError errorInfo = (AdError) event.getExtras()[0];
                                mCallback.onLoadFailed(errorInfo.getErrorCode(),
                                        errorInfo.getErrorMsg());
                            }
                        }
                    };
                    break;
                default:
                    return;
            }
            // The default branch returns first, so task is always assigned here and exactly one
            // runnable is posted per handled event.
            MainThreadScheduler.post(task);

        }

    }

}
