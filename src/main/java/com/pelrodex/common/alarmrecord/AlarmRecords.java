package com.pelrodex.common.alarmrecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrodex.base.BaseApplication;

/**
 * The matches the user set a reminder for (match id to message), kept in SharedPreferences.
 */
public class AlarmRecords {
    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences("match_alarms", Context.MODE_PRIVATE);
    }

    public static boolean contains(String matchId) {
        return matchId != null && prefs().contains(matchId);
    }

    public static void add(String matchId, String message) {
        prefs().edit().putString(matchId, message).apply();
    }

    public static void remove(String matchId) {
        prefs().edit().remove(matchId).apply();
    }
}
