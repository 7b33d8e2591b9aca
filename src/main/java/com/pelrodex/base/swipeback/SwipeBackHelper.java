package com.pelrodex.base.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.pelrodex.base.swipeback.util.ActivityTranslucentHelper;

/**
 * Joins a SwipeBackLayout to an activity: the window gets a transparent background at create, the
 * layout takes over the content after create, and the window turns opaque when leaving.
 */
public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate(boolean gestureEnabled) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(activity);
        swipeBackLayout.setEnableGesture(gestureEnabled);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
        swipeBackLayout.setBackgroundColor(Color.WHITE);
    }

    public void onFinish() {
        if (swipeBackLayout != null && swipeBackLayout.translucent && !swipeBackLayout.keepTranslucent) {
            ActivityTranslucentHelper.convertFromTranslucent(activity);
            swipeBackLayout.translucent = false;
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
