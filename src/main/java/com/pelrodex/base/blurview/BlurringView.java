/*
 * Frosted-glass view: on each draw it snapshots the target view into a bitmap, blurs it through
 * EasyBlurUtil, shifts it so the part under this view lines up, and covers it with translucent
 * white. With no target, or either view at zero width or height, it draws the overlay alone.
 */
package com.pelrodex.base.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.pelrodex.base.util.EasyBlurUtil;

/**
 * Draws a blurred copy of another view (the part under this view), to hide content behind frosted
 * glass.
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 16;
    private static final int OVERLAY = Color.argb(0x88, 0xff, 0xff, 0xff);

    private View blurredView;

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are zero before layout, and Bitmap.createBitmap throws for a zero width or height.
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0
                || getWidth() == 0 || getHeight() == 0) {
            canvas.drawColor(OVERLAY);
            return;
        }
        Bitmap copy = Bitmap.createBitmap(blurredView.getWidth(), blurredView.getHeight(), Bitmap.Config.ARGB_8888);
        blurredView.draw(new Canvas(copy));
        Bitmap blurred = EasyBlurUtil.from(getContext()).bitmap(copy).radius(RADIUS).scale(DOWNSAMPLE).blur();
        canvas.save();
        // getX and getY are relative to each view's parent, so this lines up when both share one;
        // e.g. target at y 0 and this view at y 200 draws the bitmap 200 up, putting the target's
        // row 200 at this view's top.
        canvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
        canvas.drawBitmap(blurred, 0, 0, null);
        canvas.restore();
        canvas.drawColor(OVERLAY);
    }
}
