package com.pelrodex.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.base.mvp.MVPActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: swipe-back (from BaseSwipeBackActivity), an optional presenter (from
 * MVPActivity), the default status bar, and the statics that track the open screens (kept by the
 * lifecycle callbacks that HomeInitializer registers).
 */
public class BaseActivity<T extends BasePresenter2> extends MVPActivity<T> {
    /** The screen created or resumed last. */
    public static Activity currentActivity;
    /** Open screens, oldest first. */
    public static List<Activity> activities = new ArrayList<>();

    @Override
    protected Class<T> getPresenterClass() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useDefaultStatusBar()) {
            setStatusBar();
        }
    }

    /**
     * Screens that draw their own status bar return false.
     */
    public boolean useDefaultStatusBar() {
        return true;
    }

    /**
     * Light status bar with dark icons, content kept below it.
     */
    public void setStatusBar() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
