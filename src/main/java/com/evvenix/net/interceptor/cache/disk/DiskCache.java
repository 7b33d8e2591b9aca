/*
 * Keeps text answers as files, one per key, in a folder named http under the app's cache
 * directory. Reads and writes are synchronized on the shared instance. Each key is used as a file
 * name exactly as given, and encodeKey turns any string into a name suited to that.
 */
package com.evvenix.net.interceptor.cache.disk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Answers kept on disk (one file per key under the cache dir's "http" folder), read back when a
 * request asks for the cache or the network is down.
 */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;

    private DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "http");
        dir.mkdirs();
    }

    public static synchronized DiskCache getInstance(Context context) {
        // A new instance replaces the old one when the given context's cache directory differs
        // from the one in use.
        if (instance == null || !instance.dir.getParentFile().equals(context.getCacheDir())) {
            instance = new DiskCache(context);
        }
        return instance;
    }

    /**
     * Gives the MD5 digest of the key's UTF-8 bytes as 32 lowercase hex characters. If MD5 fails,
     * it falls back to the decimal hashCode, which may begin with a minus sign.
     */
    public static String encodeKey(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    public synchronized String get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The array is sized to the file's length when the file is opened. The loop repeats
            // because read may return fewer bytes than asked, and it stops early if the file turns
            // out shorter.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (Exception e) {
            // A missing file and a read error both return null, so callers can't tell the two
            // apart.
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        // The folder is created again in case the cache directory was cleared after construction;
        // a failed write is only printed.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
