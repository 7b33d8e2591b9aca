package com.evvenix.philer.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that passes its lifecycle to the components attached to it, and by default gives the
 * screen a white status bar with dark icons (shouldApplyBaseStyle).
 */
public class ActivityBase extends AppCompatActivity {
    private final List<ActivityComponent> components = new ArrayList<>();

    public void addComponent(ActivityComponent component) {
        if (!components.contains(component)) components.add(component);
    }

    public boolean shouldApplyBaseStyle() {
        return true;
    }

    /** ActivityBase screens close by back only (no swipe-back); screens may say so explicitly. */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Views whose own sideways drags a swipe-back must leave alone (pagers, inputs). ActivityBase
     * screens have no swipe-back, so there is nothing for them to lock.
     */
    public void addLockView(View view) {
    }

    public void removeLockView(View view) {
    }

    /** Whether the screen is only for a signed-in user; such screens override this. */
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        if (shouldApplyBaseStyle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityComponent c : new ArrayList<>(components)) c.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityComponent c : new ArrayList<>(components)) c.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityComponent c : new ArrayList<>(components)) c.onDestroy();
        components.clear();
    }
}
