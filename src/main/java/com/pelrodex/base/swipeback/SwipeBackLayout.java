/*
 * Lets the user drag an activity's content off to the right from the left edge, shading the
 * uncovered strip, and finishes the activity when the content leaves the screen. attachToActivity
 * must run first: until it moves the decor's child in, content is null and no drag can capture
 * anything. ViewDragHelper turns touches into DragCallback calls, which write contentLeft and
 * scrollPercent; onLayout and drawChild read them, and computeScroll drives the settle animation
 * frame by frame. The translucent flag is shared with SwipeBackHelper, which turns the window
 * opaque again on finish.
 */
package com.pelrodex.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrodex.base.swipeback.util.ActivityTranslucentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content: dragging from the left edge slides the content to the right and,
 * past a third of the width (or on a fling), finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_THRESHOLD = 0.3f;

    /** The window turns opaque again after the enter animation. */
    public boolean convertAfterEnter = true;
    /** Keeps the window translucent for the whole life of the screen. */
    public boolean keepTranslucent;
    /** Whether the window is translucent now. */
    public boolean translucent;

    /**
     * Created with sensitivity 1 and tracking the left edge only, so a capture can begin only at
     * that edge.
     */
    private final ViewDragHelper dragHelper;
    private final List<View> lockViews = new ArrayList<>();
    /**
     * Reused for every hit test so no Rect is allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    /**
     * Horizontal offset of the content, written by the drag callback and applied in onLayout.
     */
    private int contentLeft;
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's decor content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        // A view can have only one parent, so the child must leave the decor before it is added
        // here.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addLockView(View view) {
        if (view != null && !lockViews.contains(view)) {
            lockViews.add(view);
        }
    }

    public void removeLockView(View view) {
        lockViews.remove(view);
    }

    private boolean touchesLockView(MotionEvent event) {
        for (View view : lockViews) {
            // A shown lock view under the touch point stops interception, so the touch goes to
            // that view instead of starting a swipe.
            if (view.isShown() && view.getGlobalVisibleRect(hitRect)
                    && hitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || touchesLockView(event)) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            // Placing the content at contentLeft keeps the drag offset when a relayout happens
            // mid-drag; FrameLayout's own layout would put it back at the left.
            content.layout(contentLeft, 0, contentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == content && scrollPercent > 0) {
            // Shade fades as the drag goes on: at scrollPercent 0.5 the alpha is 0x99 * 0.5 = 76,
            // and it reaches 0 at the far right.
            int alpha = (int) (0x99 * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // continueSettling is true while the settle animation runs; each new frame calls
        // computeScroll again until it ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            // Any left-edge touch makes the window translucent, so the screen below shows through
            // while dragging.
            if (edge && activity != null && !translucent) {
                ActivityTranslucentHelper.convertToTranslucent(activity);
                translucent = true;
            }
            return child == content && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and its own width, so it never moves left of its rest
            // position.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = Math.abs((float) left / changedView.getWidth());
            invalidate();
            // Full width means the content is off screen; the isFinishing check stops a repeat
            // finish while settling continues, and the zero transition avoids a second animation.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward fling, or a release past the threshold, finishes: with width 1080,
            // releasing at 400 gives 0.37 and slides out, while 200 with no velocity gives 0.185
            // and slides back.
            int left = xvel > 0 || scrollPercent > FINISH_THRESHOLD ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
