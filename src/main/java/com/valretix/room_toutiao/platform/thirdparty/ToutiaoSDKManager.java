/*
 * Plugs the Toutiao SDK into the base SDK manager. Its checker reuses the holder's class name,
 * realInit starts the SDK with the app key as its app id, and the controller is the SDK's ad
 * manager.
 */
package com.valretix.room_toutiao.platform.thirdparty;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

import java.util.Collections;

/** Starts the Toutiao SDK with the block's app id; its controller is the TTAdManager. */
public class ToutiaoSDKManager extends BasePlatformSDKManager<TTAdManager> {

    @Override
    protected IChecker getChecker() {
        return () -> Collections.singletonList(ToutiaoManagerHolder.SDK_CLASS);
    }

    @Override
    public TTAdManager getSDKController() {
        return TTAdSdk.getAdManager();
    }

    @Override
    protected void realInit(String appKey, InitCallback callback) {
        TTAdSdk.init(mContext, new TTAdConfig.Builder().appId(appKey).build());
        // Success is reported straight after TTAdSdk.init returns, since this method has no error
        // path.
        callback.onSuccess();
    }
}
