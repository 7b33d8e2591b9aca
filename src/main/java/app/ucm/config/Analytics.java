package app.ucm.config;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Usage events (event id, optional label) and page views. The analytics service is not part of
 * the app: once enabled and initialised, events are written to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static boolean enabled;
    private static boolean initialized;

    /** Allowed to record (called early in the main process). */
    public static void enable() {
        enabled = true;
    }

    /** Started once the user has accepted the privacy agreement. */
    public static void init(Application application) {
        initialized = true;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(label == null ? eventId : eventId + ":" + label);
    }

    public static void trackPage(Context context, String pageName) {
        record("page:" + pageName);
    }

    private static void record(String event) {
        if (!enabled || !initialized) {
            return;
        }
        Log.d(TAG, event);
    }
}
