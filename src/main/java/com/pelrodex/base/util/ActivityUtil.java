/*
 * Starts and finishes screens, with each overload handing its work to the next. A class becomes an
 * Intent and goes to startActivity(Context, Intent); a name is resolved to a class first; the
 * for-result calls follow the same path. Null arguments make a call return without doing anything,
 * and a missing handler is caught and printed rather than thrown.
 */
package com.pelrodex.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrodex.router.RouteTable;

/**
 * Starting and finishing screens.
 */
public class ActivityUtil {
    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(context, intent);
    }

    /**
     * Starts the screen named by a class name or a route path ("/login"). Answers whether a
     * screen of the app was found for it.
     */
    public static boolean startActivity(Context context, String name, Bundle extras) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        // Only a name starting with "/" is looked up in RouteTable; when the lookup finds nothing,
        // the same string is tried as a class name, so an unknown path ends in
        // ClassNotFoundException and false.
        Class<?> target = name.startsWith("/") ? RouteTable.find(name) : null;
        if (target == null) {
            try {
                target = Class.forName(name);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        startActivity(context, target, extras);
        return true;
    }

    /**
     * Starts the intent; from a non-activity context it gets a new task. Nothing handling it is
     * not an error.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the framework throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode) {
        startActivityForResult(activity, target, null, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, Bundle extras, int requestCode) {
        if (activity == null || target == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void finish(Activity activity) {
        // The isFinishing check keeps repeated calls from calling finish again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishWithResult(Activity activity, int resultCode, Bundle data) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // The result has to be set before finish for the calling screen to receive it.
        activity.setResult(resultCode, intent);
        finish(activity);
    }
}
