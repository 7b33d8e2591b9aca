/*
 * Receives a broadcast carrying string extras with a getui_ prefix and acts only when a running
 * process is named exactly as the getui_pkg_name extra. isAppAlive makes that check, and onReceive
 * then chooses a route from the getui_type extra.
 */
package com.evvenix.push.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lib.logging.core.util.AppLogger;

import com.pelrodex.base.util.RouterUtil;

import java.util.List;

public class GeTuiNotificationReceiver extends BroadcastReceiver {
    public GeTuiNotificationReceiver() {
    }

    /**
     * Compares each running process name with packageName by exact equality, so a secondary
     * process such as name:remote does not match; an empty process list gives false.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List procInfos = activityManager.getRunningAppProcesses();

        for(int i = 0; i < procInfos.size(); ++i) {
            if(((ActivityManager.RunningAppProcessInfo)procInfos.get(i)).processName.equals(packageName)) {
                String.format("the %s is running, isAppAlive return true", new Object[]{ packageName });
                return true;
            }
        }

        String.format("the %s is not running, isAppAlive return false", new Object[]{ packageName });
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug("GeTuiNotificationReceiver ： onReceive");
        String pkgName = intent.getStringExtra("getui_pkg_name");
        String id = intent.getStringExtra("getui_id");
        String type = intent.getStringExtra("getui_type");
        String data = intent.getStringExtra("getui_data");
        String uri = intent.getStringExtra("getui_uri");
        // Type "9" opens the getui_data extra as a URI, "11" passes it as the url of a web page
        // bundle, and any other type, including a missing one, opens getui_uri; when no process
        // matches, nothing happens.
        if (isAppAlive(context, pkgName)) {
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
    }
}
