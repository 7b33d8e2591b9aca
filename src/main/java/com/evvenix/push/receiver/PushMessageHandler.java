/*
 * Turns push payloads into app actions; each payload is a map with string keys such as type, data
 * and uri. handleNewsPush, fed by the MobPush custom message receiver, posts an UpdateMessageBean
 * on the default EventBus for types "0" and "1". dispatchMessageBundle, reached from a
 * notification's msg extra, takes the extras map from the message and passes it to
 * dispatchPushData, which routes to a URI or a web page only while this app's own process is
 * running.
 */
package com.evvenix.push.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.push.R;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.entity.UpdateMessageBean;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.RouterUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushMessageHandler {
    public PushMessageHandler() {
    }

    public static void handleNewsPush(Context context, HashMap<String, String> pushData) {
        try {
            String type = pushData.get("type");
            String title = pushData.get("title");
            String content = pushData.get("content");
            String data = pushData.get("data");
            String uri = pushData.get("uri");
            String id = pushData.get("id");
            // Combines the news router host, port 8888, the game alias and data as the id, e.g.
            // data "42" gives a link ending in /newsDetail?game_alias=<alias>&id=42.
            String url = new StringBuilder("exampleapp://").append(context.getString(R.string.router_host_news)).append(":8888")
                    .append("/newsDetail?game_alias=").append(AppUtil.getGameAlias()).append("&id=").append(data).toString();
            // Types "0" and "1" post an update event; failures post it as well
            if(!"0".equals(type) && !"1".equals(type)) {
                if(!TextUtils.isEmpty(title)) {
                    boolean isContentEmpty = TextUtils.isEmpty(content);
                }
            } else {
                EventBus.getDefault().post(new UpdateMessageBean(true));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            EventBus.getDefault().post(new UpdateMessageBean(true));
        }
    }

    /**
     * Performs the same exact-name scan as the broadcast receiver's check; dispatchPushData passes
     * the app's own package name, which matches its main process.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List procInfos = activityManager.getRunningAppProcesses();

        for (int i = 0; i < procInfos.size(); ++i) {
            if (((ActivityManager.RunningAppProcessInfo) procInfos.get(i)).processName.equals(packageName)) {
                String.format("the %s is running, isAppAlive return true", new Object[]{packageName});
                return true;
            }
        }

        String.format("the %s is not running, isAppAlive return false", new Object[]{packageName});
        return false;
    }

    public static void dispatchPushData(Context context, HashMap<String, String> pushData) {
        try {
            String type = pushData.get("type");
            String title = pushData.get("title");
            String content = pushData.get("content");
            String data = pushData.get("data");
            String uri = pushData.get("uri");
            String id = pushData.get("id");
            // Routing follows the broadcast receiver's rule: type "9" opens data as a URI, "11"
            // opens data as a web page url, and any other type, including a missing one, opens
            // uri.
            if (PushMessageHandler.isAppAlive(context, context.getPackageName())) {
                if ("9".equals(type)) {
                    RouterUtil.openUri(context, data);
                } else if ("11".equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data);
                    RouterUtil.openWebPage(context, bundle);
                } else {
                    RouterUtil.openUri(context, uri);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void dispatchMessageBundle(Bundle bundle) {
        try {
            // The cast throws for any Serializable other than MobPushNotifyMessage, and the catch
            // below handles it; the application context is used because this method receives no
            // Context.
            MobPushNotifyMessage message = (MobPushNotifyMessage) bundle.getSerializable("msg");
            if (message != null) {
                HashMap extrasMap = message.getExtrasMap();
                if (extrasMap != null) {
                    PushMessageHandler.dispatchPushData(BaseApplication.appContext, extrasMap);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
