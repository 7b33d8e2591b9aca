/*
 * Plugs the Kuaishou SDK into the base SDK manager. The checker names the class whose presence
 * shows the SDK is bundled, and realInit starts the SDK with the app key as its app id. The
 * controller handed out is the SDK's load manager.
 */
package com.valretix.room_kuaishou.platform.thirdparty;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.SdkConfig;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

import java.util.Collections;

/** Starts the Kuaishou SDK with the block's app id. */
public class KuaiShouSDKManager extends BasePlatformSDKManager<KsLoadManager> {

    @Override
    protected IChecker getChecker() {
        return () -> Collections.singletonList("com.kwad.sdk.api.KsAdSDK");
    }

    @Override
    public KsLoadManager getSDKController() {
        return KsAdSDK.getLoadManager();
    }

    @Override
    protected void realInit(String appKey, InitCallback callback) {
        // KsAdSDK.init reports success as a boolean, and a false result becomes error 6700 with a
        // message.
        boolean ok = KsAdSDK.init(mContext, new SdkConfig.Builder().appId(appKey).build());
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(6700, "Kuaishou sdk init failed");
        }
    }
}
