/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner ad view; it loads nothing and stays empty. */
public class View extends FrameLayout {
    private final Controller videoController = new Controller("", 2);

    public View(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
    }

    public void setSize(Size size) {
    }

    public Controller getVideoController() {
        return videoController;
    }

    public void load(String slotId) {
    }

    public void destroy() {
    }
}
