package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for MobPush's notification message (push service, not served): title, content and
 * extras. A tapped notification opens the app's push activity with it under the extra "msg".
 */
public class MobPushNotifyMessage implements Serializable {
    private final String title;
    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(String title, String content, HashMap<String, String> extrasMap) {
        this.title = title;
        this.content = content;
        this.extrasMap = extrasMap;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    @Override
    public String toString() {
        return "MobPushNotifyMessage{" + title + ", " + content + ", " + extrasMap + "}";
    }
}
