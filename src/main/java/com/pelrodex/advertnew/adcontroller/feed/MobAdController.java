/*
 * Loads self-rendered native feed ads through the Mob SDK's NativeAdLoader and draws them into a
 * host ViewGroup. loadAds starts one loader per ADOneBean. When exactly one MobNativeAd comes
 * back, it is stored in adEntries with its bean and activity, and AdCacheManager is notified.
 * showAd later finds the entry for the same bean instance, chooses a layout from
 * bean.showLocation, and renderSelfDraw fills the view and binds it at once. Exposure is reported
 * from the load listener and clicks from the listener given at bind time.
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

import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdLoader;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.dispatch.AdReporter;

import java.util.ArrayList;
import java.util.List;

public class MobAdController {


    private static final MobAdController instance = new MobAdController();


    /**
     * Appended on each single-ad load. showAd takes the first entry whose bean is the same object.
     * Entries leave only when a later load finds their activity destroyed.
     */
    private List<MobAdEntry> adEntries = new ArrayList<>();

    private MobAdController() {
    }

    /**
     * 填充自渲染广告视图并绑定点击
     */
    private void renderSelfDraw(ViewGroup root, View selfDrawAdView, final MobAdEntry entry) {
        MobNativeAd nativeAd = entry.mobAd;

        // The view is added to root directly and bound right away, with no wrapping container and
        // no delay.
        root.removeAllViews();
        root.addView(selfDrawAdView);


        TextView tvTitle = selfDrawAdView.findViewById(R.id.tvTitle);
        TextView tvAdWhat = selfDrawAdView.findViewById(R.id.tvAdWhat);
        ImageView ivIcon = selfDrawAdView.findViewById(R.id.ivIcon);
        ImageView ivLogo = selfDrawAdView.findViewById(R.id.ivLogo);
        TextView tvSelftAdLogo = selfDrawAdView.findViewById(R.id.tvSelftAdLogo);

        ivLogo.setVisibility(View.GONE);

        //自渲染广告，隐藏广告LOGO
        tvSelftAdLogo.setVisibility(View.GONE);
        tvSelftAdLogo.setBackgroundResource(R.drawable.solid_circle2_cc222222);
        tvSelftAdLogo.setText("mob");

        tvTitle.setText(nativeAd.getTitle());
        tvAdWhat.setText(nativeAd.getDesc());

        if (ivIcon != null) {

            // Uses the first of getImgUrls() and falls back to getIconUrl(). For example, with no
            // image URLs and an icon URL u, u is loaded; with neither, ivIcon stays as inflated.
            String imageUrlToRender = null;
            if (nativeAd.getImgUrls() != null && nativeAd.getImgUrls().size() > 0) {
                imageUrlToRender = nativeAd.getImgUrls().get(0);
            }

            //如果图片列表中没有内容，则使用广告图标链接
            if (TextUtils.isEmpty(imageUrlToRender) && !TextUtils.isEmpty(nativeAd.getIconUrl())) {
                imageUrlToRender = nativeAd.getIconUrl();
            }

            if (!TextUtils.isEmpty(imageUrlToRender)) {
                ImageLoader.getInstance().load(ivIcon, imageUrlToRender, R.dimen.dp_5);
            }
        }


        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(selfDrawAdView);

        // root.getContext() is cast to Activity and selfDrawAdView to ViewGroup. root must
        // therefore sit in an Activity context, and each layout needs a ViewGroup root. A
        // ClassCastException here is caught in showAd. This listener reports only clicks.
        nativeAd.bindAdToView((Activity) root.getContext(), (ViewGroup) selfDrawAdView, clickableViews, new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                AdReporter.reportClick(entry.bean, getSourceName(), null);
            }
        });
    }

    public static MobAdController getInstance() {
        return instance;
    }

    /**
     * 获取广告源名称
     */
    public String getSourceName() {
        return "Mob";
    }

    /**
     * Creates a separate NativeAdLoader per bean on the same feed position id, each with its own
     * listener closed over that bean and activity. An empty beans list starts nothing.
     */
    public void loadAds(final Activity activity, final List<ADOneBean> beans) {
        for (final ADOneBean bean : beans) {
            NativeAdListener nativeAdlistener = new NativeAdListener() {

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdExposure() {
                    // Exposure arrives on the load listener, so the show report is tied to the
                    // bean that requested the ad.
                    AdReporter.reportShow(bean, getSourceName(), null);
                }

                @Override
                public void onAdError(int code, String message) {
                    // A failed load asks AdLoader to retry with the same activity and bean before
                    // logging and reporting. No entry is stored, so showAd for this bean stays a
                    // no-op.
                    AdLoader.getInstance().retryWithSubType(activity, bean);
                    AppLogger.error("广告加载失败 : 信息流自渲染" + getSourceName() + " s:" + message + " i:" + code);
                    AdReporter.reportLoadFail(bean, getSourceName(), null);
                }

                @Override
                public void onAdLoaded(List<MobNativeAd> mobNativeAd) {
                    // The load is reported before the list is checked. Only a list of exactly one
                    // ad is stored, so null, empty or multi-ad results are reported as loaded but
                    // can never be shown.
                    AdReporter.reportLoad(bean, getSourceName(), null);

                    if (mobNativeAd != null && mobNativeAd.size() == 1) {
                        MobNativeAd nativeAd = mobNativeAd.get(0);
                        AppLogger.info(getSourceName() + "自渲染广告 Ok - tag:" + bean.tag + " - positionList:" + bean.position_list + " - bannerList:" + bean.position_banner);

                        // Entries whose loading activity has been destroyed are dropped so that activity is released.
                        for (int i = adEntries.size() - 1; i >= 0; i--) {
                            Activity owner = adEntries.get(i).activity;
                            if (owner != null && owner.isDestroyed()) {
                                adEntries.remove(i);
                            }
                        }
                        MobAdEntry addEntry = new MobAdEntry();
                        addEntry.bean = bean;
                        addEntry.mobAd = nativeAd;
                        addEntry.activity = activity;
                        adEntries.add(addEntry);

                        AdCacheManager.getInstance().addAd(bean);

                        AdCacheManager.getInstance().notifyChanged(bean);
                    }
                }
            };

            NativeAdLoader nativeAdLoader = new NativeAdLoader(activity, AdvertGlobal.MOB_POS_ID_FEED_SELFDRAW_AD, nativeAdlistener);
            nativeAdLoader.loadAd();
        }
    }

    /**
     * As with loadAds, the exact bean instance must be passed. With no match, or with a bean.type
     * other than 14, root is left unchanged.
     */
    public void showAd(ViewGroup selfDrawRoot, ADOneBean bean) {

        //遍历找到对应的广告
        MobAdEntry targetEntry = null;
        for (MobAdEntry entry : adEntries) {
            if (entry.bean == bean) {
                targetEntry = entry;
                break;
            }
        }

        if (targetEntry == null) {
            return;
        }

        try {
            if (bean.type == 14) {
                int showType = bean.showLocation;
                // Routes on showLocation: 2 uses the recommend layout, 7 the circle layout, 5 the
                // detail-bottom layout, and 1 or any other value the zixun layout. For example,
                // type 14 with showLocation 5 inflates adapter_detailbottom_onead_big.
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

    private void renderDetailBottomAd(ViewGroup selfDrawRoot, MobAdEntry entry) {
        MobNativeAd nativeAd = entry.mobAd;

        int layoutid = R.layout.adapter_detailbottom_onead_big;
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);

    }

    private void renderRecommendAd(ViewGroup selfDrawRoot, MobAdEntry entry) {
        int layoutid = R.layout.adapter_recommen_onead;
        if (entry.bean.big == 1) {
            layoutid = R.layout.adapter_zixun_onead_big;
        }
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);
    }

    //资讯页广告
    private void renderZixunAd(ViewGroup selfDrawRoot, MobAdEntry entry) {
        int layoutid = R.layout.adapter_zixun_onead;
        if (entry.bean.big == 1) {
            layoutid = R.layout.adapter_zixun_onead_big;
        }
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);
    }

    private void renderCircleAd(ViewGroup selfDrawRoot, final MobAdEntry entry) {
        int layoutid = R.layout.adapter_circle_onead_big;
        View selfDrawAdView = LayoutInflater.from(selfDrawRoot.getContext()).inflate(layoutid, selfDrawRoot, false);

        // renderSelfDraw has already attached and bound the view, so the circle-only images below
        // only change image contents inside the bound tree.
        renderSelfDraw(selfDrawRoot, selfDrawAdView, entry);

        MobNativeAd nativeAd = entry.mobAd;

        ImageView ivIcon1 = selfDrawAdView.findViewById(R.id.ivIcon1);
        ImageView ivIcon2 = selfDrawAdView.findViewById(R.id.ivIcon2);
        ImageView ivIcon3 = selfDrawAdView.findViewById(R.id.ivIcon3);
        View rlMoreImg = selfDrawAdView.findViewById(R.id.rlMoreImg);
        ImageView ivOnlyOneImg = selfDrawAdView.findViewById(R.id.ivOnlyOneImg);
        ImageView ivIconTitle = selfDrawAdView.findViewById(R.id.ivIconTitle);

        // Branches on the image count. With none, both image areas are hidden. With one,
        // ivOnlyOneImg is shown and the same URL also goes to ivIconTitle. With two or more, the
        // rlMoreImg row is shown instead.
        ArrayList<String> imageList = nativeAd.getImgUrls();

        if (imageList == null || imageList.size() == 0) {
            rlMoreImg.setVisibility(View.GONE);
            ivOnlyOneImg.setVisibility(View.GONE);
        } else if (imageList.size() <= 1) {
            rlMoreImg.setVisibility(View.GONE);
            ivOnlyOneImg.setVisibility(View.VISIBLE);
            String imageUrl = imageList.get(0);
            ImageLoader.getInstance().load(ivOnlyOneImg, imageUrl, R.dimen.dp_5);
            ImageLoader.getInstance().load(ivIconTitle, imageUrl, 0, R.drawable.user_avator_gray);
        } else {
            rlMoreImg.setVisibility(View.VISIBLE);
            ivOnlyOneImg.setVisibility(View.GONE);
            // Each slot is filled only if the list reaches it. For example, 2 URLs fill ivIcon2
            // and ivIcon1 and leave ivIcon3 as inflated, while 5 URLs fill only the first three
            // slots; ivIconTitle reuses the first image.
            if (nativeAd.getImgUrls() != null && nativeAd.getImgUrls().size() > 0) {
                ArrayList<String> imageUrls = nativeAd.getImgUrls();
                //展示3张广告图
                if (imageUrls.size() >= 3) {
                    String imageUrl = imageUrls.get(2);
                    ImageLoader.getInstance().load(ivIcon3, imageUrl, R.dimen.dp_5);
                }

                if (imageUrls.size() >= 2) {
                    String imageUrl = imageUrls.get(1);
                    ImageLoader.getInstance().load(ivIcon2, imageUrl, R.dimen.dp_5);
                }

                if (imageUrls.size() >= 1) {
                    String imageUrl = imageUrls.get(0);
                    ImageLoader.getInstance().load(ivIcon1, imageUrl, R.dimen.dp_5);

                    //标题使用缩略图
                    ImageLoader.getInstance().load(ivIconTitle, imageUrl);
                }

            }
        }
    }

    /**
     * Pairs a bean with the single MobNativeAd loaded for it, and the activity that loaded it.
     */
    private static class MobAdEntry {
        ADOneBean bean;

        MobNativeAd mobAd;

        Activity activity;
    }
}
