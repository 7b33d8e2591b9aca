/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

/** A splash (type 1) or interstitial (type 0) ad of a slot; it loads nothing. */
public class Controller {
    private Listener listener;

    public Controller(String slotId, int type) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
    }

    public void show() {
    }

    public void setVideoListener(VideoListener listener) {
    }
}
