package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (Mob's common SDK behind ShareSDK and MobPush), which is not served: it only
 * keeps the application context that the share and push stand-ins use.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
