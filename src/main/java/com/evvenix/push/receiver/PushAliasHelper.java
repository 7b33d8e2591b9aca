/*
 * Registers a MobPush receiver and binds the current user's id as the push alias, so that pushes
 * can target that user. initPush does the registration and the binding on a new thread, and
 * setAlias and clearAlias change the alias afterwards. Custom messages reach the shared static
 * receiver, which decodes the pushData extra as JSON and hands the resulting map to
 * PushMessageHandler.handleNewsPush.
 */
package com.evvenix.push.receiver;

import android.content.Context;

import lib.logging.core.util.AppLogger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evvenix.push.core.BasePushHelper;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.pelrodex.base.AccountManager;

import java.util.HashMap;

public class PushAliasHelper extends BasePushHelper {
    private static MobPushReceiver pushReceiver = new MobPushReceiver() {
        public void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage) {
            AppLogger.debug(new StringBuilder("onCustomMessageReceive : ").append(customMessage.toString()).toString());
            try {
                // pushData is read as a JSON object with string values, e.g. {"type":"1"} becomes
                // a map with type mapped to "1"; malformed JSON throws, is only printed, and
                // handleNewsPush is not called.
                String pushData = customMessage.getExtrasMap().get("pushData");
                HashMap maps = (HashMap) JSON.parseObject(pushData, new TypeReference<HashMap<String, String>>() {
                });
                PushMessageHandler.handleNewsPush(context, maps);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage notifyMessage) {
            AppLogger.debug(new StringBuilder("onNotifyClick :").append(notifyMessage.toString()).toString());
        }

        public void onNotifyMessageReceive(Context context, MobPushNotifyMessage notifyMessage) {
            AppLogger.debug(new StringBuilder("onNotifyMessageReceive:").append(notifyMessage.toString()).toString());
        }

        public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
        }

        public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
        }
    };

    public PushAliasHelper() {
    }

    public static void setAlias(String uid) {
        MobPush.setAlias(uid);
    }

    public static void clearAlias() {
        MobPush.deleteAlias();
    }

    public static void initPush() {
        // The thread is started and not joined, so initPush returns before the receiver is added
        // and the alias is set; this catch covers only creating and starting the thread, not
        // failures inside run.
        try {
            (new Thread(new Runnable() {
                public void run() {
                    MobPush.addPushReceiver(PushAliasHelper.pushReceiver);
                    MobPush.setAlias(AccountManager.getInstance().getUserId());
                }
            })).start();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
