package com.tencent.mtt.game.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/** This device as the game server knows it: a guid kept in preferences and a qua string. */
public class DeviceInfo {

    public static Context getContext() {
        return ContextHolder.getAppContext();
    }

    public static synchronized String getGuid() {
        SharedPreferences prefs = getContext().getSharedPreferences("gameplayer_config", 0);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public static String getQua() {
        return "GP_ANDROID_" + Build.VERSION.SDK_INT + "_" + Build.MODEL;
    }
}
