package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import lib.logging.core.util.AppLogger;

import com.pelrodex.advert.R;

/**
 * Base for the splash adverts. It adds a full-screen FrameLayout straight to the activity's
 * WindowManager, above the activity content.
 */
public class SplashViewHelper {

    /**
     * Static, so it refers only to the most recently shown splash view. Each show replaces the
     * reference, and a successful removal clears it.
     */
    static FrameLayout splashView;

    /**
     * Returns null when the activity is null or destroyed, or when adding the window throws.
     * Callers must check the result.
     */
    public static ViewGroup showSplashView(Activity context) {
        AppLogger.debug("getSplashView");
        try {
            if (context == null || context.isDestroyed()) {
                return null;
            }
            splashView = new FrameLayout(context);
            // The id is looked up again in removeSplashView, only for its log line.
            splashView.setId(R.id.add_tab_layout);
            WindowManager.LayoutParams mainParams = new WindowManager.LayoutParams();
            mainParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mainParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mainParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            WindowManager mainWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mainWindow.addView(splashView, mainParams);
            splashView.setBackgroundResource(R.drawable.home_flash);
            return splashView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removing a view that is not attached throws. That exception is caught and only printed.
     * splashView keeps its reference only when the removal fails.
     */
    public static void removeSplashView(Activity context) {
        if (context == null) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            AppLogger.debug("remove splash : " + context.findViewById(R.id.add_tab_layout));
            if (splashView != null) {
                wm.removeView(splashView);
                splashView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
