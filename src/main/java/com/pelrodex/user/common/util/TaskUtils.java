package com.pelrodex.user.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First visit of the task wall: check answers true once the wall has been seen before, and marks
 * it seen.
 */
public class TaskUtils {
    private static final String PREFS = "user_task";
    private static final String KEY_SEEN = "task_wall_seen";

    public static boolean check(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean seen = prefs.getBoolean(KEY_SEEN, false);
        if (!seen) {
            prefs.edit().putBoolean(KEY_SEEN, true).apply();
        }
        return seen;
    }
}
