/*
 * Wraps an OrientationEventListener that, while enabled, maps the device's tilt to a requested
 * activity orientation, and also offers direct rotate, back-to-portrait and toggle calls. The flag
 * userLandscape, set only by toggleFullscreen, stops the sensor from pulling a landscape the user
 * asked for back to portrait when the device is held upright. Turning the device to either side
 * clears it. Call releaseListener when done so the sensor stops.
 */
package com.evvenix.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evvenix.player.WQBaseVideoPlayer;

/**
 * Turns the activity between portrait and landscape for the player: on request, and (while
 * enabled) as the device is turned.
 */
public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable = true;
    /**
     * True while landscape came from toggleFullscreen rather than from the sensor.
     */
    private boolean userLandscape;

    public OrientationUtils(Activity activity, WQBaseVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // ORIENTATION_UNKNOWN arrives when the device lies close to flat; ignoring it
                // keeps the current orientation for a phone lying on a table.
                if (!enable || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Degree bands: 61 to 119 gives reverse landscape, 241 to 299 landscape, and under
                // 20 or over 340 portrait. Readings in the gaps, such as 30 or 150, change
                // nothing, so small wobbles near a boundary do not flip the screen.
                if (degrees > 60 && degrees < 120) {
                    userLandscape = false;
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees > 240 && degrees < 300) {
                    userLandscape = false;
                    rotateToLandscape();
                } else if ((degrees < 20 || degrees > 340) && !userLandscape) {
                    backToPortrait();
                }
            }
        };
        setEnable(true);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // canDetectOrientation is false when no suitable sensor exists. The listener then stays
        // off even with enable true, and only the explicit calls turn the screen.
        if (enable && listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void rotateToLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void backToPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Landscape when portrait, else portrait. */
    public void toggleFullscreen() {
        int requested = activity.getRequestedOrientation();
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            userLandscape = false;
            backToPortrait();
        } else {
            userLandscape = true;
            rotateToLandscape();
        }
    }

    /** Once the video is ready, turning the device turns the player if enabled. */
    public void onPrepared() {
        setEnable(enable);
    }

    public void releaseListener() {
        listener.disable();
    }
}
