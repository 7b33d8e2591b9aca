package com.pelrodex.news.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured header behind the news tabs: a rectangle whose bottom edge bows downward in an
 * arc. Two are stacked, and their alphas cross-fade the colours of neighbouring tabs.
 */
public class ArcDownwardView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArcDownwardView(Context context) {
        this(context, null);
    }

    public ArcDownwardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcDownwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    /**
     * Repaints the shape in the given colour (0 leaves it transparent).
     */
    public void setChangeBackColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The straight sides stop at 4/5 of the height; the arc's lowest point touches the bottom.
        float side = h * 0.8f;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, side);
        path.quadTo(w / 2f, h + (h - side), 0, side);
        path.close();
        canvas.drawPath(path, paint);
    }
}
