package com.pelrodex.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;

/**
 * The game this app serves (Clash of Clans, alias "blzz") and what it offers, plus app identity.
 */
public class AppUtil {
    private static final String GAME_ALIAS = "blzz";
    private static final String GAME_NAME = "部落冲突";
    private static final long CLICK_INTERVAL = 500;
    private static long lastClick;

    public static String getGameAlias() {
        return GAME_ALIAS;
    }

    public static String getGameName() {
        return GAME_NAME;
    }

    /**
     * The app's id on the server, as set at start (AccountManager.setAppId).
     */
    public static String getGameId() {
        String appId = AccountManager.getInstance().getAppId();
        return appId == null ? "" : appId;
    }

    public static String getAppName() {
        Context context = BaseApplication.appContext;
        if (context == null) {
            return AppConfig.appName;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return TextUtils.isEmpty(label) ? AppConfig.appName : label.toString();
    }

    public static String getDeviceId() {
        Context context = BaseApplication.appContext;
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * False for a second tap within half a second of the last accepted one.
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < CLICK_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }

    /**
     * True on the app's first run only: the first call records that the app has run.
     */
    public static boolean isFirstRun() {
        SharedPreferences prefs = BaseApplication.appContext.getSharedPreferences("app_run", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("first_run", true);
        if (first) {
            prefs.edit().putBoolean("first_run", false).apply();
        }
        return first;
    }

    public static boolean isChannelA() {
        return "a".equalsIgnoreCase(AppConfig.channel);
    }

    public static boolean isChannelB() {
        return "b".equalsIgnoreCase(AppConfig.channel);
    }

    public static boolean isLolApp() {
        return "lol".equals(GAME_ALIAS);
    }

    public static boolean isLscsApp() {
        return "lscs".equals(GAME_ALIAS);
    }

    public static boolean isLscsGame() {
        return isLscsApp();
    }

    /** Games whose collections include matches. */
    public static boolean isMatchGame() {
        return "lol".equals(GAME_ALIAS) || "wzry".equals(GAME_ALIAS);
    }

    /** Games that have news and circles only. */
    public static boolean isNewsOnlyGame() {
        return false;
    }

    /** Players of this game have game cards (player tags) and game data. */
    public static boolean isGameUser() {
        return "blzz".equals(GAME_ALIAS);
    }

    public static boolean isCardsAvailable() {
        return isGameUser();
    }

    public static boolean isGameMaterialsEnabled() {
        return isGameUser();
    }

    public static boolean isGameListDisabled() {
        return false;
    }

    public static boolean isVipAvailable() {
        return true;
    }
}
