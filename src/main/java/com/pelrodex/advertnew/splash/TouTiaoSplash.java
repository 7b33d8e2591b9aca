/*
 * Singleton for the TT splash ad; creating the instance at class load initialises the SDK and its
 * ad loader. loadAd first checks a remote switch, then requests a splash for the configured slot.
 * It puts the SDK's view into the container from SplashViewHelper. Load, show, click and
 * load-failure reports go to AdReporter, and skip, end, click and error go to the stored
 * SplashAdvertListener. Failures the SDK reports and synchronous exceptions both end in onAdError.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.base.BaseApplication;

import lib.logging.core.util.AppLogger;
import app.ucm.config.UcmConfigManager;

import org.greenrobot.eventbus.EventBus;

public class TouTiaoSplash extends SplashViewHelper {

    /**
     * Created by initSdk; it stays null when initialisation threw.
     */
    private TTAdNative adNative;
    private SplashAdvertListener listener;

    /**
     * Created eagerly, so initSdk runs when the class is initialised.
     */
    private final static TouTiaoSplash instance = new TouTiaoSplash();

    public static TouTiaoSplash getInstance() {
        return instance;
    }

    private TouTiaoSplash() {
        initSdk();
    }

    public String getPlatformName() {
        return "TT";
    }

    /**
     * 加载第三方开屏广告
     */
    public void loadAd(final Activity activity, final SplashAdvertListener listener) {
        // 配置开关为true时不加载头条开屏广告
        if (UcmConfigManager.getInstance().isEnabled("f_close_toutiao_sdk_advert")) {
            // Returns before the listener is stored; the caller is told the ad failed.
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }
        try {
            // Stored only after the switch check passes; the interaction callbacks read this
            // field, so they follow the latest loadAd.
            this.listener = listener;

            //创建广告请求参数AdSlot,具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdvertGlobal.TOUTIAO_POS_ID_SPLASH)
                    .setImageAcceptedSize(750, 1334)
                    .setSupportDeepLink(true)
                    .build();

            //请求广告，对请求回调的广告作渲染处理
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                // Also reached from onTimeout and from a null splash view, so each failure logs,
                // notifies and reports once. Reports carry null detail because SDK ads have no
                // AdvertDetailBean.
                @Override
                public void onError(int code, String message) {
                    // Failures are logged, reported as a load failure and passed to the listener.
                    AppLogger.debug(getPlatformName() + "开屏广告异常 : " + message);
                    if (listener != null) {
                        listener.onAdError();
                    }

                    ADOneBean adBean = new ADOneBean();
                    adBean.showLocation = 4;
                    AdReporter.reportLoadFail(adBean, getPlatformName(), null);
                }

                @Override
                public void onTimeout() {
                    // A timeout takes the error path with code -1.
                    onError(-1, "onTimeout");
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    final View adView = ad.getSplashView();
                    if (adView == null) {
                        // A missing view counts as an error, and nothing is added to the
                        // container.
                        onError(-1, "adView == null");
                        return;
                    }

                    ViewGroup container = SplashViewHelper.showSplashView(activity);

                    // With no container the view is not added, but the load report, the
                    // interaction listener and the EventBus post below still run.
                    if (container != null) {
                        container.addView(adView);
                    }

                    ADOneBean adBean = new ADOneBean();
                    adBean.showLocation = 4;

                    // The load is reported once the view is obtained; the show is reported
                    // separately when the SDK calls onAdShow.
                    AdReporter.reportLoad(adBean, getPlatformName(), null);

                    //设置广告互动监听回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            if (TouTiaoSplash.this.listener != null) {
                                TouTiaoSplash.this.listener.onSplashClick();
                            }

                            // Each click builds a new bean with the same location value as every
                            // other report here.
                            ADOneBean adBean = new ADOneBean();
                            adBean.showLocation = 4;
                            AdReporter.reportClick(adBean, getPlatformName(), null);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ADOneBean adBean = new ADOneBean();
                            adBean.showLocation = 4;
                            AdReporter.reportShow(adBean, getPlatformName(), null);
                        }

                        @Override
                        public void onAdSkip() {
                            // Skip and time-over both leave removing the view to the listener and
                            // the SDK; this class only forwards them.
                            if (TouTiaoSplash.this.listener != null) {
                                TouTiaoSplash.this.listener.onSplashSkip();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            if (TouTiaoSplash.this.listener != null) {
                                TouTiaoSplash.this.listener.onSplashEnd();
                            }
                        }
                    });

                    // Posted after the interaction listener is set, whether or not a container was
                    // available.
                    EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());
                }

            });
        } catch (Exception e) {
            // Synchronous exceptions, including a null adNative left behind by a failed initSdk,
            // are passed to the listener as an error.
            e.printStackTrace();
            // The catch covers failures that happen before any SDK callback; later errors arrive
            // through onError.
            if (listener != null) {
                listener.onAdError();
            }
        }

    }

    /**
     * Builds the SDK config from application resources and creates adNative. Exceptions are
     * printed and swallowed, so loadAd may later run with adNative still null.
     */
    public void initSdk() {
        try {
            // Uses the application context so the SDK holds no activity.
            TTAdSdk.init(BaseApplication.appContext,
                    new TTAdConfig.Builder()
                            .appId(AdvertGlobal.TOUTIAO_APP_KEY)
                            .appName(BaseApplication.appContext.getResources().getString(R.string.app_name))
                            .useTextureView(false)
                            .debug(false)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                            .allowShowPageWhenScreenLock(false) //是否允许在屏幕锁屏时展示广告
                            .build());
            //获取TTAdManager对象
            adNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
