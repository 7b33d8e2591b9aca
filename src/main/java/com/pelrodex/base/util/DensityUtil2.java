package com.pelrodex.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * Density conversion and screen size.
 */
public class DensityUtil2 {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * A 16:9 player across the screen width.
     */
    public static int getPlayerHeight(Context context) {
        return getScreenWidth(context) * 9 / 16;
    }

    /**
     * Width in pixels of the text drawn at the given text size (pixels).
     */
    public static int getTextWidth(String text, float textSize) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
