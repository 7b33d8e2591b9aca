/*
 * Clips this RelativeLayout's children to a rectangle with all four corners rounded by one radius,
 * which each draw takes from DimenUtil.getDimenPx applied to the dimension resource id in dpRound.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lib.core.common.util.DimenUtil;

import com.pelrodex.home.R;

/**
 * 圆角布局，按四角圆角裁剪子视图
 */
public class CircleRoundView extends RelativeLayout {
    /**
     * Holds a dimension resource id, not a pixel value, so setDp_round must also be given an
     * R.dimen id.
     */
    private int dpRound = R.dimen.dp_4;

    public CircleRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), Path.Direction.CW);
        try {
            canvas.clipPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dispatchDraw(canvas);
    }

    public void setDp_round(int dp_round) {
        this.dpRound = dp_round;
    }
}
