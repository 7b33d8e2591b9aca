/*
 * Hides the two side panels right away or after a delay posted on one main-thread Handler. Each
 * panel has a single pending Runnable kept in a static field, so scheduling again cancels the
 * earlier one and the 3 s count restarts from the latest call.
 */
package com.evvenix.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Hides the settings and quality side panels, at once or 3 s after the last touch.
 */
public class PanelUtil {
    private static final long HIDE_DELAY_MS = 3000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable hideSetting;
    private static Runnable hideQuality;

    public static void hideSettingPanel(View panel) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public static void hideQualityPanel(View panel) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public static void scheduleHideSettingPanel(Context context, final View panel) {
        // Cancelling first keeps a single pending hide per panel: with calls at 0 s and 2 s, the
        // panel hides at 5 s, not at 3 s.
        cancelHideSettingPanel();
        hideSetting = new Runnable() {
            @Override
            public void run() {
                hideSettingPanel(panel);
            }
        };
        handler.postDelayed(hideSetting, HIDE_DELAY_MS);
    }

    public static void scheduleHideQualityPanel(Context context, final View panel) {
        cancelHideQualityPanel();
        hideQuality = new Runnable() {
            @Override
            public void run() {
                hideQualityPanel(panel);
            }
        };
        handler.postDelayed(hideQuality, HIDE_DELAY_MS);
    }

    public static void cancelHideSettingPanel() {
        if (hideSetting != null) {
            handler.removeCallbacks(hideSetting);
            // Clearing the field turns a second cancel into a no-op.
            hideSetting = null;
        }
    }

    public static void cancelHideQualityPanel() {
        if (hideQuality != null) {
            handler.removeCallbacks(hideQuality);
            hideQuality = null;
        }
    }
}
