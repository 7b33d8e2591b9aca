package com.evvenix.philer.activity;

import android.app.Activity;

/**
 * A piece of a screen that lives as long as its activity. attach hands it the activity; an
 * ActivityBase then passes its resume, pause and destroy on to it.
 */
public class ActivityComponent {
    protected Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).addComponent(this);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
