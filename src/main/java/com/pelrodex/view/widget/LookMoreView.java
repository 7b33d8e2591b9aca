/*
 * Draws a filled bulge against the view's right edge whose depth follows the drag distance. Each
 * setOffset call clamps the value and asks for a redraw, and onDraw rebuilds the shape from the
 * current offset and the view's size.
 */
package com.pelrodex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The bulge pulled out at the end of a pager ("查看更多"): it grows with the drag (setOffset, px). */
public class LookMoreView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Drag distance in pixels; setOffset never lets it go below zero.
     */
    private int offset;

    public LookMoreView(Context context) {
        this(context, null);
    }

    public LookMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#e8eaed"));
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(w, 0);
        // The control point sits twice the offset left of the edge, capped at the width, and a
        // quadratic curve peaks halfway to it. So offset 30 on a 100-px-wide view bulges 30 px in,
        // and past 100 the bulge stops growing.
        path.quadTo(w - 2 * Math.min(offset, w), h / 2f, w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
