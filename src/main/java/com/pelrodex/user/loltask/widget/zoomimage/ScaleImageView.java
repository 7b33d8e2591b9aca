/*
 * Keeps two matrices: baseMatrix is the fit-to-view transform that fit() computes, and drawMatrix
 * is that transform with pinch zoom applied on top, which is what the view draws. fit() runs when
 * setImageUri loads a picture and whenever the view's size changes, and it resets the zoom to 1.
 * onScale multiplies drawMatrix around the fingers' focus point while keeping the total scale in
 * range. Touches reach the ScaleGestureDetector only once a drawable exists or the before-ready
 * flag is set.
 */
package com.pelrodex.user.loltask.widget.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that fits the view and zooms with two fingers (1x to 4x).
 */
public class ScaleImageView extends ImageView {
    /**
     * Upper bound on the scale relative to the fitted size; the lower bound is 1, the fitted size
     * itself.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom relative to the fitted picture; fit() resets it to 1.
     */
    private float scale = 1f;
    private boolean handleEventBeforeReady;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total scale, then applies only the ratio to drawMatrix. Example:
                // at scale 3.5 a gesture factor of 1.5 gives 5.25, which is clamped to 4, so
                // factor = 4 / 3.5 ≈ 1.14 and drawMatrix grows by only that step.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(drawMatrix);
                // Returning true tells the detector the factor was consumed, so the next factor is
                // measured from this event.
                return true;
            }
        });
    }

    /** When true, touches are taken even before a picture is set. */
    public void setHandleEventBeforeReady(boolean handleEventBeforeReady) {
        this.handleEventBeforeReady = handleEventBeforeReady;
    }

    /** Shows the picture file at this path, fitted to the view. */
    public void setImageUri(String path) {
        // decodeFile returns null for an unreadable file or one that is not an image; in that case
        // the view keeps its current picture.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            // If the view has not been laid out yet, fit() returns early and onSizeChanged fits
            // the picture later.
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size recomputes the fit, which also discards any zoom.
        fit();
    }

    private void fit() {
        // With no drawable there is nothing to map, and before layout a width of 0 would give a
        // degenerate target rectangle.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales the picture uniformly so all of it fits, then centres it. Example: a
        // 2000x1000 picture in a 1000x1600 view scales by 0.5 to 1000x500 and sits 550 px from the
        // top.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // Zoom starts from the fitted transform, so scale 1 means fitted.
        drawMatrix.set(baseMatrix);
        scale = 1f;
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a picture exists, events go straight to ImageView unless the flag is set.
        if (getDrawable() == null && !handleEventBeforeReady) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // While the picture is zoomed in, the view claims the event even if ImageView would not,
        // so the rest of the gesture keeps arriving here.
        return super.onTouchEvent(event) || scale > 1f;
    }
}
