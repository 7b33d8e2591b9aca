/*
 * Shows a splash ad from the ValreTix SDK inside the overlay created by SplashViewHelper. The
 * singleton sets up the SDK in its constructor. showSplash creates the overlay, then asks MGAds to
 * load and show into it in one step. Callbacks report load, show, click and load-fail events
 * through AdReporter, post the splash EventBus event when the ad is ready, and forward click and
 * close to the listener.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;

import com.valretix.MGAdConfig;
import com.valretix.ValreTixAdSDK;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGSplashAd;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 乐逗开屏广告
 */
public class LedouSplashAdvert extends SplashViewHelper {

    public static LedouSplashAdvert getInstance() {
        return INSTANCE;
    }

    /**
     * The ValreTix SDK is initialized once, when the singleton is created on class load.
     * ValreTixAdSDK.check runs only after init succeeds.
     */
    private LedouSplashAdvert() {
        // Init finishes through this callback. A failure is only logged, so later showSplash calls
        // run with no signal about the SDK state.
        ValreTixAdSDK.InitCallback initCallback = new ValreTixAdSDK.InitCallback() {
            @Override
            public void onSuccess() {
                ValreTixAdSDK.check(BaseApplication.appContext);
            }

            @Override
            public void onError(Throwable throwable) {
                String msg = "ledou error : " + throwable.getMessage();
                AppLogger.error(msg);
            }
        };
        MGAdConfig config = new MGAdConfig.Builder()
                .setAppKey(AdvertGlobal.LEDOU_APP_KEY)
                .setInitCallback(initCallback)
                .check()
                .debug()
                .allowShowPageWhenScreenLock(true)
                 .useTextureView(true)
                .build();
        ValreTixAdSDK.init(BaseApplication.appContext, config);
    }

    public String getPlatformName() {
        return "ledou";
    }

    /**
     * listener must be non-null, because onClick and onClose call it without a check. The try
     * block covers only building and starting the request, not work done later inside callbacks.
     */
    public void showSplash(final Activity activity, final SplashAdvertListener listener) {
        try {
            AppLogger.debug("showSplashAd : " + getPlatformName());
            // May be null for a null or destroyed activity. That null container is passed to
            // splashObtain as it is.
            ViewGroup vg = showSplashView(activity);
            MGAds
                    .creator()
                    .splashObtain(activity, AdvertGlobal.LEDOU_POS_ID_SPLASH, vg, null, new MGSplashAd.SplashCallback() {

                        @Override
                        public void onReady() {
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportLoad(bean, getPlatformName(), null);
                            // Posted from onReady only. onShow just reports the impression.
                            EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
                        }

                        @Override
                        public void onShow() {
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportShow(bean, getPlatformName(), null);
                        }

                        @Override
                        public void onClick() {
                            listener.onSplashClick();
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportClick(bean, getPlatformName(), null);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            String msg = "splash ledou onTick l=" + millisUntilFinished;
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            String msg = "splash ledou onFailed : i=" + i + " s=" + s;
                            AppLogger.error(getPlatformName() + "开屏广告异常  i=" + i + " s=" + s);
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            // Failures end with the log and the report. No listener method is
                            // called on this path.
                            AdReporter.reportLoadFail(bean, getPlatformName(), null);
                        }

                        @Override
                        public void onSkip() {

                        }

                        @Override
                        public void onClose() {
                            // Close is the one event that ends the splash for the listener. onSkip
                            // does nothing here.
                            listener.onSplashEnd();
                        }

                    }).loadAndShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final LedouSplashAdvert INSTANCE = new LedouSplashAdvert();

}
