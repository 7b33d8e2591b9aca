/*
 * Handles the broadcast that AlarmHelper schedules. It removes the match from AlarmRecords,
 * because its reminder has now fired, and then posts an auto-cancelling notification. The
 * notification uses the app's icon and label as its icon and title and the stored message as its
 * text.
 */
package com.pelrodex.common.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelrodex.common.alarmrecord.AlarmRecords;

/**
 * Shows a match reminder when its alarm goes off (on the "matchtips" channel).
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String matchId = intent.getStringExtra(AlarmHelper.EXTRA_MATCH_ID);
        String message = intent.getStringExtra(AlarmHelper.EXTRA_MESSAGE);
        // Without a match id there is neither a record to clear nor a notification id to use.
        if (matchId == null) {
            return;
        }
        AlarmRecords.remove(matchId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "matchtips")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash of the match id, the same key the alarm uses, so a
        // repeat reminder for one match replaces the earlier notification.
        manager.notify(matchId.hashCode(), builder.build());
    }
}
