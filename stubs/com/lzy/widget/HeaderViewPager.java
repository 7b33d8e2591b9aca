// Stand-in for lzy's HeaderViewPager (com.lzy.widget), which no registry serves. Written from the app's
// calls: a vertical layout whose first child (the header) scrolls away before the current page's list
// scrolls, and comes back once that list is at its top; the scroll position goes to an OnScrollListener.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class HeaderViewPager extends LinearLayout {
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper helper = new HeaderScrollHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int maxY;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean movedHeader;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    /**
     * Reads no attributes, so the whole header scrolls away; the library's top offset, which keeps
     * part of the header shown, has no counterpart here.
     */
    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        helper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = getChildAt(0).getMeasuredHeight();
        }
        // The pages get the whole height: once the header is scrolled away they fill the view.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downY = y;
                lastY = y;
                dragging = false;
                movedHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - y);
                lastY = y;
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                boolean moveHeader = dragging && ((dy > 0 && getScrollY() < maxY)
                        || (dy < 0 && getScrollY() > 0 && helper.isTop()));
                if (moveHeader) {
                    if (!movedHeader) {
                        dispatchAs(ev, MotionEvent.ACTION_CANCEL);
                        movedHeader = true;
                    }
                    scrollBy(0, dy);
                    return true;
                }
                if (movedHeader) {
                    // The list takes over from here: it starts a fresh gesture at this point.
                    movedHeader = false;
                    dispatchAs(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (movedHeader && Math.abs(vy) > minFling && (vy < 0 || helper.isTop())) {
                    // The fling moves only the header and stops at 0 or maxY, where the library
                    // hands the speed left over to the current list once the header is gone.
                    scroller.fling(0, getScrollY(), 0, (int) -vy, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                if (movedHeader) {
                    movedHeader = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchAs(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
