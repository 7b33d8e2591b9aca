/*
 * Blurs a bitmap by shrinking it, box-blurring the small copy and scaling it back to the original
 * size. Calls go from(context), then bitmap, radius and scale in any order, then blur; blur
 * returns null if no bitmap was set. A horizontal pass followed by a vertical pass gives a square
 * box blur on the small copy.
 */
package com.pelrodex.base.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: scaled down by the scale factor, box-blurred with the radius, scaled back up.
 */
public class EasyBlurUtil {
    private final Context context;
    private Bitmap bitmap;
    private int radius = 10;
    private int scale = 4;

    private EasyBlurUtil(Context context) {
        this.context = context;
    }

    public static EasyBlurUtil from(Context context) {
        return new EasyBlurUtil(context);
    }

    public EasyBlurUtil bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public EasyBlurUtil radius(int radius) {
        this.radius = radius;
        return this;
    }

    public EasyBlurUtil scale(int scale) {
        // A scale of at least 1 keeps the divisions in blur from dividing by zero.
        this.scale = Math.max(1, scale);
        return this;
    }

    public Bitmap blur() {
        if (bitmap == null) {
            return null;
        }
        // With the defaults, a 400x300 image becomes 100x75, and the radius of 10 becomes 10 / 4 =
        // 2 on that copy; a radius below the scale still blurs with 1.
        int w = Math.max(1, bitmap.getWidth() / scale);
        int h = Math.max(1, bitmap.getHeight() / scale);
        // The copy is mutable ARGB_8888 because setPixels needs a mutable bitmap.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(pixels, w, h, r, true);
        pixels = boxBlur(pixels, w, h, r, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        // Results go to a separate array so that later windows still average the unblurred input.
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only the pixels inside it: at i = 0
                // with r = 2 it averages 3 pixels, not 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would carry the
                    // sign bit of opaque pixels.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
