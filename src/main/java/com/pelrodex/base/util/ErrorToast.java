package com.pelrodex.base.util;

import android.util.Log;

/**
 * Error messages: show(msg) tells the user, log(...) writes to the log for the developers.
 */
public class ErrorToast {
    private static final String TAG = "ErrorToast";

    public static void show(String message) {
        ToastUtil.show(message);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag == null ? TAG : tag, String.valueOf(message));
    }
}
