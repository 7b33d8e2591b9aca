package com.pelrodex.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.ucm.config.ThumbnailLoader;

/**
 * JSON files bundled in assets, read into beans.
 */
public class JsonAssetUtil {
    /**
     * Reads the asset (with or without a ".json" ending) into the given class; null when it is
     * missing or unreadable.
     */
    public static <T> T parseAsset(Context context, String name, Class<T> type) {
        String json = readText(context, name);
        if (json == null && !name.endsWith(".json")) {
            json = readText(context, name + ".json");
        }
        if (json == null) {
            return null;
        }
        try {
            return ThumbnailLoader.getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
