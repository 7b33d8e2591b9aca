/*
 * Reads the screen width in pixels and whether the orientation is landscape, from the given
 * context's resources.
 */
package com.valretix.commom.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
