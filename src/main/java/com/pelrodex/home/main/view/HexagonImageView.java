/*
 * Clips its image to a regular hexagon with one corner at the top and can stroke a blue outline
 * along the same hexagon. onSizeChanged builds the path from the view's size, onDraw clips to it
 * before the image is drawn, and then draws the frame on top; setShowCoverFrame switches the frame
 * and asks for a redraw.
 */
package com.pelrodex.home.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image clipped to a hexagon (pointy top), with an optional frame drawn round it to mark a
 * chosen item.
 */
public class HexagonImageView extends AppCompatImageView {
    /**
     * Empty until the first onSizeChanged, so nothing of the image shows before layout.
     */
    private final Path hexagon = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCoverFrame;

    public HexagonImageView(Context context) {
        this(context, null);
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.parseColor("#089AFF"));
        // Converts 4dp to pixels: at density 2 the stroke is 8px.
        framePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShowCoverFrame(boolean showCoverFrame) {
        this.showCoverFrame = showCoverFrame;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hexagon.reset();
        // r comes from the shorter side: a 200x100 view gives r=50, so the hexagon is centred and
        // touches the top and bottom.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f;
        for (int i = 0; i < 6; i++) {
            // Starting at -90° puts corner 0 straight above the centre at (cx, cy-r); each next
            // corner is 60° further clockwise.
            double angle = Math.toRadians(60 * i - 90);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                hexagon.moveTo(x, y);
            } else {
                hexagon.lineTo(x, y);
            }
        }
        hexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(hexagon);
        super.onDraw(canvas);
        canvas.restore();
        // Drawn after restore, so the stroke is not clipped; half of its width lies outside the
        // hexagon.
        if (showCoverFrame) {
            canvas.drawPath(hexagon, framePaint);
        }
    }
}
