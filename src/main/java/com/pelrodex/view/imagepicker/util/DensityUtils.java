package com.pelrodex.view.imagepicker.util;

import android.content.Context;
import android.util.TypedValue;

/** dp to pixels on the given screen. */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
