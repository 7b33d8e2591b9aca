package com.pelrodex.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application every module reads its context from. Subclasses do their own setup after
 * super.onCreate.
 */
public class BaseApplication extends Application {
    public static Application application;
    public static Context appContext;
    public static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
