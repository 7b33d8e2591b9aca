package com.pelrodex.base.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * The app's storage roots and free space.
 */
public class StorageUtil {
    /**
     * The app's folder on shared storage (its external files dir), ending in "/".
     */
    public static String getRootPath(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The app's private data folder, ending in "/".
     */
    public static String getDataPath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static long getFreeSpace(String path) {
        try {
            File file = new File(path);
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            if (file == null) {
                return 0;
            }
            StatFs stat = new StatFs(file.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
