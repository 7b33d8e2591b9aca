/*
 * Loads and shows a full-screen video interstitial through the Toutiao ad SDK, registered as an
 * interstitial channel under NAME. preload posts loadAd to the UI thread. loadAd builds an AdSlot
 * from the block id and the current screen orientation and asks the SDK for a video: a loaded ad
 * is stored, the cached callback raises event 2, and errors become load failure 1800. show takes
 * the stored ad, clears the field, attaches a listener that maps playback callbacks to ad events,
 * plays it and reports 4100. getStatusCode drops a ready status back to loading while no ad object
 * is held.
 */
package com.valretix.room_toutiao.platform.interstitial;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoManagerHolder;
import com.valretix.room_toutiao.platform.thirdparty.ToutiaoSDKManager;

/**
 * 头条视频插屏
 */
@IChannel(key = ToutiaoVideoInterstitial.NAME, type = "Interstitial")
public class ToutiaoVideoInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_" + ToutiaoVideoInterstitial.class.getSimpleName();

    public static final String VERSION = "3.2.5.1";
    public static final String NAME = "Toutiao-CY";

    /**
     * Fetched once on the first load and reused afterwards, because getPlatformSDKManager builds a
     * new manager on every call.
     */
    private TTAdManager mTTAdManager = null;
    private TTAdNative mTTAdNative = null;
    /**
     * Holds the loaded ad from onFullScreenVideoAdLoad until show takes it; null means nothing can
     * be shown.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    /*** 插屏状态码 */
    private int mStatus;

    /**
     * 加载插屏广告
     */
    private void loadAd() {
        //设置横竖屏，横屏 2，竖屏 1
        int orientation = ScreenUtil.isLandscape(getContext().getApplicationContext()) ?
                2 : 1;
        if (mTTAdManager == null) {
            mTTAdManager = getPlatformSDKManager().getSDKController();
        }
        // A new TTAdNative is made on every load, bound to the current context.
        mTTAdNative = mTTAdManager.createAdNative(getContext());
        // The orientation value comes from the check above, for example a landscape screen gives
        // 2.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(mThirdPartyBlockId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.w(TAG, "onError : code=" + code + ", msg=" + message);
                if (code == 40018) {
                    String msg = "Toutiao: The package names do not match." + message;
                }
                // Every SDK error, including the 40018 branch, is forwarded the same way, for
                // example code 40018 with message "x" becomes load failure 1800 with text "40018
                // x".
                callLoadFailedEvent(1800, code + " " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.i(TAG, "onFullScreenVideoAdLoad");
                // Only stores the ad; the ready event waits for onFullScreenVideoCached.
                mTTFullScreenVideoAd = ttFullScreenVideoAd;
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.d(TAG, "onFullScreenVideoCached");
                // Readiness is signalled once the video is cached, not when the ad object arrives.
                callAdEvent(2);
            }
        });
    }

    /**
     * Both block ids are kept only to tag the log lines of each playback callback.
     */
    private class ToutiaoVideoAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private String ourBlockId = "";
        private String thirdBlockId = "";

        public ToutiaoVideoAdListener(String ourBlock, String thirdBlock) {
            ourBlockId = ourBlock;
            thirdBlockId = thirdBlock;
        }

        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "onAdShow() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            callAdEvent(4);
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.i(TAG, "onAdVideoBarClick() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            callAdEvent(8);
        }

        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "onAdClose() thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            callAdEvent(16);
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "onSkippedVideo thirdBlock=" + thirdBlockId + ", ourBlock=" + ourBlockId);
            callAdEvent(64);
        }
    }

    /**
     * Returns a fresh manager each time, so callers that need the controller more than once should
     * keep it, as loadAd does.
     */
    @Override
    public ToutiaoSDKManager getPlatformSDKManager() {
        return new ToutiaoSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return VERSION;
    }

    /**
     * The argument is ignored; once downgraded to loading, the status stays there until something
     * else sets it.
     */
    @Override
    public int getStatusCode(String s) {
        // 已就绪但广告对象为空时回退为加载中
        if (mStatus == ValretixAdsConfig.STATUS_CODE_READY) {
            if (mTTFullScreenVideoAd == null) {
                mStatus = ValretixAdsConfig.STATUS_CODE_LOADING;
            }
        }
        return mStatus;
    }

    @Override
    public String getThirdPartyName() {
        return NAME;
    }

    @Override
    public boolean isSDKInclude() {
        return ToutiaoManagerHolder.isSDKIncluded();
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload " + NAME + " : " + mUniqueKey);
        // The SDK load call is made on the UI thread, so preload itself returns before loading
        // starts.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    @Override
    public void show() {
        // With no stored ad the failure 2006 is reported at once, on the calling thread.
        if (mTTFullScreenVideoAd == null) {
            LogUtil.w(TAG, "Toutiao is not ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
        } else {
            // The field is cleared before the play is posted, so a second show without a new
            // preload fails with 2006 instead of replaying the same ad.
            final TTFullScreenVideoAd ad = mTTFullScreenVideoAd;
            mTTFullScreenVideoAd = null;
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is attached right before playback, so its callbacks carry the
                    // block ids current at show time.
                    ad.setFullScreenVideoAdInteractionListener(new ToutiaoVideoAdListener(mMediaBlockId, mThirdPartyBlockId));
                    ad.showFullScreenVideoAd(getContext());
                    report(4100);
                }
            });
        }
    }

}
