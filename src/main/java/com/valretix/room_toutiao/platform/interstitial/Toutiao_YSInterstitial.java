/*
 * Loads a Toutiao native feed ad and shows it as an interstitial built from a template fragment.
 * preload creates the SDK objects and calls loadAd, whose callback copies the first ad's icon,
 * first image, title and description into a NativeAdBean. createToutiaoFragment wraps that bean in
 * a NativeCustomBean and a TemplateFragment whose view-creation hook registers the clickable views
 * with the SDK, then raises event 2. show reports 4100 and hands the fragment to
 * InterstitialNativeManager with a listener that forwards close and show failures. isFirstShow is
 * shared between the SDK listener and that close callback, so event 4 fires once per display.
 */
package com.valretix.room_toutiao.platform.interstitial;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.adx.download.NativeDownloadManager;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.listener.NativeDownloadListener;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.platform.interstitial.InterstitialNativeManager;
import com.valretix.platform.interstitial.NativeView;
import com.valretix.platform.interstitial.TemplateFragment;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

import java.util.List;

/**
 * 头条信息流插屏
 */
@IChannel(key = "Toutiao_YS", type = "Interstitial")
public class Toutiao_YSInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_" + Toutiao_YSInterstitial.class.getSimpleName();

    private TTAdManager ttAdManager = null;
    private TTAdNative ttAdNative = null;
    /**
     * Starts at 0 and is set to loading at the start of each loadAd; getStatusCode returns it
     * unchanged.
     */
    private int mStatusCode = 0;
    private NativeCustomBean mNativeCustomBean = null;
    /**
     * Together with mNativeCustomBean this marks the ad as ready; show needs both non-null, and a
     * later successful load replaces both.
     */
    private TemplateFragment mToutiaoFragment = null;
    /**
     * Created once in createToutiaoFragment and shared by every fragment built afterwards.
     */
    private TTNativeAd.AdInteractionListener mToutiaoListener = null;
    private InterstitialAdEventListener mListener = null;
    private InterstitialAdEventListener mYSActivityListener = null;
    /**
     * Cleared after the first show event and set again when the activity closes.
     */
    private boolean isFirstShow = true;

    @Override
    public String getThirdPartyName() {
        return "Toutiao_YS";
    }

    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.2.5.1";
    }

    @Override
    public boolean isSDKInclude() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Toutiao-YS : " + mUniqueKey);
        // Unlike the video interstitial, the controller and TTAdNative are fetched again on every
        // preload, on the caller's thread.
        ttAdManager = getPlatformSDKManager().getSDKController();
        ttAdNative = ttAdManager.createAdNative(getContext());
        loadAd();
    }

    @Override
    public void show() {
        if (mToutiaoFragment == null || mNativeCustomBean == null) {
            callShowFailedEvent(2006, "call show but ad are nor ready");
        } else {
            // 上报展示
            report(4100);
            // Built on the first show and reused for every later display.
            if (mYSActivityListener == null) {
                mYSActivityListener = new InterstitialAdEventListener() {
                    @Override
                    public void onAdShow(String id, String s) {
                        //dont callback
                    }

                    @Override
                    public void onCacheReady(String id) {
                        //dont callback
                    }

                    @Override
                    public void onAdClose(String id) {
                        LogUtil.i(TAG, "onAdClose");
                        // Re-arms the show event so the next display of this or a newly loaded ad
                        // raises event 4 again.
                        isFirstShow = true;
                        callAdEvent(16);
                    }

                    @Override
                    public void onAdFailed(String ourBlockId, ValretixAdsError adsErrorCode, String message) {
                        LogUtil.w(TAG, "onAdFailed " + adsErrorCode + " " + message);
                        // Any failure reported by the activity is forwarded as show failure 2600
                        // with its message.
                        callShowFailedEvent(2600, message);
                    }

                    @Override
                    public void onAdClick(String id) {

                    }
                };
            }
            // 启动相应的activity
            InterstitialNativeManager.getInstance().showToutiao(getContext(), mNativeCustomBean, mToutiaoFragment, mYSActivityListener);
        }
    }

    private void loadAd() {
        // Status moves to loading before the request, whatever it was after an earlier load.
        mStatusCode = ValretixAdsConfig.STATUS_CODE_LOADING;
        int imgSize = 1080;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imgSize, 1920)
                .setNativeAdType(2)
                .build();

        // 原生广告加载回调接口
        ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            @Override
            public void onError(int code, String message) {
                if (code == 40018) {
                    String msg = "Toutiao: The package names do not match." + message;
                }
                // Every SDK error, including the 40018 branch, becomes load failure 1800 with text
                // such as "40018 x".
                callLoadFailedEvent(1800, code + " " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad of the list is used; an empty list, or a null first entry,
                // gives load failure 1002.
                if (!ads.isEmpty() && ads.get(0) != null) {
                    final TTNativeAd ad = ads.get(0);
                    NativeAdBean ourBean = new NativeAdBean();
                    ourBean.iconUrl = ad.getIcon().getImageUrl();
                    ourBean.imageUrl = ad.getImageList().get(0).getImageUrl();
                    ourBean.title = ad.getTitle();
                    ourBean.desc = ad.getDescription();
                    ourBean.platformName = "Toutiao_YS";
                    ourBean.ourBlockId = mMediaBlockId;
                    // The fragment is built straight from the image URLs, without downloading them
                    // first.
                    createToutiaoFragment(ourBean, ad);
                } else {
                    callLoadFailedEvent(1002, "Ad request returned,  but ad data is empty.");
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadImage(Context context, String url, final String name, NativeAdBean ad, final TTNativeAd nativeAd) {
        NativeDownloadManager.getInstance().download(context, url, ad, new NativeDownloadListener() {

            @Override
            public void onDownloadFailed(NativeAdBean ad) {
                LogUtil.w(TAG, "onDownloadFailed: " + name);
                callLoadFailedEvent(1800, "Download failed icon or image");
            }

            @Override
            public void onDownloadSucceeded(NativeAdBean ad) {
                LogUtil.i(TAG, "onDownloadSucceeded: " + name);
                createToutiaoFragment(ad, nativeAd);
            }

        });
    }

    /**
     * 创建Toutiao 的Fragment并缓存
     */
    private void createToutiaoFragment(NativeAdBean ourBean, final TTNativeAd ad) {

        /**
         * 视图创建后调用registerViewForInteraction将可点击区域注册进SDK
         */
        mNativeCustomBean = new NativeCustomBean(mMediaBlockId, ourBean, "", "", "5", "");
        // The SDK listener is read inside the callback when the view is created, so assigning
        // mToutiaoListener after the fragment is created still hands the SDK the shared listener,
        // provided the view is created after this method returns.
        mToutiaoFragment = TemplateFragment.newInstance(mNativeCustomBean
                , new TemplateFragment.IToutiaoListener() {
                    @Override
                    public void onCreateView(NativeView nativeView) {
                        ad.registerViewForInteraction(nativeView.getRootLayout(),
                                nativeView.getClickableViewList(),
                                nativeView.getCreativeViewList(), mToutiaoListener);
                    }
                });
        if (mToutiaoListener == null)
            mToutiaoListener = new ToutiaoNativeAdListener();
        // Ready is raised as soon as the fragment exists.
        callAdEvent(2);
    }

    /**
     * 广告的监听类
     */
    private class ToutiaoNativeAdListener implements TTNativeAd.AdInteractionListener {

        @Override
        public void onAdShow(TTNativeAd ad) {
            LogUtil.i(TAG, "onAdShow");
            // Only the first onAdShow is forwarded until the activity's close callback resets the
            // flag.
            if (isFirstShow) {
                callAdEvent(4);
                isFirstShow = false;
            }
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            LogUtil.i(TAG, "onAdClicked");
            callAdEvent(8);
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            LogUtil.v(TAG, "onAdCreativeClick");
            // A creative click is reported with the same event as a plain click.
            callAdEvent(8);
        }
    }
}
