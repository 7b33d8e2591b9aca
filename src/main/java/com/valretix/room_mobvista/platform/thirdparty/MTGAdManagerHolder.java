/*
 * Reports whether the Mintegral SDK is bundled by trying to load its reward video handler class by
 * name.
 */
package com.valretix.room_mobvista.platform.thirdparty;

public class MTGAdManagerHolder {
    public static boolean isSDKIncluded() {
        try {
            Class.forName("com.mintegral.msdk.out.MTGRewardVideoHandler");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
