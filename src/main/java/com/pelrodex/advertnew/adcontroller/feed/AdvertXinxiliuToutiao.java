/*
 * Requests Toutiao express (template) feed ads for ad beans, and later moves a rendered ad view
 * into a caller's container. loadAds splits the beans into small and big lists. requestAds sends
 * them in batches of up to three, each batch as one request whose ad count equals the batch size.
 * Returned ads are paired with beans by position; a bean left without an ad is reported as failed
 * and handed to AdLoader for retry. Each paired ad is rendered, and only on render success is it
 * recorded in viewsList and its bean added to AdCacheManager with a change notification. showAd
 * finds that record by bean identity, and bindExpressAd moves the SDK's express view into the
 * container.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.advertnew.splash.TouTiaoSplash;
import com.pelrodex.base.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertXinxiliuToutiao {

    /**
     * Eagerly created singleton; construction runs init, which creates the TTAdNative from the
     * application context.
     */
    private static final AdvertXinxiliuToutiao instance = new AdvertXinxiliuToutiao();

    /**
     * Holds an entry only for ads that rendered successfully; showAd matches entries to beans by
     * reference.
     */
    private List<ToutiaoViews> viewsList = new ArrayList<>();
    /**
     * If this is null, loadAds returns without requesting anything.
     */
    private TTAdNative adNative;

    public String getPlatformTag() {
        // Tag passed with every AdReporter call and put in front of some log lines.
        return "TT";
    }

    public static AdvertXinxiliuToutiao getInstance() {
        return instance;
    }

    private AdvertXinxiliuToutiao() {
        init();
    }

    public void init() {
        TouTiaoSplash.getInstance();
        adNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.appContext);
    }

    public void loadAds(Activity activity, List<ADOneBean> list) {
        if (adNative == null) {
            return;
        }
        // 先请求所有小图广告，而后再请求大图的
        List<ADOneBean> small = new ArrayList<>();
        List<ADOneBean> big = new ArrayList<>();
        for (ADOneBean bean : list) {
            // Only big equal to 1 counts as big; any other value goes with the small ads.
            if (bean.big == 1) {
                big.add(bean);
            } else {
                small.add(bean);
            }
        }
        requestAds(activity, small, 0);
        requestAds(activity, big, 1);
    }

    private void requestAds(final Activity activity, final List<ADOneBean> beans, int big) {
        // Splits recursively: seven beans become [0,3) and [3,7), and the second part splits again
        // into [3,6) and [6,7), giving requests of 3, 3 and 1. The sublists are views of the
        // caller's list.
        if (beans.size() > 3) {
            List<ADOneBean> firstBatch = beans.subList(0, 3);
            List<ADOneBean> rest = beans.subList(3, beans.size());
            requestAds(activity, firstBatch, big);
            requestAds(activity, rest, big);
            return;
        }
        try {
            // An empty list, for example when there are no big beans, sends no request.
            if (beans == null || beans.size() == 0) return;
            // The first bean of the batch decides the position id and size for every bean in it;
            // the count asks for one ad per bean.
            AdSlot adSlot = buildAdSlot(beans.get(0), big, beans.size());
            AppLogger.debug("头条广告请求时间:" + System.currentTimeMillis());
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    AppLogger.debug("头条广告请求完成时间:" + System.currentTimeMillis());
                    // An empty result fails the whole batch: every bean is reported and retried.
                    if (list == null || list.isEmpty()) {
                        for (ADOneBean bean : beans) {
                            AdReporter.reportLoadFail(bean, getPlatformTag(),null);
                            AdLoader.getInstance().retryWithSubType(activity, bean);
                        }
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Ad i is credited to bean i; when fewer ads come back than beans were
                        // sent, the trailing beans get no ad.
                        AdReporter.reportLoad(beans.get(i), getPlatformTag(),null);
                    }
                    // Example: a batch of 3 that receives 2 ads reports beans 0 and 1 as loaded,
                    // and bean 2 as failed and retried.
                    if (beans.size() != list.size()) {
                        AppLogger.warn("头条广告 : small.size() != list.size()");
                        for (int i = list.size(); i < beans.size(); i++) {
                            AdReporter.reportLoadFail(beans.get(i), getPlatformTag(),null);
                            AdLoader.getInstance().retryWithSubType(activity, beans.get(i));
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Captured per ad, so each listener below reports against this ad's own
                        // bean.
                        final ADOneBean bean = beans.get(i);
                        AppLogger.debug(getPlatformTag() + "模板广告 - Ok - tag:" + bean.tag + " - positionList:" + bean.position_list + " - bannerList:" + bean.position_banner);
                        final TTNativeExpressAd ttNativeExpressAd = list.get(i);
                        ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                            @Override
                            public void onVideoLoad() {
                                AppLogger.debug("toutiao onVideoLoad");
                            }

                            @Override
                            public void onVideoError(int errorCode, int extraCode) {
                                AppLogger.debug("toutiao onVideoError errorCode=" + errorCode + " extraCode=" + extraCode);
                            }

                            @Override
                            public void onVideoAdStartPlay() {
                                AppLogger.debug("toutiao onVideoAdStartPlay");
                            }

                            @Override
                            public void onVideoAdPaused() {
                                AppLogger.debug("toutiao onVideoAdPaused");
                            }

                            @Override
                            public void onVideoAdContinuePlay() {
                                AppLogger.debug("toutiao onVideoAdContinuePlay");
                            }

                            @Override
                            public void onProgressUpdate(long l, long l1) {
                                AppLogger.debug("toutiao onProgressUpdate");
                            }

                            @Override
                            public void onVideoAdComplete() {
                                AppLogger.debug("toutiao onVideoAdComplete");
                            }

                            @Override
                            public void onClickRetry() {
                                AppLogger.debug("toutiao onClickRetry");
                            }
                        });
                        // The dislike dialog is bound to the loading activity. Choosing a reason
                        // removes the bean from the cache and notifies listeners; cancel and
                        // refuse change nothing.
                        ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int i, String s) {
                                AdCacheManager.getInstance().removeAd(bean);
                                AdCacheManager.getInstance().notifyChanged(bean);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {
                            }
                        });
                        // The record and cache entry wait for onRenderSuccess, so a bean whose
                        // render fails never becomes showable.
                        ttNativeExpressAd.render();
                        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                AdReporter.reportClick(bean, getPlatformTag(),null);
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                AdReporter.reportShow(bean, getPlatformTag(),null);
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                // A render failure is only reported: there is no retry and no
                                // record, so showAd for this bean finds nothing.
                                AdReporter.reportLoadFail(bean, getPlatformTag(),null);
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                // Entries whose loading activity has been destroyed are dropped so that activity is released.
                                for (int i = viewsList.size() - 1; i >= 0; i--) {
                                    Activity owner = viewsList.get(i).activity;
                                    if (owner != null && owner.isDestroyed()) {
                                        viewsList.remove(i);
                                    }
                                }
                                // Entries are only ever added here, once per successful render.
                                ToutiaoViews viewBean = new ToutiaoViews();
                                viewBean.ttNativeExpressAd = ttNativeExpressAd;
                                viewBean.advertOneBean = bean;
                                viewBean.activity = activity;
                                viewsList.add(viewBean);
                                // The record is added before the cache notification, so code
                                // reacting to notifyChanged can already show the ad through
                                // showAd.
                                AdCacheManager.getInstance().addAd(bean);
                                AdCacheManager.getInstance().notifyChanged(bean);
                            }
                        });
                        AppLogger.debug("头条广告处理完成时间:" + System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    for (ADOneBean bean : beans) {
                        AdReporter.reportLoadFail(bean, getPlatformTag(),null);
                        AdLoader.getInstance().retryWithSubType(activity, bean);
                    }
                    AppLogger.error(getPlatformTag() + "TouTiaoAdvert request news list ad error" +
                            " code = " + code + "  message = " + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSlot buildAdSlot(ADOneBean bean, int big, int count) {
        // Defaults are the small-image position id, the full screen width converted to dp, and a
        // height of 120.
        String positionId = AdvertGlobal.ADID_TOUTIAO_LIST_MUBAN_SMALLIMG;
        int width = DimenUtil.pxToDp(DimenUtil.getScreenWidth());
        int height = 120;
        // Examples: location 7 small uses the circle-list id at height 170; location 2 big uses
        // the big-image id at dp_330 width and height 300; location 5 small, and any location not
        // handled here, keeps the defaults even when big.
        if (bean.showLocation == 1) {
            if (big == 1) {
                positionId = AdvertGlobal.ADID_TOUTIAO_LIST_MUBAN_BIGIMG;
                height = 300;
            } else { // small
                positionId = AdvertGlobal.TOUTIAO_MUBAN_ZIXUNLIST;
            }
        } else if (bean.showLocation == 7) {
            if (big == 1) {
                positionId = AdvertGlobal.ADID_TOUTIAO_LIST_MUBAN_BIGIMG;
                height = 300;
            } else {
                positionId = AdvertGlobal.TOUTIAO_MUBAN_QUANZILIST;
                height = 170;
            }
        } else if (bean.showLocation == 2) {
            if (big == 1) {
                positionId = AdvertGlobal.ADID_TOUTIAO_LIST_MUBAN_BIGIMG;
                width = DimenUtil.pxToDp(DimenUtil.getDimenPx(R.dimen.dp_330));
                height = 300;
            } else {
                positionId = AdvertGlobal.TOUTIAO_MUBAN_TUIJIANLIST;
                width = DimenUtil.pxToDp(DimenUtil.getDimenPx(R.dimen.dp_330));
            }
        } else if (bean.showLocation == 5 && big == 1) {
            // Location 5 has its own position id only for big ads; small ads there use the
            // defaults.
            positionId = AdvertGlobal.TOUTIAO_POS_ID_DETAIL;
            height = 300;
        }
        // The accepted image size is fixed at 640 by 320 for every slot; only the position id,
        // express view size and ad count vary.
        return new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                //模板广告设置广告模板的大小
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(count)
                .build();
    }

    public void showAd(ViewGroup viewGroup, ADOneBean bean) {
        ToutiaoViews views = null;
        for (ToutiaoViews o : viewsList) {
            // Identity match; the first matching entry wins if a bean was recorded more than once.
            if (o.advertOneBean == bean) {
                views = o;
                break;
            }
        }
        if (views == null) {
            return;
        }
        try {
            bindExpressAd(viewGroup, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindExpressAd(ViewGroup viewGroup, ToutiaoViews views) {
        TTNativeExpressAd ttNativeExpressAd = views.ttNativeExpressAd;
        View expressAdView = ttNativeExpressAd.getExpressAdView();
        // The express view may still sit in another container, such as a recycled row; detaching
        // it first lets addView succeed.
        if (expressAdView.getParent() != null) {
            ViewGroup parent = (ViewGroup) expressAdView.getParent();
            parent.removeView(expressAdView);
        }
        viewGroup.removeAllViews();
        viewGroup.addView(expressAdView);
        viewGroup.setTag(R.id.advert_tag, expressAdView);
    }

    /**
     * Links a bean to its rendered express ad and to the activity it was loaded with, so entries
     * of destroyed activities can be pruned.
     */
    private static class ToutiaoViews implements Serializable {
        TTNativeExpressAd ttNativeExpressAd;
        ADOneBean advertOneBean;
        Activity activity;
    }

}
