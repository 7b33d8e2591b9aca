package com.pelrodex.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saving images and managing the app's files: sizes, copies, deletes.
 */
public class BitmapSaver {
    /**
     * Saves the bitmap as a JPEG in the app's image folder and tells the gallery. Returns its
     * path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppConfig.imagePath);
        if (!dir.isAbsolute()) {
            dir = new File(BaseApplication.appContext.getExternalFilesDir(null), AppConfig.imagePath);
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!save(bitmap, file.getAbsolutePath())) {
            return null;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        BaseApplication.appContext.sendBroadcast(scan);
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap to the path (PNG for a .png path, else JPEG).
     */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scales the image down to fit the given size and saves it as a JPEG in the cache. Returns
     * the new path, or the original one when it could not be read.
     */
    public static String compress(Context context, String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return path;
        }
        float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (ratio < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        return save(bitmap, out.getAbsolutePath()) ? out.getAbsolutePath() : path;
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf is set (a file is
     * simply deleted).
     */
    public static void delete(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf || file.isFile()) {
            file.delete();
        }
    }

    /**
     * Clears the app's cache folders.
     */
    public static void clearAppCache(Context context) {
        delete(context.getCacheDir(), false);
        if (context.getExternalCacheDir() != null) {
            delete(context.getExternalCacheDir(), false);
        }
        delete(new File(AppConfig.cachePath), false);
        delete(new File(AppConfig.tempPath), false);
    }

    public static long getDirSize(String path) {
        return path == null ? 0 : size(new File(path));
    }

    private static long size(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * 512 -> "512B", 2048 -> "2.00KB", then MB and GB.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
