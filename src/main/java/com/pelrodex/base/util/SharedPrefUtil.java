/*
 * Stores and reads values in named private SharedPreferences files reached through
 * BaseApplication.appContext. put chooses the typed setter from the value's runtime class, and get
 * chooses the typed getter from the default's class. A value must therefore be read with a default
 * of the type it was written with: an Integer read with a Long default makes SharedPreferences
 * throw ClassCastException.
 */
package com.pelrodex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrodex.base.BaseApplication;

/**
 * Values in named SharedPreferences files; the type of the default decides how a value is read.
 */
public class SharedPrefUtil {
    private static SharedPreferences prefs(String file) {
        return BaseApplication.appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        // Any other type, Double included, is stored as its toString text. A null value goes to
        // putString as null, which removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a get right afterwards already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object get(String file, String key, Object defaultValue) {
        SharedPreferences sp = prefs(file);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // With a null default, an absent key reads as null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
