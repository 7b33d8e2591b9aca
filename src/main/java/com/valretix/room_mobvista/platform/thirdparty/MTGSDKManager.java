/*
 * Initializes the MTG SDK for the mediation layer. realInit posts a task to the main handler. The
 * task builds a configuration map from the app secret and the given app key, then initializes the
 * SDK with the shared context. The outcome goes to the InitCallback: a failure while posting or
 * inside the task becomes onError with code 6700 and the exception message.
 */
package com.valretix.room_mobvista.platform.thirdparty;


import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_mobvista.check.MobvistaChecker;

import java.util.Map;

/**
 * Medation 通道中 MTG 第三方 SDK 管理类
 */
public class MTGSDKManager extends BasePlatformSDKManager {

    @Override
    protected IChecker getChecker() {
        return new MobvistaChecker();
    }

    @Override
    public Object getSDKController() {
        return null;
    }

    @Override
    protected void realInit(final String appkey, final InitCallback callback) {
        try {
            // Posting moves init onto the main thread, so the callback fires there after realInit
            // has returned; the outer catch only covers failures of the post itself.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ValretixAds_" + MTGSDKManager.class.getSimpleName(),
                            "realInit: appkey=" + appkey);
                    try {
                        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
                        Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(mAppSecret, appkey);
                        // 初始化
                        mIntegralSDK.init(map, mContext);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(6700, e.getMessage());
                        }
                        // Returning here keeps onSuccess from also firing after an error has been
                        // reported.
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(6700, e.getMessage());
            }
        }
    }
}
