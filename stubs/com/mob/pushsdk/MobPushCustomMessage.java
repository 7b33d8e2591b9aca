package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for MobPush's custom (silent) message (push service, not served): its extras. */
public class MobPushCustomMessage implements Serializable {
    private final HashMap<String, String> extrasMap;

    public MobPushCustomMessage(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    @Override
    public String toString() {
        return "MobPushCustomMessage" + extrasMap;
    }
}
