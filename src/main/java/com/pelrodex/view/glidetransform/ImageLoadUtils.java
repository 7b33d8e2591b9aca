package com.pelrodex.view.glidetransform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress listeners of the images Glide loads, by URL: a screen registers one while its
 * image loads and removes it when the load ends. Glide's default loader reports no progress, so
 * the screens show their indicator until the image is ready.
 */
public class ImageLoadUtils {

    public interface ProgressListener {
        /** @param progress 0..100 */
        void onProgress(int progress);
    }

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addProgressListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeProgressListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }
}
