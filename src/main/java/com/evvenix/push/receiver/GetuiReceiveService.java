/*
 * Receives callbacks from the GeTui SDK's intent service. The only lasting effect is storing the
 * client id the SDK assigns; the remaining callbacks return without changing shared state.
 */
package com.evvenix.push.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiReceiveService extends GTIntentService {
    public GetuiReceiveService() {
    }

    public void onReceiveServicePid(Context context, int pid) {
        String logMessage = "onReceiveServicePid -> pid = " + pid;
    }

    public void onReceiveClientId(Context context, String clientId) {
        String logMessage = "cid onReceiveClientId -> clientid = " + clientId;
        // The id goes into the private "GeTui" preferences under key "cid". commit writes
        // synchronously, so the value is stored when the callback returns, and a later id
        // overwrites the earlier one.
        SharedPreferences sp = this.getSharedPreferences("GeTui", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = sp.edit();
        edi.putString("cid", clientId);
        edi.commit();
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if(gtTransmitMessage == null) {
            return;
        }

        byte[] payload = gtTransmitMessage.getPayload();
    }

    public void onReceiveOnlineState(Context context, boolean online) {
        String logMessage = "onReceiveOnlineState -> online = " + online;
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        String logMessage = "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString();
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationMessage) {
    }
}
