package com.tencent.mtt.game.base.utils;

import android.content.Context;

/** The application context the player was set up with (GamePlayerManager.init). */
public class ContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
