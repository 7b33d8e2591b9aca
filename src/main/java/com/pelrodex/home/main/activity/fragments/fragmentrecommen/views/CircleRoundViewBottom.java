/*
 * Clips this RelativeLayout's children so that only the two bottom corners are rounded. The radius
 * comes from DimenUtil.getDimenPx on the resource id in dpRound, which is R.dimen.dp_10 unless
 * setDp_round changes it.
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
 * 底部圆角布局，按底部两角圆角裁剪子视图
 */
public class CircleRoundViewBottom extends RelativeLayout {
    private int dpRound = R.dimen.dp_10;

    public CircleRoundViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // Path radii come as x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so the four leading zeros keep the top corners square.
        float[] arr = {0f, 0f, 0f, 0f, DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound), DimenUtil.getDimenPx(dpRound)};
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
