package com.pelrodex.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.R;

/**
 * Colours by theme attribute (R.attr.t_1 ...) or colour resource, and the app's theme.
 */
public class ThemeUtils {
    public static boolean isNightMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    public static int getTheme() {
        return R.style.AppTheme;
    }

    /**
     * The colour of a theme attribute, or of a colour resource when the id is not an attribute.
     */
    public static int getAttrColor(Context context, int attrOrColor) {
        if (context.getResources().getResourceTypeName(attrOrColor).equals("attr")) {
            TypedArray a = context.obtainStyledAttributes(new int[]{attrOrColor});
            try {
                return a.getColor(0, 0);
            } finally {
                a.recycle();
            }
        }
        return context.getResources().getColor(attrOrColor);
    }

    /**
     * Colours a text view's text, or any other view's background.
     */
    public static void apply(int attrOrColor, View view) {
        if (view == null) {
            return;
        }
        int color = getAttrColor(view.getContext(), attrOrColor);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
