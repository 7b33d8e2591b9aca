package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * Stand-in for Getui's GTIntentService (push service, not served). Started, it registers this
 * device: the client id (made once and kept in the "getui_sdk" prefs) goes to
 * onReceiveClientId, and the service is online. An intent with the extra "payload" (bytes) is a
 * transmitted message for onReceiveMessageData.
 */
public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        String cid = getSharedPreferences("getui_sdk", 0).getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            getSharedPreferences("getui_sdk", 0).edit().putString("cid", cid).commit();
        }
        onReceiveServicePid(context, android.os.Process.myPid());
        onReceiveClientId(context, cid);
        onReceiveOnlineState(context, true);
        byte[] payload = intent == null ? null : intent.getByteArrayExtra("payload");
        if (payload != null) {
            onReceiveMessageData(context, new GTTransmitMessage(payload));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
