/*
 * Reads a private preference flag that says whether network saving is on; a flag that was never
 * set reads as off. With wifiOverride, a Wi-Fi connection reports off whatever the stored flag
 * says.
 */
package com.pelrodex.user.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.NetworkTypeUtil;

public class NetworkSaverPrefs {
    private static String prefName = "SAVENETWORK_SP_NAME";
    private static String prefKey = "SAVENETWORK_ENABLE_SP_KEY";

    public static boolean isNetworkSaverOn(Context context, boolean wifiOverride) {
        if (wifiOverride && "WIFI".equals(NetworkTypeUtil.getNetworkType(context))) {
            return false;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            return prefs.getBoolean(prefKey, false);
        }
    }

    /**
     * Uses BaseActivity.currentActivity as the context; when there is none it reports off without
     * reading preferences.
     */
    public static boolean isNetworkSaverOn(boolean wifiOverride) {
        if (BaseActivity.currentActivity != null) {
            return isNetworkSaverOn(BaseActivity.currentActivity, wifiOverride);
        } else {
            return false;
        }
    }
}
