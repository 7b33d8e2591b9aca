/*
 * Singleton for the TopOn splash ad; creating the instance at class load also initialises the SDK.
 * Each loadAd builds a new ATSplashAd whose listener forwards SDK events to the stored
 * SplashAdvertListener. When the ad loads, it asks SplashViewHelper for a container and shows the
 * ad in it. It reports success, or reports an error when no container is returned.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class TopOnSplash extends SplashViewHelper {

    /**
     * The ad from the latest loadAd call; each call replaces it.
     */
    ATSplashAd topOnAd;
    /**
     * Callbacks read this field, not the loadAd parameter, so events go to the listener stored by
     * the most recent loadAd.
     */
    private SplashAdvertListener listener;

    /**
     * Created eagerly, so initSdk runs when the class is initialised.
     */
    private final static TopOnSplash instance = new TopOnSplash();

    public static TopOnSplash getInstance() {
        return instance;
    }

    private TopOnSplash() {
        initSdk();
    }

    public String getPlatformName() {
        return "TopOn";
    }

    /**
     * 加载第三方开屏广告
     */
    public void loadAd(Activity activity, SplashAdvertListener listener) {
        this.listener = listener;

        // A one-element holder lets the anonymous listener reach the ad built in this same
        // expression, even if topOnAd is replaced by a later call.
        final ATSplashAd[] thisAd = new ATSplashAd[1];
        topOnAd = new ATSplashAd(activity, AdvertGlobal.TOPON_SPLASH, null, new ATSplashAdListener() {
            @Override
            public void onAdClick(ATAdInfo entity) {
                if (TopOnSplash.this.listener != null) {
                    TopOnSplash.this.listener.onSplashClick();
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                AppLogger.debug(TopOnSplash.this.getPlatformName() + "开屏广告异常 : " + adError.getCode() + " - " + adError.getDesc());
                if (TopOnSplash.this.listener != null) {
                    TopOnSplash.this.listener.onAdError();
                }
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {
                if (TopOnSplash.this.listener != null) {
                    TopOnSplash.this.listener.onSplashEnd();
                }
            }

            @Override
            public void onAdLoaded() {
                // A null container means the ad cannot be placed, so it is reported as an error
                // and not shown.
                ViewGroup container = SplashViewHelper.showSplashView(activity);
                if (container == null) {
                    if (TopOnSplash.this.listener != null) {
                        TopOnSplash.this.listener.onAdError();
                    }
                    return;
                }
                // Shows the ad that this listener was created for.
                thisAd[0].show(activity, container);
                if (TopOnSplash.this.listener != null) {
                    TopOnSplash.this.listener.onAdSuccess();
                }
            }
        }, 5000);

        // Filled in before loadAd starts, so the holder is set before any callback can run.
        thisAd[0] = topOnAd;
        topOnAd.loadAd();
    }

    /**
     * Exceptions are printed and swallowed, so the constructor and loadAd still proceed after a
     * failed init.
     */
    public void initSdk() {
        try {
            // sdk开启调试
            ATSDK.setNetworkLogDebug(true);

            // 获得 SDK 版本信息
            String sdkVersion = "TopOn SDK version: " + ATSDK.getSDKVersionName();

            // SDK 初始化
            ATSDK.init(
                    BaseApplication.appContext,
                    AdvertGlobal.TOPON_APP_ID,
                    AdvertGlobal.TOPON_APP_KEY
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
