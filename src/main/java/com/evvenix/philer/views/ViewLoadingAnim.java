/*
 * Draws a slanted translucent white band and slides the whole view across its width in a repeating
 * one-second loop, as a loading shimmer. The band shape is drawn in onDraw, while motion comes
 * from an ObjectAnimator on translationX created once the view has been laid out. The animator
 * stops itself when the view or any ancestor is GONE, and is cancelled on detach.
 */
package com.evvenix.philer.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

public class ViewLoadingAnim extends FrameLayout {
    private int offsetX = 0;
    ObjectAnimator slideAnimator;
    private int stripeWidth = 0;
    private int travelDistance = 0;
    Paint paint = new Paint();

    public ViewLoadingAnim(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        AppLogger.debug("init ViewLOadingAnim");
        stripeWidth = DimenUtil.dpToPx(80);
        travelDistance = DimenUtil.dpToPx(260);
        // Alpha 0x33 over white gives a faint highlight over whatever is behind.
        paint.setColor(Color.parseColor("#33ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // A ViewGroup skips onDraw unless it says it draws.
        setWillNotDraw(false);
        // Posting defers creation until after layout so getWidth() is the real width, not 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Starts fully left of the view and ends past its right edge, so the band enters
                // and leaves out of sight.
                slideAnimator = ObjectAnimator.ofFloat(ViewLoadingAnim.this, "translationX", -travelDistance, getWidth() + travelDistance);
                slideAnimator.setDuration(1000);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            // Cancelling is not undone when the view becomes visible again.
                            if (getVisibility() == GONE){
                                slideAnimator.cancel();
                            }
                            ViewParent parent = getParent();
                            // Walks up to the root, cancelling if any ancestor is hidden.
                            while (parent != null && parent instanceof View){
                                if (((View) parent).getVisibility() == GONE){
                                    slideAnimator.cancel();
                                }
                                parent = parent.getParent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                slideAnimator.setRepeatMode(ValueAnimator.RESTART);
                slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
                slideAnimator.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when detached before the posted runnable ran.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // The four points form a parallelogram: with 80 dp and 260 dp the top edge spans 180 to
        // 260 dp and the bottom edge 0 to 80 dp, so the band leans to the right; offsetX shifts it
        // sideways.
        path.moveTo(travelDistance - stripeWidth + offsetX, 0);
        path.lineTo(travelDistance + offsetX, 0);
        path.lineTo(stripeWidth + offsetX, getHeight());
        path.lineTo(0 + offsetX, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }

}
