/*
 * Draws a solid notched tab in the b_7 colour. The tab is 42dp wide and 20dp tall, with a V cut
 * 5dp deep into its right edge that meets at mid-height.
 */
package com.pelrodex.blct.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;

public class OriginalView extends View {
    private Paint paint;
    private Context context;

    public OriginalView(Context context) {
        this(context, null);
    }

    public OriginalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriginalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour and path are rebuilt on every draw. The shape is anchored at the top-left and
        // ignores the view's measured size, so a view smaller than 42 by 20 dp cuts it off.
        paint.setColor(context.getResources().getColor(R.color.b_7));
        paint.setStyle(Paint.Style.FILL);
        Path p = new Path();
        p.moveTo(0, 0);
        // Corners in dp are (0,0), (42,0), the notch point (37,10), (42,20) and (0,20), and close
        // joins the last corner back to the start.
        p.lineTo(DensityUtil2.dp2px(42, context), 0);
        p.lineTo(DensityUtil2.dp2px(37, context), DensityUtil2.dp2px(10, context));
        p.lineTo(DensityUtil2.dp2px(42, context), DensityUtil2.dp2px(20, context));
        p.lineTo(DensityUtil2.dp2px(0, context), DensityUtil2.dp2px(20, context));
        p.close();
        canvas.drawPath(p, paint);
    }


}
