package com.pelrodex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding images at a reduced size.
 */
public class BitmapUtil {
    /**
     * Decodes the file with a power-of-two sample size so that it is no smaller than the request.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
