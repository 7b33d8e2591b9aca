package com.pelrodex.base.util;

import android.os.Build;

/**
 * Whether shared-element transitions can run.
 */
public class TransitionUtil {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
