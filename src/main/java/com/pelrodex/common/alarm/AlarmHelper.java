/*
 * Schedules and cancels match reminders through AlarmManager and records each one in AlarmRecords.
 * The alarm time is the start timestamp in seconds, turned into milliseconds, less five minutes.
 * Each PendingIntent is keyed by the hash of its match id, so setting the same match again
 * replaces its alarm, and cancelling needs only the id.
 */
package com.pelrodex.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.common.alarmrecord.AlarmRecords;

/**
 * Match reminders: an alarm five minutes before the start (times in seconds) that shows a
 * notification (AlarmReceiver).
 */
public class AlarmHelper {
    static final String EXTRA_MATCH_ID = "match_id";
    static final String EXTRA_MESSAGE = "message";
    private static final long LEAD = 5 * 60 * 1000L;

    private static long alarmTime(String timestamp) {
        try {
            // A start of 600 s becomes 600000 ms minus 300000 ms, so the alarm is at 300000 ms.
            return Long.parseLong(timestamp.trim()) * 1000L - LEAD;
        } catch (Exception e) {
            // A null or unparsable timestamp gives 0, which isTooLate treats as already past.
            return 0;
        }
    }

    /** True when it is already past five minutes before the start. */
    public static boolean isTooLate(String timestamp) {
        return alarmTime(timestamp) <= System.currentTimeMillis();
    }

    public static void setAlarm(String timestamp, String matchId, String message) {
        Context context = BaseApplication.appContext;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, alarmTime(timestamp), pending(context, matchId, message));
        AlarmRecords.add(matchId, message);
    }

    public static void cancelAlarm(String matchId) {
        Context context = BaseApplication.appContext;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras play no part when PendingIntents are matched, so the null message still finds the
        // alarm that was set with one.
        manager.cancel(pending(context, matchId, null));
        AlarmRecords.remove(matchId);
    }

    private static PendingIntent pending(Context context, String matchId, String message) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_MATCH_ID, matchId);
        intent.putExtra(EXTRA_MESSAGE, message);
        // With FLAG_UPDATE_CURRENT, setting a match that already has a pending alarm swaps in the
        // new message.
        return PendingIntent.getBroadcast(context, matchId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
