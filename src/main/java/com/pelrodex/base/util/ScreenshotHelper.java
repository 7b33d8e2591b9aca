/*
 * Registers a ContentObserver on the external images table from start until stop, with callbacks
 * delivered on the main looper. On each change it queries the newest row by DATE_ADDED and reads
 * its file path and add time. It reports the path to the listener when the image was added no
 * earlier than one second before start, is not the path last reported, and contains one of the
 * keywords, ignoring case. release stops watching and drops the listener.
 */
package com.pelrodex.base.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Tells when the user takes a screenshot: watches new images in the media store whose path
 * names a screenshot, added after watching started.
 */
public class ScreenshotHelper {
    public interface OnScreenshotListener {
        void onShot(String imagePath);
    }

    /**
     * Matched against the lower-cased path, so each keyword must itself be lower case to match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};

    private final Context context;
    private final ContentObserver observer;
    private OnScreenshotListener listener;
    /**
     * Wall-clock milliseconds at start, compared against DATE_ADDED, which the media store keeps
     * in seconds.
     */
    private long startTime;
    /**
     * One new image can raise more than one change notification; remembering the reported path
     * keeps it from being reported twice.
     */
    private String lastPath;
    private boolean watching;

    public ScreenshotHelper(Context context) {
        this.context = context.getApplicationContext();
        // The main-looper handler makes onChange, and so onShot, run on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                check(uri);
            }
        };
    }

    public void setOnScreenshotListener(OnScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (watching) {
            return;
        }
        startTime = System.currentTimeMillis();
        try {
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            // Set only once registration succeeds. After a SecurityException it stays false, so
            // stop does not unregister and a later start tries again.
            watching = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (watching) {
            context.getContentResolver().unregisterContentObserver(observer);
            watching = false;
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    private void check(Uri uri) {
        if (listener == null) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // The notified URI may be the new row itself; with no URI, the whole table is queried.
        // Sorting newest first puts the latest image in the first row.
        try (Cursor cursor = context.getContentResolver().query(uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // Seconds are turned into milliseconds. With start at 1,000,000,500 ms, the bound is
            // 999,999,500. An image added at second 1,000,000 gives 1,000,000,000 and is kept,
            // although truncating to seconds puts it before start. Second 999,999 gives
            // 999,999,000 and is skipped.
            long added = cursor.getLong(1) * 1000L;
            if (path == null || added < startTime - 1000 || path.equals(lastPath)) {
                return;
            }
            String lower = path.toLowerCase(Locale.US);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    lastPath = path;
                    listener.onShot(path);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
