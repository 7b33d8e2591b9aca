/*
 * ValreTixAdSDK.init sets debug from the config; verbose lines are gated the same way as debug and
 * info, while warnings and errors are always written.
 */
package com.valretix.commom.utils;

import android.util.Log;

/** The SDK's log: debug and info lines only in debug mode. */
public class LogUtil {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    /**
     * Uses the ValretixAds_ tag, which is also the prefix of every Theater's tag.
     */
    public static void d(String msg) {
        d("ValretixAds_", msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
