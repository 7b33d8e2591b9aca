package com.evvenix.player.utils;

import android.util.Log;

/**
 * Debug log of the player's state changes and callbacks.
 */
public class Logger {
    private static final String TAG = "WQPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
