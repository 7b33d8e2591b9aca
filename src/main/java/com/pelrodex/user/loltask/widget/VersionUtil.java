/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.pelrodex.user.loltask.widget;

import android.os.Build;

public class VersionUtil {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
