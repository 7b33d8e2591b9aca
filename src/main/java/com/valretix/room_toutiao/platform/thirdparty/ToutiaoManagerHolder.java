/*
 * Detects the Toutiao SDK by loading its entry class by name; ToutiaoSDKManager's checker uses the
 * same name.
 */
package com.valretix.room_toutiao.platform.thirdparty;

public class ToutiaoManagerHolder {
    static final String SDK_CLASS = "com.bytedance.sdk.openadsdk.TTAdSdk";

    public static boolean isSDKIncluded() {
        try {
            Class.forName(SDK_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
