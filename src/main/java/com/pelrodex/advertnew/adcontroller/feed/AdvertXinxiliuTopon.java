/*
 * Loads TopOn native feed ads for a list of ad beans and later places the rendered ad view into a
 * caller's container. loadAds hands each bean to loadAd, which allows only one request in flight:
 * while a request is pending, further calls are replayed on the main handler every second until
 * the flag clears. Each request is recorded in adViews before it is sent. The load callback then
 * either adds the bean to AdCacheManager and notifies it, or asks AdLoader to retry. showAd later
 * finds the record by bean identity, and bindNativeAd builds the native ad view once and moves it
 * into the given container.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.adcontroller.view.NativeAdRenderer;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.splash.TopOnSplash;
import com.pelrodex.base.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertXinxiliuTopon {
    /**
     * Eagerly created singleton; its constructor runs init as soon as the class is first used.
     */
    private static final AdvertXinxiliuTopon instance = new AdvertXinxiliuTopon();

    /**
     * Holds one record per request sent by loadAd, matched to beans by reference in showAd;
     * records of destroyed activities are pruned at the next request.
     */
    private List<TopOnViews> adViews = new ArrayList<>();

    public static AdvertXinxiliuTopon getInstance() {
        return instance;
    }

    private AdvertXinxiliuTopon() {
        init();
    }

    public void init() {
        // The returned instance is discarded; only the call itself matters here.
        TopOnSplash.getInstance();
    }

    public void loadAds(Activity activity, List<ADOneBean> list) {
        for (ADOneBean bean : list) {
            // Only big equal to 1 maps to the big flag 1; any other value, including 0, maps to 0.
            if (bean.big == 1) {
                loadAd(activity, bean, 1);
            } else {
                loadAd(activity, bean, 0);
            }
        }
    }

    /**
     * True from the moment a request is sent until its load callback fires, so requests go out one
     * at a time.
     */
    private boolean loading = false;

    /**
     * Synchronized on the singleton, so two callers cannot both see loading as false and both send
     * a request.
     */
    private synchronized void loadAd(final Activity activity, final ADOneBean bean, int big) {
        if (loading) {
            // The same call is replayed after 1000 ms instead of being queued; with three beans,
            // the second and third retry every second until the first callback clears the flag,
            // and whichever runnable runs next wins.
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd(activity, bean, big);
                }
            }, 1000);
            return;
        }
        loading = true;
        ATNative atNative = new ATNative(activity, AdvertGlobal.TOPON_XINXILIU, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                AppLogger.debug("onNativeAdLoaded");
                // Cleared here so the next deferred loadAd can proceed.
                loading = false;
                // The bean becomes available in the cache only after success; its record in
                // adViews already exists from the request.
                AdCacheManager.getInstance().addAd(bean);
                AdCacheManager.getInstance().notifyChanged(bean);
            }

            @Override
            public void onNativeAdLoadFail(AdError error) {
                loading = false;
                // On failure the bean goes back to AdLoader for another attempt, and its record
                // stays in adViews.
                AdLoader.getInstance().retryWithSubType(activity, bean);
                AppLogger.debug("onNativeAdLoadFail:" + error.getFullErrorInfo());
            }
        });
        // The record is added before the request is sent, whether or not the load later succeeds.
        // showAd can therefore find a bean whose ad has not arrived yet.
        // Records whose loading activity has been destroyed are dropped so that activity is released.
        for (int i = adViews.size() - 1; i >= 0; i--) {
            Activity owner = adViews.get(i).activity;
            if (owner != null && owner.isDestroyed()) {
                adViews.remove(i);
            }
        }
        // The record keeps the ATNative so bindNativeAd can later fetch the loaded NativeAd from
        // it.
        TopOnViews views = new TopOnViews();
        views.advertOneBean = bean;
        views.atNative = atNative;
        views.activity = activity;
        adViews.add(views);

        // Width is the full screen width in pixels and height the pixel value of the dp_148
        // dimension; both are passed to the SDK as the requested ad size.
        int width = DimenUtil.getScreenWidth();
        int height = DimenUtil.getDimenPx(R.dimen.dp_148);
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", width);
        localParams.put("key_height", height);
        // 指定大图的高度
        localParams.put("tt_image_height", 0);
        atNative.setLocalExtra(localParams);
        //发起原生广告请求，可以通过回调监听广告请求成功或失败。
        atNative.makeAdRequest();
    }

    private void bindNativeAd(ViewGroup viewGroup, TopOnViews views) {
        final ATNative atNative = views.atNative;
        try {
            // When no NativeAd is available, nothing is built, but a view built by an earlier call
            // is still shown below.
            NativeAd nativeAd = atNative.getNativeAd();
            Context context = viewGroup.getContext();
            //获取nativeAd对象
            if (nativeAd != null && views.anyThinkNativeAdView == null) {
                //SDK渲染外View
                final ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(context);
                //设置广告交互回调
                nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    @Override
                    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                        AppLogger.debug("native ad onAdClicked:\n" + entity.toString());
                    }

                    @Override
                    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        AppLogger.debug("native ad onAdImpressed:\n" + entity.toString());
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView view) {
                        AppLogger.debug("native ad onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView view, int progress) {
                        AppLogger.debug("native ad onAdVideoProgress:" + progress);
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView view) {
                        AppLogger.debug("native ad onAdVideoEnd");
                    }
                });
                //dislike按钮回调
                nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                    @Override
                    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                        AppLogger.debug("native ad onAdCloseButtonClick");
                        // The close button detaches the ad view from its container; the record
                        // keeps the view, so a later showAd can add it again.
                        if (view.getParent() != null) {
                            ViewGroup parent = (ViewGroup) view.getParent();
                            parent.removeView(view);
                        }
                    }
                });

                //使用自渲染进行广告渲染
                NativeAdRenderer render = new NativeAdRenderer(context);
                // Rendering and prepare use the same renderer, so the views it reports as
                // clickable are the ones registered for clicks.
                nativeAd.renderAdView(anyThinkNativeAdView, render);
                nativeAd.prepare(anyThinkNativeAdView, render.getClickViews(), null);
                // Caching the view means each record is rendered and given its listeners at most
                // once, however often showAd is called.
                views.anyThinkNativeAdView = anyThinkNativeAdView;
            }

            if (views.anyThinkNativeAdView != null) {
                // Clearing the container and detaching the ad view from its previous parent lets
                // one view move between recycled containers, because addView rejects a child that
                // already has a parent.
                viewGroup.removeAllViews();
                //将SDK视图设置给展示广告的容器
                DimenUtil.removeFromParent(views.anyThinkNativeAdView);
                viewGroup.addView(views.anyThinkNativeAdView);
                viewGroup.setTag(R.id.advert_tag, views.anyThinkNativeAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(ViewGroup viewGroup, ADOneBean bean) {
        TopOnViews views = null;
        for (TopOnViews o : adViews) {
            // Identity comparison: a bean with equal content but a different object finds no
            // record.
            if (o.advertOneBean == bean) {
                views = o;
                break;
            }
        }
        // No record means loadAd never ran for this bean, so the container is left untouched.
        if (views == null) {
            return;
        }
        try {
            bindNativeAd(viewGroup, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links one bean to its ATNative request, the activity it was loaded with, and the ad view
     * once bindNativeAd has built it.
     */
    private static class TopOnViews implements Serializable {
        ATNative atNative;
        View anyThinkNativeAdView;
        ADOneBean advertOneBean;
        Activity activity;
    }

}
