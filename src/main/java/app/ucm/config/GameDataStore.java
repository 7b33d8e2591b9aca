package app.ucm.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrodex.base.BaseApplication;

/**
 * The app's stored values (SharedPreferences): in a named file, or in the default file when no
 * file is named.
 */
public class GameDataStore {
    private static final String DEFAULT_FILE = "game_data_store";

    private static SharedPreferences prefs(String file) {
        return BaseApplication.appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The string under the key in the default file, or null. */
    public static String getString(String key) {
        return getString(DEFAULT_FILE, key);
    }

    /** The string under the key in the file, or null. */
    public static String getString(String file, String key) {
        return prefs(file).getString(key, null);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(DEFAULT_FILE, key, defaultValue);
    }

    public static boolean getBoolean(String file, String key, boolean defaultValue) {
        return prefs(file).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static long getLong(String file, String key, long defaultValue) {
        return prefs(file).getLong(key, defaultValue);
    }

    public static void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        remove(DEFAULT_FILE, key);
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
