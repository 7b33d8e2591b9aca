/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.core.api;

import android.content.Context;

import com.anythink.core.common.base.SdkContext;

public class ATSDK {
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void init(Context context, String appId, String appKey) {
        SdkContext.getInstance().init(context, appId, appKey);
    }
}
