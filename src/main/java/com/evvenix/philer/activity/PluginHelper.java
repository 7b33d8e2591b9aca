package com.evvenix.philer.activity;

import android.app.Activity;

/** A component set up by init, which runs onCreate with the host activity. */
public class PluginHelper extends ActivityComponent {

    public void init(Activity activity) {
        attach(activity);
        onCreate(activity);
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        onResume();
    }
}
