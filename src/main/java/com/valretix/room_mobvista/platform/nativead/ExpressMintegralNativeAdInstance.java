/*
 * Wraps one Mintegral Campaign as an express native ad. The constructor builds a template view
 * through ExpressNativeViewFactory and wires three listeners into it: RenderListener passes render
 * results to the platform, the close listener detaches the view and reports the close, and the
 * media-click listener passes clicks to the adapter. render() registers the view and its clickable
 * views with the adapter, then fills the view on the UI thread. The optional interaction callback
 * receives show, click and close. After destroy(), nativeView is null, so render() and
 * getExpressNativeAdView() must only be called before it.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.Campaign;
import com.valretix.ads.api.ExpressNativeAdData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGExpressAd;
import com.valretix.platform.nativead.express.OnCloseListener;
import com.valretix.platform.nativead.express.OnMediaViewClickListener;

class ExpressMintegralNativeAdInstance implements ExpressNativeAdData {

    private Activity activity;
    private Campaign campaign;
    private ExpressMintegralNativeAdAdapter adapter;
    private int adPatternType;
    private int viewType;
    private final String logTag;
    private IExpressNativeView<Campaign> nativeView;
    /**
     * Guards the first-show report, so adapter.report(4100) and onShow run at most once per
     * instance even when render() is called again.
     */
    private boolean reported = false;
    /**
     * Null until setNativeAdInteractionListener is called; every use below checks for null first.
     */
    private MGExpressAd.ExpressAdInteractCallback interactCallback;


    ExpressMintegralNativeAdInstance(ExpressMintegralNativeAdAdapter adapter, Campaign campaign) {
        this.logTag = "ValretixAds_" + "ExpressMintegralNativeAdInstance#" + (null != campaign ? campaign.getId() : null);
        this.adapter = adapter;
        this.campaign = campaign;
        this.activity = adapter.getContext();
        // campaign is dereferenced here, so it must be non-null; the log tag above only tolerates
        // null in the id text.
        this.adPatternType = campaign.getType();
        initView(adapter);
    }


    private void initView(final ExpressMintegralNativeAdAdapter adapter) {
        nativeView = ExpressNativeViewFactory.createNativeView(activity, viewType);
        nativeView.setOnRenderListener(new RenderListener(this, adapter));
        nativeView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose(View nativeAdItemView) {
                LogUtil.d("[Mintegral] express native ad #onClose");
                // Detaching and reporting are posted to the main thread, where view hierarchy
                // changes belong.
                MainThreadScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure while detaching is only printed; the close is still reported
                        // and the callback still runs.
                        try {
                            View nativeView = ExpressMintegralNativeAdInstance.this.nativeView.getView();
                            // A view with no ViewGroup parent is left where it is.
                            if (nativeView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // report the close to the platform
                        adapter.callEventToPlatform(16, -1, "", null);
                        if (null != interactCallback) {
                            interactCallback.onClose();
                        }
                    }
                });
            }
        });
        nativeView.setOnMediaViewClickListener(new OnMediaViewClickListener() {
            @Override
            public void onClick(Object adInfo) {
                if (null != adapter) {
                    adapter.onNativeAdMediaViewClick(ExpressMintegralNativeAdInstance.this.campaign);
                }
                if (null != interactCallback) {
                    interactCallback.onClick();
                }
            }
        });
    }


    @Override
    public void destroy() {
        if (null != nativeView) {
            if (null != adapter) {
                // Must run before nativeView.destroy() and the null assignment, because it reads
                // the view.
                adapter.unregisterView(nativeView.getView(), campaign);
            }
            nativeView.destroy();
            nativeView = null;
        }
        // Runs even when nativeView is already null, so a second destroy() only repeats this
        // unregister.
        if (null != adapter) {
            adapter.unregisterInteractionListener(campaign);
        }
        activity = null;
    }

    @Override
    public int getAdPatternType() {
        return adPatternType;
    }


    @Override
    public View getExpressNativeAdView() {
        return nativeView.getView();
    }

    @Override
    public void render() {
        try {
            // When registerView returns false, nothing is rendered and only a log line is written;
            // no platform event is sent.
            if (adapter.registerView(nativeView.getView(), nativeView.getClickableViewList(), campaign)) {
                MainThreadScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeView.render(campaign);
                        // the render is reported, and shown to the callback, only once
                        if (!reported) {
                            reported = true;
                            adapter.report(4100);
                            if (null != interactCallback) {
                                interactCallback.onShow();
                            }
                        }
                    }
                });
            } else {
                LogUtil.e(logTag, "[Mintegral] express native ad render fail, reason : register view failed");
            }
        } catch (Throwable throwable) {
            // Catches failures raised during this call, such as from registerView; the message
            // passed on with 4099 and 2700 may be null.
            throwable.printStackTrace();
            LogUtil.e(logTag, "[Mintegral] express native ad render fail: " + throwable);
            // render failed with an exception
            adapter.callEventToPlatform(4099,
                    2700,
                    throwable.getMessage(), null);
        }
    }

    @Override
    public void setNativeAdInteractionListener(MGExpressAd.ExpressAdInteractCallback callback) {
        // Keeps the callback for this ad's show, click and close, and registers this instance
        // with the adapter under its campaign.
        this.interactCallback = callback;
        adapter.registerInteractionListener(campaign, this);
    }

}
