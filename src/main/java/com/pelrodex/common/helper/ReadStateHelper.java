package com.pelrodex.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which articles the user has read, per channel (game): kept in SharedPreferences.
 */
public class ReadStateHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("news_read_state", Context.MODE_PRIVATE);
    }

    private static String key(String channel, String id) {
        return channel + "_" + id;
    }

    public static void saveReadRecord(Context context, String id, String channel) {
        if (context == null || id == null) {
            return;
        }
        prefs(context).edit().putBoolean(key(channel, id), true).apply();
    }

    /**
     * The read ids among the given ones (mapped to true); unread ids are left out.
     */
    public static Map<String, Boolean> getReadStates(Context context, List<String> ids, String channel) {
        Map<String, Boolean> states = new HashMap<>();
        if (context == null || ids == null) {
            return states;
        }
        SharedPreferences sp = prefs(context);
        for (String id : ids) {
            if (id != null && sp.getBoolean(key(channel, id), false)) {
                states.put(id, true);
            }
        }
        return states;
    }
}
