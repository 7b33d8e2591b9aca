/*
 * Loads native ads through ATNative, one request per ad bean, and later moves the rendered ad view
 * into a caller's container. loadBanners sends each bean to loadBanner, which records a TopOnViews
 * entry for it in topOnViewsList and starts the request. On success the bean is added to
 * AdCacheManager and a change is announced; on failure AdLoader retries the bean with a sub type.
 * showBanner finds the entry by object identity, and bindView renders the ad once, caches the
 * ATNativeAdView on the entry, and reuses it on every later call. The class is a singleton whose
 * constructor runs init.
 */
package com.pelrodex.advertnew.adcontroller.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.adcontroller.view.SelfDrawAdRenderer;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.splash.TopOnSplash;
import com.pelrodex.base.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertBannerTopon {

    /**
     * Created eagerly when the class loads, so init runs once, before the first getInstance
     * returns.
     */
    private static final AdvertBannerTopon instance = new AdvertBannerTopon();

    private AdvertBannerTopon() {
        init();
    }

    private List<TopOnViews> topOnViewsList = new ArrayList<>();

    /**
     * Set just before makeAdRequest and cleared by either network callback; while it is true, new
     * loadBanner calls defer themselves instead of starting a request.
     */
    private boolean loading;

    /**
     * Synchronized on the singleton, so two callers can't both see loading as false and start
     * requests together. A call made while a request is pending re-posts itself with the same
     * arguments every 1000 ms until a callback clears the flag.
     */
    private synchronized void loadBanner(final Activity activity, final ADOneBean bean, final int type) {
        if(loading) {
            // The deferred call runs on the main handler, which holds the activity and bean until
            // it fires.
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanner(activity, bean, type);
                }
            }, 1000);
            return;
        }

        loading = true;

        // The bean is put in AdCacheManager only from onNativeAdLoaded, so consumers are told it
        // is ready only after a successful load.
        final ATNative nativeAd = new ATNative(activity, AdvertGlobal.TOPON_BANNER, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                AppLogger.debug("advertbannerTopon onNativeAdLoaded");
                loading = false;
                AdCacheManager.getInstance().addAd(bean);
                AdCacheManager.getInstance().notifyChanged(bean);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                loading = false;
                AdLoader.getInstance().retryWithSubType(activity, bean);
                AppLogger.debug("advertbannerTopon advertbannerTopon onNativeAdLoadFail:" + adError.getFullErrorInfo());
            }
        });

        // Entries whose loading activity has been destroyed are dropped so that activity is released.
        for (int i = topOnViewsList.size() - 1; i >= 0; i--) {
            Activity owner = topOnViewsList.get(i).activity;
            if (owner != null && owner.isDestroyed()) {
                topOnViewsList.remove(i);
            }
        }

        // The entry is added before the request finishes, so showBanner can find it early;
        // bindView then draws nothing until getNativeAd returns an ad.
        TopOnViews toponView = new TopOnViews();
        toponView.advertOneBean = bean;
        toponView.atNative = nativeAd;
        toponView.activity = activity;
        topOnViewsList.add(toponView);


        // The local extras send the full screen width and the dp_148 size in pixels as the
        // requested size, with tt_image_height set to 0.
        int width = DimenUtil.getScreenWidth();
        int height = DimenUtil.getDimenPx(R.dimen.dp_148);
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        localMap.put("tt_image_height", 0);

        // The extras are set before makeAdRequest so that this request carries them.
        nativeAd.setLocalExtra(localMap);
        nativeAd.makeAdRequest();

    }

    /**
     * Builds the ad view only on the first call that finds a loaded ad and no cached view; later
     * calls skip straight to reattaching the cached view. If no ad has loaded yet and nothing is
     * cached, the container is left untouched.
     */
    private void bindView(final ViewGroup viewGroup, final TopOnViews toponV) {
        final ATNative nativeAd = toponV.atNative;
        try {
            final NativeAd nativeAdResponse = nativeAd.getNativeAd();

            Context context = viewGroup.getContext();
            if(nativeAdResponse != null && toponV.anyThinkNativeAdView == null) {
                final ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(context);

                nativeAdResponse.setNativeEventListener(new ATNativeEventListener() {
                    @Override
                    public void onAdVideoEnd(ATNativeAdView view) {
                        AppLogger.debug("advertbannerTopon native ad onAdVideoEnd" );
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView view, int i) {
                        AppLogger.debug("native ad onAdVideoProgress:" + i);
                    }

                    @Override
                    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                        AppLogger.debug("advertbannerTopon native ad onAdClicked:\n" + entity.toString());
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView view) {
                        AppLogger.debug("advertbannerTopon native ad onAdVideoStart");
                    }

                    @Override
                    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        AppLogger.debug("advertbannerTopon native ad onAdImpressed:\n" + entity.toString());
                    }
                });
                // The close button only detaches the view from its parent. The view stays cached
                // on the entry, so a later showBanner for the same bean puts it back.
                nativeAdResponse.setDislikeCallbackListener(new ATNativeDislikeListener() {
                    @Override
                    public void onAdCloseButtonClick(ATNativeAdView anyThinkNativeAdView, ATAdInfo entity) {
                        AppLogger.debug("advertbannerTopon native ad onAdCloseButtonClick");
                        if(anyThinkNativeAdView.getParent() != null) {
                            ((ViewGroup)(anyThinkNativeAdView.getParent())).removeView(anyThinkNativeAdView);
                        }
                    }
                });
                SelfDrawAdRenderer selfDrawAdRenderer = new SelfDrawAdRenderer(context);
                // The renderer's click list is filled only when its renderAdView runs, so
                // getClickViews is read after rendering and handed to prepare.
                nativeAdResponse.renderAdView(anyThinkNativeAdView, selfDrawAdRenderer);
                nativeAdResponse.prepare(anyThinkNativeAdView, selfDrawAdRenderer.getClickViews(), null);
                toponV.anyThinkNativeAdView = anyThinkNativeAdView;
            }

            if(toponV.anyThinkNativeAdView != null) {
                // The view is detached from any earlier parent before addView, because a View with
                // a parent can't be added to a second one; the tag keeps a reference to the shown
                // view under advert_tag.
                viewGroup.removeAllViews();
                DimenUtil.removeFromParent(toponV.anyThinkNativeAdView);
                viewGroup.addView(toponV.anyThinkNativeAdView);
                viewGroup.setTag(R.id.advert_tag, toponV.anyThinkNativeAdView);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static AdvertBannerTopon getInstance() {
        return instance;
    }

    public void init() {
        TopOnSplash.getInstance();
    }


    /**
     * bannerType:0表示小banner，1表示大banner
     */
    public void loadBanners(Activity activity, List<ADOneBean> data) {

        // A bean with big equal to 1 gets type 1; any other value gets type 0.
        for (ADOneBean bean : data) {
            if(bean.big == 1) {
                loadBanner(activity, bean, 1);
            } else {
                loadBanner(activity, bean, 0);
            }
        }
    }

    /**
     * Matching uses ==, so the caller must pass the same bean object given to loadBanners; an
     * equal copy finds no entry, and the method then returns without changing the container.
     */
    public void showBanner(ViewGroup viewGroup, ADOneBean bean) {

        TopOnViews toponView = null;

        for (TopOnViews views : topOnViewsList) {
            if(views.advertOneBean == bean) {
                toponView = views;
                break;
            }
        }
        if(toponView == null) {
            return;
        }
        try {
            bindView(viewGroup, toponView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Per-bean state: the ATNative that made the request, the rendered view once built, and the
     * activity used to prune entries after it is destroyed.
     */
    private static class TopOnViews implements Serializable {
        ADOneBean advertOneBean;
        ATNative atNative;
        View anyThinkNativeAdView;
        Activity activity;
    }

}
