/*
 * Shows a splash ad from the Mob SDK in the overlay from SplashViewHelper. Each create call
 * returns a new instance with no fields. showSplash builds one listener per call that reports
 * load, show, click and load-fail events through AdReporter with showLocation 4. The loaded ad
 * gets its own interaction listener for clicks, and closing the ad ends the splash for the caller.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;

import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.splash.SplashInteractionListener;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * Mob开屏广告
 */
public class MobSplashAdvert extends SplashViewHelper {

    // 类加载时创建一次实例
    static {
        new MobSplashAdvert();
    }

    public static MobSplashAdvert create() {
        return new MobSplashAdvert();
    }

    private MobSplashAdvert() {

    }

    public String getPlatformName() {
        return "mob";
    }

    /**
     * listener must be non-null, since the click and close handlers call it without a check.
     */
    public void showSplash(final Activity activity, final SplashAdvertListener listener) {
        try {
            ViewGroup vg = showSplashView(activity);
            SplashAdListener splashAdListener = new SplashAdListener() {
                @Override
                public void onLoaded(SplashAd splashAd) {
                    ADOneBean bean = new ADOneBean();
                    bean.showLocation = 4;
                    AdReporter.reportLoad(bean, getPlatformName(), null);

                    // Clicks arrive through this per-ad interaction listener, which is attached
                    // only after the load succeeds.
                    splashAd.setInteractionListener(new SplashInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onSplashClick();
                            ADOneBean bean = new ADOneBean();
                            bean.showLocation = 4;
                            AdReporter.reportClick(bean, getPlatformName(), null);
                        }
                    });
                    EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
                }

                @Override
                public void onAdTick(long l) {
                }

                @Override
                public void onError(int i, String s) {
                    AppLogger.error(getPlatformName() + "开屏广告异常 : " + s);
                    ADOneBean bean = new ADOneBean();
                    bean.showLocation = 4;
                    // Errors are only logged and reported. No listener method is called from here.
                    AdReporter.reportLoadFail(bean, getPlatformName(), null);
                }

                @Override
                public void onAdClosed() {
                    listener.onSplashEnd();
                }

                @Override
                public void onAdExposure() {
                    ADOneBean bean = new ADOneBean();
                    bean.showLocation = 4;
                    AdReporter.reportShow(bean, getPlatformName(), null);
                }
            };
            // loadAd only starts the request. Callback work runs later, outside this try block.
            new SplashAdLoader(activity,
                    vg, null,
                    AdvertGlobal.MOB_POS_ID_SPLASH, splashAdListener, 3000).loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
