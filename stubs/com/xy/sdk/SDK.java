/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

import android.content.Context;

public class SDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
