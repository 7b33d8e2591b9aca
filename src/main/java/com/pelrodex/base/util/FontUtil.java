package com.pelrodex.base.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of game numbers and names (the system's condensed sans), plain or bold.
 */
public class FontUtil {
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static Typeface getBoldTypeface(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
