package com.pelrodex.view.widget;

import android.os.SystemClock;
import android.view.View;

/** Tells a second tap on the same view within half a second from a real one. */
public class ClickFilter {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < MIN_INTERVAL;
        if (!fast) {
            lastClickTime = now;
            lastViewId = id;
        }
        return fast;
    }
}
