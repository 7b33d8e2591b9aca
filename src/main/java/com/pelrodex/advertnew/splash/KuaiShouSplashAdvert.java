/*
 * Loads a full-screen splash ad from the Kuaishou SDK and places its view into the overlay from
 * SplashViewHelper. The single instance initializes the SDK when the class initializes. Each
 * loadSplash call then stores the given listener and starts an asynchronous request. SDK callbacks
 * report load, show, click and load-fail events through AdReporter, and forward click, end, skip
 * and errors to the listener stored by the most recent call.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;
import app.ucm.config.UcmConfigManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 快手开屏广告
 */
public class KuaiShouSplashAdvert extends SplashViewHelper {

    /**
     * Each callback reads this field when it fires, not the argument that was passed. A newer load
     * therefore sends the events of an older, still pending ad to the newer listener.
     */
    private SplashAdvertListener listener;

    public static KuaiShouSplashAdvert getInstance() {

        return INSTANCE;
    }

    private KuaiShouSplashAdvert() {
        initSdk();
    }

    public String getPlatformName() {
        return "KuaiShou";
    }

    public void loadSplash(final Activity activity, SplashAdvertListener listener) {

        // When this remote switch is on, the method returns at once. No load happens and the
        // listener is told the ad failed.
        if(UcmConfigManager.getInstance().isEnabled("f_close_toutiao_sdk_advert")){
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }

        // Set only after the switch check, so a switched-off call leaves the previous listener in
        // place.
        this.listener = listener;

        // A non-numeric position id makes parseLong throw. Like any exception raised while
        // starting the request, it is only printed by the catch below, and the listener gets no
        // callback.
        try {
            //开屏的pos ID
            long posId = Long.parseLong(AdvertGlobal.KUAISHOU_POS_ID_SPLASH);
            KsScene scene = new KsScene.Builder(posId).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int i, String s) {
                    AppLogger.error(getPlatformName() + "开屏广告异常 : " + s);
                    ADOneBean bean = new ADOneBean();
                    // Every report in this class tags its bean with showLocation 4.
                    bean.showLocation = 4;
                    AdReporter.reportLoadFail(bean, getPlatformName(), null);
                    if (KuaiShouSplashAdvert.this.listener != null) {
                        KuaiShouSplashAdvert.this.listener.onAdError();
                    }
                }

                /**
                 * 开屏广告拉取请求成功时回调
                 *
                 * @param splashScreenAd 开屏广告实例，可获取广告View
                 */
                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashScreenAd) {
                    // The interaction listener given here drives all later click, end, skip,
                    // show-error and show events for this ad.
                    View adView = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (KuaiShouSplashAdvert.this.listener != null) {
                                KuaiShouSplashAdvert.this.listener.onSplashClick();
                            }
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportClick(bean, getPlatformName(), null);
                        }

                        @Override
                        public void onAdShowEnd() {
                            if (KuaiShouSplashAdvert.this.listener != null) {
                                KuaiShouSplashAdvert.this.listener.onSplashEnd();
                            }
                        }

                        @Override
                        public void onAdShowError(int i, String s) {
                            if (KuaiShouSplashAdvert.this.listener != null) {
                                KuaiShouSplashAdvert.this.listener.onAdError();
                            }
                        }

                        @Override
                        public void onAdShowStart() {
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportShow(bean, getPlatformName(), null);
                        }

                        @Override
                        public void onSkippedAd() {
                            if (KuaiShouSplashAdvert.this.listener != null) {
                                KuaiShouSplashAdvert.this.listener.onSplashSkip();
                            }
                        }
                    });
                    // Posted before the null check, so the event fires even when no view is
                    // produced. On success the same event is posted a second time at the end.
                    EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
                    if (adView == null) {
                        // Reuses the load-error path, so the failure is logged, reported as a load
                        // fail and passed to the listener's onAdError.
                        onError(-1, "adView == null");
                        return;
                    }
                    // showSplashView returns null for a null or destroyed activity or a failed
                    // window add. The ad view is then not attached, yet the load is still reported
                    // below.
                    ViewGroup vg = showSplashView(activity);
                    if (vg != null) {
                        vg.addView(adView);
                    }
                    ADOneBean bean = new ADOneBean();
                    bean.showLocation = 4;
                    AdReporter.reportLoad(bean, getPlatformName(), null);
                    EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Built during class initialization, so the constructor, and with it initSdk, runs the first
     * time the class is used.
     */
    private static final KuaiShouSplashAdvert INSTANCE = new KuaiShouSplashAdvert();


    /**
     * Exceptions from init are caught and printed, so loadSplash gets no sign that init failed.
     */
    public void initSdk() {
        try {
            KsAdSDK.init(BaseApplication.appContext, new SdkConfig.Builder()
                    .appId(AdvertGlobal.KUAISHOU_APPID)
                    .appName(AppUtil.getAppName())
                    .appKey("APP_KEY") // 请输入appKey
                    .appWebKey("APP_WB_KEY") // 请输入appWebKey
                    .showNotification(true) // 是否展示通知栏
                    .debug(true) // 是否为调试模式
                    .build());
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
