/*
 * Loads self-rendered native feed ads through the MGAds SDK and draws them into a host ViewGroup.
 * loadAds sends one request per ADOneBean. On success the first NativeData is stored in the
 * singleton's entries list with its bean and activity, and then AdCacheManager is told about the
 * bean. showAd later finds the entry for that same bean instance and picks a layout from
 * bean.showLocation. renderSelfDraw then fills the title, description and image and posts a
 * LedouBindRunnable, which binds the ad and hooks up show and click reporting. A load must
 * therefore succeed before showAd can draw anything for a bean.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.logging.core.util.AppLogger;
import common.image.loader.core.ImageLoader;

import app.ucm.config.UcmConfigManager;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.ads.widget.NativeAdContainer;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGNativeAd;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.advertnew.splash.LedouSplashAdvert;
import com.pelrodex.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LedouAdController {


    private static final LedouAdController instance = new LedouAdController();

    /**
     * Entries are appended here, and dropped once their loading activity is destroyed. showAd takes
     * the first one whose bean is the same object. If a bean is loaded twice, its first entry is
     * the one shown.
     */
    private List<LedouAdEntry> entries = new ArrayList<>();

    /**
     * Runs once, when the class initialises the singleton, and calls
     * LedouSplashAdvert.getInstance() at that point, so that singleton exists no later than this
     * one.
     */
    private LedouAdController() {
        LedouSplashAdvert.getInstance();
    }

    //填充自渲染广告视图
    private void renderSelfDraw(ViewGroup root, final View selfDrawAdView, final LedouAdEntry entry) {
        // Clears root first so that, after this call, root holds only the one NativeAdContainer
        // built below.
        root.removeAllViews();
        NativeData mgNativeAd = entry.nativeData;
        TextView tvTitle = selfDrawAdView.findViewById(R.id.tvTitle);
        TextView tvAdWhat = selfDrawAdView.findViewById(R.id.tvAdWhat);
        ImageView ivIcon = selfDrawAdView.findViewById(R.id.ivIcon);
        ImageView ivLogo = selfDrawAdView.findViewById(R.id.ivLogo);
        TextView tvSelftAdLogo = selfDrawAdView.findViewById(R.id.tvSelftAdLogo);

        ivLogo.setVisibility(View.GONE);

        //自渲染广告，隐藏广告LOGO
        tvSelftAdLogo.setVisibility(View.GONE);
        tvSelftAdLogo.setBackgroundResource(R.drawable.solid_circle2_cc222222);
        tvSelftAdLogo.setText(getSourceName());

        tvTitle.setText(mgNativeAd.getTitle());
        tvAdWhat.setText(mgNativeAd.getDescription());

        if (ivIcon != null) {

            // Takes the first entry of the image list and falls back to getImageUrl(). For
            // example, a list [a, b] gives a, and an empty list with imageUrl c gives c. If both
            // are empty, no load starts and ivIcon stays as inflated.
            String imageUrlToRender = null;
            if (mgNativeAd.getImageUrlList() != null && mgNativeAd.getImageUrlList().size() > 0) {
                imageUrlToRender = mgNativeAd.getImageUrlList().get(0);
            }

            //如果图片列表中没有内容，则使用广告图片链接
            if (TextUtils.isEmpty(imageUrlToRender) && !TextUtils.isEmpty(mgNativeAd.getImageUrl())) {
                imageUrlToRender = mgNativeAd.getImageUrl();
            }

            if (!TextUtils.isEmpty(imageUrlToRender)) {
                ImageLoader.getInstance().load(ivIcon, imageUrlToRender, R.dimen.dp_5);
            }
        }


        AppLogger.info("show selfConmmenDraw " + getSourceName());
        // Only the whole ad view is registered as clickable, so a tap anywhere in it goes to the
        // SDK. The bind runs 100 ms later through root's handler, after the container has been
        // added to root.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(selfDrawAdView);

        // The container is created on BaseActivity.currentActivity rather than on root's context,
        // so that static must be set when showAd runs.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(BaseActivity.currentActivity);
        nativeAdContainer.addView(selfDrawAdView);

        root.addView(nativeAdContainer);
        //延迟绑定广告到容器
        root.postDelayed(new LedouBindRunnable(this, mgNativeAd, nativeAdContainer, clickableViews, entry), 100);
    }

    public static LedouAdController getInstance() {
        return instance;
    }

    /**
     * 获取广告源名称
     */
    public String getSourceName() {
        return "ledou";
    }

    /**
     * Sends one request per bean, each for a single ad on the same block id, and each callback
     * captures its own bean and activity. When the config flag f_close_ledou_sdk_advert is enabled
     * nothing is requested, so no callback fires and no retry or failure report happens either. An
     * empty beans list also requests nothing.
     */
    public void loadAds(final Activity activity, final List<ADOneBean> beans) {
        if (UcmConfigManager.getInstance().isEnabled("f_close_ledou_sdk_advert")) {
            return;
        }
        for (final ADOneBean bean : beans) {

            final AdSlot adSlot = new AdSlot.Builder().setBlockId(AdvertGlobal.LEDOU_POS_ID_NATIVESELFDRAW).setAdCount(1).build();
            MGNativeAd.NativeAdLoadCallback loadCallback = new MGNativeAd.NativeAdLoadCallback() {
                @Override
                public void onLoaded(List<NativeData> list) {
                    String msg = "原生自渲染广告 loaded : " + getSourceName();
                    //返回的广告个数
                    if (list.size() > 0) {
                        //添加广告对象
                        // Entries whose loading activity has been destroyed are dropped so that activity is released.
                        for (int i = entries.size() - 1; i >= 0; i--) {
                            Activity owner = entries.get(i).activity;
                            if (owner != null && owner.isDestroyed()) {
                                entries.remove(i);
                            }
                        }
                        LedouAdEntry addEntry = new LedouAdEntry();
                        addEntry.bean = bean;
                        addEntry.nativeData = list.get(0);
                        addEntry.activity = activity;
                        entries.add(addEntry);

                        // The bean reaches AdCacheManager only after its entry exists, so a
                        // notifyChanged listener that calls showAd will find it.
                        AdCacheManager.getInstance().addAd(bean);

                        AdCacheManager.getInstance().notifyChanged(bean);
                    }
                }

                @Override
                public void onLoadFailed(int exceptionCode, String exceptionString) {
                    //加载失败
                    AdLoader.getInstance().retryWithSubType(activity, bean);
                    AppLogger.error("广告加载失败 : 信息流自渲染" + getSourceName() + " s:" + exceptionString + " i:" + exceptionCode);


                    AdReporter.reportLoadFail(bean, getSourceName(), null);
                }
            };

            MGNativeAd mgNativeAd = MGAds.creator().nativeAdObtain(activity, adSlot, loadCallback);
            mgNativeAd.load();
        }
    }

    /**
     * The caller must pass the exact ADOneBean instance that went to loadAds, because an equal
     * copy does not match. With no match, or with a bean.type other than 12, root is left
     * untouched.
     */
    public void showAd(ViewGroup selfDrawRoot, ADOneBean bean) {

        //遍历找到对应的广告
        LedouAdEntry targetEntry = null;
        for (LedouAdEntry entry : entries) {
            if (entry.bean == bean) {
                targetEntry = entry;
                break;
            }
        }

        if (targetEntry == null) {
            return;
        }

        try {
            // Routes on showLocation: 2 uses the recommend layout, 7 the circle layout, 5 the
            // detail-bottom layout, and 1 or any other value the zixun layout. For example,
            // showLocation 3 falls through to renderZixunAd.
            if (bean.type == 12) {
                int showType = bean.showLocation;
                if (showType != 1) {
                    if (showType == 2) {
                        renderRecommendAd(selfDrawRoot, targetEntry);
                    } else if (showType == 7) {
                        renderCircleAd(selfDrawRoot, targetEntry);
                    } else if (showType == 5) {
                        renderDetailBottomAd(selfDrawRoot, targetEntry);
                    } else {
                        renderZixunAd(selfDrawRoot, targetEntry);
                    }
                } else {
                    renderZixunAd(selfDrawRoot, targetEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderDetailBottomAd(ViewGroup selfDrawRoot, LedouAdEntry entry) {
        int layoutid = R.layout.adapter_detailbottom_onead_big;
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);
    }

    private void renderRecommendAd(ViewGroup selfDrawRoot, LedouAdEntry entry) {
        int layoutid = R.layout.adapter_recommen_onead;
        if (entry.bean.big == 1) {
            layoutid = R.layout.adapter_zixun_onead_big;
        }
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);
    }

    //资讯页广告
    private void renderZixunAd(ViewGroup selfDrawRoot, LedouAdEntry entry) {
        int layoutid = R.layout.adapter_zixun_onead;
        if (entry.bean.big == 1) {
            layoutid = R.layout.adapter_zixun_onead_big;
        }
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);
    }

    private void renderCircleAd(ViewGroup selfDrawRoot, final LedouAdEntry entry) {
        int layoutid = R.layout.adapter_circle_onead_big;
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        // The common fields are filled and the bind is posted first; the circle-only views below
        // are filled synchronously, so they are set before the delayed bind runs.
        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);

        NativeData nativeAd = entry.nativeData;
        ImageView ivOnlyOneImg = selfDrawAdView.findViewById(R.id.ivOnlyOneImg);
        ImageView ivIconTitle = selfDrawAdView.findViewById(R.id.ivIconTitle);
        View rlMoreImg = selfDrawAdView.findViewById(R.id.rlMoreImg);

        // The multi-image row is always hidden here. Only the single main image is shown, and the
        // title icon comes from getIconUrl() with user_avator_gray passed alongside.
        rlMoreImg.setVisibility(View.GONE);
        ImageLoader.getInstance().load(ivIconTitle, nativeAd.getIconUrl(), 0, R.drawable.user_avator_gray);

        String imageUrlToRender = null;
        if (nativeAd.getImageUrlList() != null && nativeAd.getImageUrlList().size() > 0) {
            imageUrlToRender = nativeAd.getImageUrlList().get(0);
        }

        //如果图片列表中没有内容，则使用广告图片链接
        if (TextUtils.isEmpty(imageUrlToRender) && !TextUtils.isEmpty(nativeAd.getImageUrl())) {
            imageUrlToRender = nativeAd.getImageUrl();
        }

        if (!TextUtils.isEmpty(imageUrlToRender)) {
            ImageLoader.getInstance().load(ivOnlyOneImg, imageUrlToRender, R.dimen.dp_5);
        }
    }

    /**
     * Mutable record joining a bean, the NativeData loaded for it and the requesting activity. The
     * activity is read only when pruning entries whose activity is destroyed. The record is
     * package-visible so LedouBindRunnable and LedouBindListener can reach the bean.
     */
    static class LedouAdEntry {
        ADOneBean bean;

        NativeData nativeData;

        Activity activity;

        private LedouAdEntry() {
        }
    }

}
