/*
 * Builds rounded pictures for Glide with chosen corners kept square. The picture is first
 * centre-cropped to the target size. Then it is drawn through a bitmap shader as a rounded
 * rectangle, and the chosen corners are painted over with plain squares. The radius and the four
 * flags form one key that drives equality, the hash and the disk cache key.
 */
package com.pelrodex.view.glidetransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops a picture to fill its view and rounds its corners by radius dp, except the corners named
 * in setCornerFlags, which stay square (e.g. where the picture meets another block).
 */
public class ImageBucket extends BitmapTransformation {
    private final float radiusPx;
    private boolean squareLeftTop;
    private boolean squareRightTop;
    private boolean squareLeftBottom;
    private boolean squareRightBottom;

    public ImageBucket(Context context, float radiusDp) {
        // Converts dp to pixels once with the screen density. For example, 8 dp at density 2.0
        // gives 16 px.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /** The corners that stay square: left top, right top, left bottom, right bottom. */
    public void setCornerFlags(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        squareLeftTop = leftTop;
        squareRightTop = rightTop;
        squareLeftBottom = leftBottom;
        squareRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the edges of the visible frame, not on parts
        // of the picture that would be cut away.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // A pooled bitmap may be reused, so alpha is set explicitly. This keeps the cut corners
        // transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels. The shader is drawn only inside the bitmap bounds, so no
        // tiling shows.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radiusPx, radiusPx, paint);
        // Square corners are painted over the rounded ones.
        if (squareLeftTop) canvas.drawRect(0, 0, radiusPx, radiusPx, paint);
        // Each square is radiusPx wide and high, exactly covering that corner's arc. With 16 px on
        // a 200×100 picture, the right-top square spans x 184–200 and y 0–16.
        if (squareRightTop) canvas.drawRect(w - radiusPx, 0, w, radiusPx, paint);
        if (squareLeftBottom) canvas.drawRect(0, h - radiusPx, radiusPx, h, paint);
        if (squareRightBottom) canvas.drawRect(w - radiusPx, h - radiusPx, w, h, paint);
        return result;
    }

    private String key() {
        // Joins the radius and the four flags, so two instances with different corners never share
        // a cached result. For example, 16 px with only the left top square ends in
        // ":16.0:truefalsefalsefalse".
        return "com.pelrodex.view.glidetransform.ImageBucket:" + radiusPx + ":" + squareLeftTop + squareRightTop
                + squareLeftBottom + squareRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageBucket && ((ImageBucket) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
