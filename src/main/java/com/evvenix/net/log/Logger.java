/*
 * Sends a message to Android's debug log under the given tag.
 */
package com.evvenix.net.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
