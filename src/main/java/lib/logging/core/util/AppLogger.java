/*
 * Writes every app message to Android's log under one fixed tag, one method per priority.
 */
package lib.logging.core.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void debug(String message) {
        // String.valueOf turns a null message into "null" before it is logged.
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
