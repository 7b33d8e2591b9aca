/*
 * Clips this RelativeLayout's children so that only the two top corners are rounded, and turns on
 * anti-aliasing and bitmap filtering for what is drawn. The radius comes from DimenUtil.getDimenPx
 * on the resource id in dpRound, which is R.dimen.dp_6 by default.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import lib.core.common.util.DimenUtil;

import com.pelrodex.home.R;

/**
 * 顶部圆角布局，按顶部两角圆角裁剪子视图
 */
public class CircleRoundViewTop extends RelativeLayout {
    private int dpRound = R.dimen.dp_6;

    public CircleRoundViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The draw filter adds ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG to every Paint drawn on this
        // canvas and clears no flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path path = new Path();
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the first two
        // pairs are non-zero.
        float[] arr = {DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), 0f, 0f, 0f, 0f};
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()),
                arr, Path.Direction.CW);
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
