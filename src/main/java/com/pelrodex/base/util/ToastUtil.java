package com.pelrodex.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrodex.base.BaseApplication;

/**
 * Short toasts. Empty messages are not shown; without a context the application's is used.
 */
public class ToastUtil {
    public static void show(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : BaseApplication.appContext;
        if (ctx == null) {
            return;
        }
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        show(null, message);
    }

    /**
     * The message shown when the server answers with an error.
     */
    public static void showApiErrorTip(Context context) {
        show(context, "服务器开小差了，请稍后再试");
    }
}
