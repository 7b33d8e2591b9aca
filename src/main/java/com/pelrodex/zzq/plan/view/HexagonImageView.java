/*
 * An image view that clips whatever AppCompatImageView draws to a regular hexagon. The hexagon is
 * centred in the view and sized by its shorter side. The path is rebuilt only in onSizeChanged, so
 * onDraw just applies the cached clip.
 */
package com.pelrodex.zzq.plan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A piece's picture on the lineup board, cut to a hexagon (points up and down) like the board's
 * cells.
 */
public class HexagonImageView extends AppCompatImageView {
    private final Path hexagon = new Path();

    public HexagonImageView(Context context) {
        super(context);
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hexagon.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        // Using the shorter side keeps all six corners inside the view. For example, a 100×120
        // view gives r = 50 around the centre (50, 60).
        float r = Math.min(w, h) / 2f;
        for (int i = 0; i < 6; i++) {
            // Starting at −90° puts the first corner straight above the centre. Steps of 60° then
            // give pointed top and bottom corners and vertical sides.
            double angle = Math.PI / 3 * i - Math.PI / 2;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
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
        int save = canvas.save();
        // Before the first layout the path is empty, and clipping to it would hide everything, so
        // the image is drawn unclipped. restoreToCount stops the clip leaking into later drawing
        // on the same canvas.
        if (!hexagon.isEmpty()) {
            canvas.clipPath(hexagon);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
