package com.valretix;

import android.content.Context;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.ioc.module.base.ModuleManager;

/**
 * Entry of the Ledou ad SDK: init once with the app's config; the ad objects of MGAds answer
 * only after that.
 */
public class ValreTixAdSDK {
    private static volatile boolean sdkReady;
    private static MGAdConfig sConfig;

    public interface InitCallback {
        void onSuccess();

        void onError(Throwable throwable);
    }

    public static void init(Context context, MGAdConfig config) {
        InitCallback callback = config == null ? null : config.getInitCallback();
        if (context == null || config == null || config.getAppKey() == null || config.getAppKey().isEmpty()) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("context and appKey won't be null"));
            }
            return;
        }
        sConfig = config;
        ClientProperties.sApplicationContext = context.getApplicationContext();
        LogUtil.setDebug(config.isDebug());
        sdkReady = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    /** Loads the integration checker module when the config asked for the check. */
    public static void check(Context context) {
        if (sConfig != null && sConfig.isCheck()) {
            ModuleManager.getInstance().registerCheckerModule();
        }
    }
}
