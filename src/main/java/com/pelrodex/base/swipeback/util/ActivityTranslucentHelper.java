package com.pelrodex.base.swipeback.util;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Turns an activity's window translucent (so the screen below shows while it is dragged away)
 * and opaque again, through the framework's hidden Activity methods.
 */
public class ActivityTranslucentHelper {
    public static void convertFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            // not available on this platform
        }
    }

    public static void convertToTranslucent(Activity activity) {
        try {
            Class<?> optionsClass = Class.forName("android.app.ActivityOptions");
            Class<?> callbackClass = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callbackClass = c;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callbackClass, optionsClass);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            // not available on this platform
        }
    }
}
