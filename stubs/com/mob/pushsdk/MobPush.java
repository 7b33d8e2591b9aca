package com.mob.pushsdk;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MobPush (push service, not served). It takes the alias (kept here, and confirmed
 * to the receivers with error code 0) and hands the messages that the push channel delivers
 * (deliver) to the registered receivers.
 */
public class MobPush {
    public static final int ALIAS_SET = 1;
    public static final int ALIAS_DELETE = 2;

    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static String alias;

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void setAlias(String newAlias) {
        alias = newAlias;
        for (MobPushReceiver r : receivers) {
            r.onAliasCallback(MobSDK.getContext(), newAlias, ALIAS_SET, 0);
        }
    }

    public static synchronized void deleteAlias() {
        String old = alias;
        alias = null;
        for (MobPushReceiver r : receivers) {
            r.onAliasCallback(MobSDK.getContext(), old, ALIAS_DELETE, 0);
        }
    }

    public static synchronized String getAlias() {
        return alias;
    }

    /** Where the push channel hands in a custom message: every receiver gets it. */
    public static void deliver(MobPushCustomMessage message) {
        List<MobPushReceiver> copy;
        synchronized (MobPush.class) {
            copy = new ArrayList<>(receivers);
        }
        for (MobPushReceiver r : copy) {
            r.onCustomMessageReceive(MobSDK.getContext(), message);
        }
    }
}
