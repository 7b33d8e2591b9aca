package com.tencent.mtt.game.base.utils;

/** The player's log, to android.util.Log under the tag "GamePlayer". */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d("GamePlayer", tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        android.util.Log.v("GamePlayer", tag + ": " + msg);
    }
}
