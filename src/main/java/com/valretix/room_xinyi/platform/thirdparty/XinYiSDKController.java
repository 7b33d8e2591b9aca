/*
 * Singleton that starts the XinYi SDK at most once; getInstance and init are synchronized, so
 * concurrent callers share one instance and one start.
 */
package com.valretix.room_xinyi.platform.thirdparty;

import android.content.Context;

import com.xy.sdk.SDK;

/** Starts the XinYi SDK once. */
public class XinYiSDKController {
    private static XinYiSDKController instance;
    private final Context context;
    private boolean started;

    private XinYiSDKController(Context context) {
        this.context = context;
    }

    public static synchronized XinYiSDKController getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, stored as its application context; later
            // calls ignore their argument.
            instance = new XinYiSDKController(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void init() {
        if (!started) {
            SDK.init(context);
            started = true;
        }
    }
}
