/*
 * Background thread that decodes one bitmap for ThumbnailLoader.display, stores it in the loader's
 * cache and posts the result back through the loader's handler as a ThumbnailCallback.
 */
package com.pelrodex.user.loltask.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class LoadThread extends Thread {
    Bitmap bitmap;
    final ThumbnailLoader loader;
    final boolean isThumb;
    final String thumbnailPath;
    final String imagePath;
    final String cacheKey;
    final ThumbnailLoader.LoadCallback callback;
    final ImageView view;

    LoadThread(ThumbnailLoader loader, boolean isThumb, String thumbnailPath, String imagePath, String cacheKey, ThumbnailLoader.LoadCallback callback, ImageView view) {
        this.loader = loader;
        this.isThumb = isThumb;
        this.thumbnailPath = thumbnailPath;
        this.imagePath = imagePath;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            if (isThumb) {
                bitmap = BitmapFactory.decodeFile(thumbnailPath);
                // A missing or unreadable thumbnail file falls back to a sampled decode of the
                // full image.
                if(bitmap == null){ // not found thumb bitmap, decode orignal bitmap
                    bitmap = loader.decodeSampledBitmap(imagePath);
                }
            } else {
                bitmap = loader.decodeSampledBitmap(imagePath);
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when decoding failed: putCache ignores a null bitmap, and the callback is
        // still posted with null, which the adapters' callbacks discard.
        loader.putCache(cacheKey, bitmap);
        if (callback != null) {
            loader.handler.post(new ThumbnailCallback(this));
        }
    }
}
