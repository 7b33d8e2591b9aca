/*
 * On Lollipop and later, setup lets the window draw behind the status bar. It stores the top and
 * right system-window insets each time the decor view receives insets, and passes them to the
 * listener. Because setOnPaddingChangeListener immediately reports the last stored values, a
 * listener set after the insets arrive still gets them. Below Lollipop nothing is changed, both
 * fields stay 0, and the listener gets onPaddingChanged(0).
 */
package com.pelrodex.view.imagepicker.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lays a screen under the status bar (mode 1: translucent bar, mode 2: also drawn behind it) and
 * tells the screen the insets it then has to keep free: the status bar's height, and in landscape
 * the navigation bar on the right.
 */
public class StatusBarHelper2 {
    public interface OnPaddingChangeListener {
        void onPaddingChanged(int statusBarHeight, int rightPadding);

        void onPaddingChanged(int statusBarHeight);
    }

    private OnPaddingChangeListener listener;
    private int statusBarHeight;
    private int rightInset;

    public static StatusBarHelper2 setup(Activity activity, int mode) {
        final StatusBarHelper2 helper = new StatusBarHelper2();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = activity.getWindow().getDecorView();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Mode 2 makes the bar fully transparent; any other mode gets a semi-transparent
            // black.
            activity.getWindow().setStatusBarColor(mode == 2 ? Color.TRANSPARENT : 0x66000000);
            // LAYOUT_STABLE keeps the layout as if the bars were shown, and LAYOUT_FULLSCREEN lets
            // content extend under the status bar.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    helper.statusBarHeight = insets.getSystemWindowInsetTop();
                    helper.rightInset = insets.getSystemWindowInsetRight();
                    helper.notifyListener();
                    // The insets are still handed to the view's default handling after being
                    // recorded.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
        return helper;
    }

    public void setOnPaddingChangeListener(OnPaddingChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener == null) return;
        // The two-argument form is used only when a right inset exists. For example, a 126 px
        // landscape navigation bar gives (statusBarHeight, 126).
        if (rightInset > 0) listener.onPaddingChanged(statusBarHeight, rightInset);
        else listener.onPaddingChanged(statusBarHeight);
    }
}
