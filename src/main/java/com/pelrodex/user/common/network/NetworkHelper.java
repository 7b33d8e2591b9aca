/*
 * A thin wrapper for the task screens. The availability check hands off to
 * NetworkUtils.isConnected, and the error helper only shows a fixed toast without checking
 * anything.
 */
package com.pelrodex.user.common.network;

import android.content.Context;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.download.util.NetworkUtils;

/**
 * Connection check of the task screens.
 */
public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static void showNetworkError(Context context) {
        ToastUtil.show(context, "网络不给力，请检查网络设置");
    }
}
