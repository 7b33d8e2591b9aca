/*
 * Builds a Glide transformation that centre-crops a picture, then rounds all four corners with
 * `TransformationUtils.roundedCorners`. The radius is given in dp and turned into pixels at
 * transform time using the system display density. The id string plus the dp radius define
 * equality, the hash and the disk cache key.
 */
package com.pelrodex.view.glidetransform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops a picture to fill its view and rounds its corners by radius dp. */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.pelrodex.view.glidetransform.RoundedCornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    private final int radius;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Converts with the system density. For example, 5 dp at density 3.0 gives 15 px.
        int px = Math.round(radius * Resources.getSystem().getDisplayMetrics().density);
        // Math.max keeps the radius at least 1 px, so a radius of 0 dp still produces a 1 px
        // rounding.
        return TransformationUtils.roundedCorners(pool, cropped, Math.max(1, px));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal transforms always share a hash.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Writes the radius as four big-endian bytes after the id. A different radius therefore
        // gives a different disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
