/*
 * Answers connectivity questions from the active NetworkInfo, looked up through the application
 * context, and shows a tip through ToastUtil when there is no connection. checkNetwork joins the
 * availability check with that tip. registerNetworkListener adds a default-network callback that
 * posts the same tip to BaseApplication.mainHandler each time the default network is lost. The
 * static listening flag limits that callback to one registration per process.
 */
package com.pelrodex.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Network state and the no-network tip.
 */
public class NetworkUtil {
    private static final String NO_NETWORK_TIP = "网络不给力，请检查网络设置";
    /**
     * Set only after a registration goes through, so a call with a null context or no
     * ConnectivityManager lets a later call try again.
     */
    private static boolean listening;

    /**
     * Shared lookup for the three queries. It gives null for a null context or a missing service,
     * and getActiveNetworkInfo can itself give null when no network is active; each caller reads
     * null as not connected.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // A connected network of another type, such as ethernet, answers false here and in
        // isMobileConnected, while isNetworkAvailable answers true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when connected; otherwise shows the no-network tip and answers false.
     */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        showNetworkError(context);
        return false;
    }

    public static void showNetworkError(Context context) {
        ToastUtil.show(context, NO_NETWORK_TIP);
    }

    /**
     * Shows the no-network tip whenever the connection is lost (registered once per process).
     */
    public static void registerNetworkListener(final Context context) {
        if (listening || context == null) {
            return;
        }
        // The callback keeps the application context, not the caller's, because it stays
        // registered after this call returns.
        final Context app = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                // Without a handler argument, onLost is not called on the main thread, so the
                // toast is posted to the main handler.
                com.pelrodex.base.BaseApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError(app);
                    }
                });
            }
        });
        listening = true;
    }
}
