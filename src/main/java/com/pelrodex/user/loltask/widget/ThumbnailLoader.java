/*
 * Loads bitmaps for ImageViews off the calling thread, preferring a thumbnail file and falling
 * back to a downsampled decode of the full image. display checks a map of soft references first.
 * On a miss it starts one LoadThread per request, which later calls putCache and posts the
 * callback through handler. Cached entries can vanish when memory is low, and the next display
 * then decodes again.
 */
package com.pelrodex.user.loltask.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThumbnailLoader {

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the loader; that
     * thread needs a Looper and is where posted callbacks run.
     */
    public Handler handler = new Handler();
    public final String tag = ThumbnailLoader.class.getSimpleName();
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * bitmap decoded maybe null
     */
    public Bitmap decodeSampledBitmap(String imagePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 0;
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(imagePath)));
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Finds the smallest shift that brings both sides to 512 or less; a 3000 by 2000 image
        // needs a shift of 3, giving inSampleSize 8 and a 375 by 250 bitmap.
        while (true) {
            if ((outWidth >> sampleSize <= 512) && (outHeight >> sampleSize <= 512)) {
                break;
            }
            sampleSize++;
        }
        // on out of memory, collect garbage and try again with the next larger sample size
        while (true) {
            // The stream is reopened because the bounds pass already read and closed the first
            // one.
            inputStream = new BufferedInputStream(new FileInputStream(new File(imagePath)));
            options.inSampleSize = (int) Math.pow(2.0d, sampleSize);
            options.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError e) {
                Runtime.getRuntime().gc();
                sampleSize++;
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * @param view image view to be setted
     * @param thumbnailPath thumbnail path
     * @param imagePath image path which will be loaded when thumbnail path is null
     * @param callback callback if set setBitmap and invoke callback
     */
    public void display(ImageView view, String thumbnailPath, String imagePath, LoadCallback callback) {
        if (TextUtils.isEmpty(thumbnailPath) && TextUtils.isEmpty(imagePath)) {
            return;
        }

        // The thumbnail path wins as cache key when present, so the same image may be cached under
        // either key depending on what the caller passes.
        String cacheKey = null;
        boolean isThumb = false;
        if (!TextUtils.isEmpty(thumbnailPath)) {
            cacheKey = thumbnailPath;
            isThumb = true;
        } else {
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            cacheKey = imagePath;
        }
        if (cache.containsKey(cacheKey)) {
            SoftReference<Bitmap> ref = cache.get(cacheKey);
            Bitmap bit = ref.get();
            if (bit != null) {
                if (callback != null) {
                    // On a cache hit the callback runs synchronously on the caller's thread with
                    // imagePath, and the bitmap is then set even if the callback declined it.
                    callback.onLoaded(view, bit, imagePath);
                }
                view.setImageBitmap(bit);
                return;
            }
        }

        // Cleared first so a recycled view does not show its old bitmap while the thread decodes.
        view.setImageBitmap(null);
        LoadThread lt = new LoadThread(this, isThumb, thumbnailPath, imagePath, cacheKey, callback, view);
        lt.start();
    }

    public void putCache(String cacheKey, Bitmap bit) {
        if (!TextUtils.isEmpty(cacheKey) && bit != null) {
            cache.put(cacheKey, new SoftReference<Bitmap>(bit));
        }
    }

    public interface LoadCallback {
        void onLoaded(ImageView view, Bitmap bitmap, Object... objects);
    }
}
