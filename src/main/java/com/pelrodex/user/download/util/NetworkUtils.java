/*
 * Reads the active network from the system ConnectivityManager and answers connection questions
 * for downloads. Each connection check treats a missing service or a missing active network as not
 * connected, and the mobile-data answer comes from NetworkSaverPrefs rather than from the
 * connection itself.
 */
package com.pelrodex.user.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.network.NetworkSaverPrefs;

/**
 * Connection checks of the download manager.
 */
public class NetworkUtils {

    /**
     * Returns null when the connectivity service is unavailable or no network is active, so both
     * callers below check for null before reading it.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Mobile data may carry downloads unless the user turned the network saver on. */
    public static boolean isMobileDownloadAllowed(Context context) {
        return !NetworkSaverPrefs.isNetworkSaverOn(context, false);
    }

    public static void handleNoNetwork(Context context) {
        ToastUtil.show(context, "网络已断开，请连接后重试");
    }
}
