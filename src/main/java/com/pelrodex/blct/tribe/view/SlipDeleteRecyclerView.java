/*
 * Lets each row of the list be swiped left to reveal a delete button, with one row open at a time.
 * dispatchTouchEvent handles the whole gesture before RecyclerView sees it. On down it picks the
 * row under the finger, and on move it scrolls that row's item_layout between 0 and the delete
 * button's width. On up it uses the swipe velocity or the row's position to settle the row open or
 * closed, through a Scroller that computeScroll steps frame by frame. Rows must contain views with
 * the ids item_layout and item_delete.
 */
package com.pelrodex.blct.tribe.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;

public class SlipDeleteRecyclerView extends RecyclerView {

    private VelocityTracker velocityTracker;

    // 含义：0表示关闭；1表示打开
    private int openState;

    /**
     * Position of the previous event, stored at the end of each dispatch so that a move can get
     * its delta from the last event.
     */
    private int downX, downY;

    /**
     * Position of the down event, used to judge whether the gesture is mostly horizontal.
     */
    private int startX, startY;

    // 是否仅仅只是滑动
    private boolean isSliding;

    // 是否在滑动
    private boolean isScrolling;

    /**
     * 10dp in pixels, used as the move threshold and also as the minimum fling velocity in pixels
     * per second.
     */
    private int touchSlop;

    // item 自己控制不能删除
    private boolean slipEnabled = false;

    private View.OnClickListener itemClickListener;

    /**
     * Width of the row's delete button, read on each down; the row's scroll is kept within
     * 0..deleteWidth.
     */
    private int deleteWidth;

    /**
     * The item_layout child of the row under the last down; every scroll moves this view's
     * content, not the row itself.
     */
    private View slidingView;

    private Scroller scroller;

    private TextView deleteButton;

    public SlipDeleteRecyclerView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public SlipDeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SlipDeleteRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(context);
        touchSlop = DensityUtil2.dp2px(10.0F, context);
    }

    /**
     * Snaps the open row shut with no animation.
     */
    public void closeItem() {
        if (slidingView == null) {
            return;
        }
        slidingView.scrollTo(0, 0);
        openState = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        velocityTracker.addMovement(ev);

        int x = (int) ev.getX();

        int y = (int) ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                isSliding = false;
                // A down during a settle animation stops it where it is, so the new drag starts
                // from the point the row has visibly reached.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    slidingView.scrollTo(scroller.getCurrX(), 0);
                }
                //关闭；按在打开的那一项上时不关，让它的删除按钮收到点击
                if (openState == 1) {
                    View touchedView = findChildViewUnder(x, y);
                    if (touchedView != null && touchedView.findViewById(R.id.item_layout) == slidingView) {
                        openState = 0;
                    } else {
                        closeItem();
                    }
                }
                if (openState == 0) {//项是关闭的，查找子项

                    View itemView = findChildViewUnder(x, y);

                    // Returning false on a down outside any row, such as the empty space below the
                    // last item, means this view receives no more of the gesture.
                    if (itemView == null) {
                        return false;
                    }

                    slidingView = itemView.findViewById(R.id.item_layout);
                    deleteButton = itemView.findViewById(R.id.item_delete);
                    // When swiping is disabled, the touched row's delete button is hidden.
                    if (slipEnabled) {
                        deleteButton.setVisibility(GONE);
                    }
                    deleteWidth = deleteButton.getWidth();
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Positive when the finger has moved left since the previous event, which scrolls
                // the content left and uncovers the button.
                int offsetX = downX - x;

                int offsetY = downY - y;

                //当前滑动过的距离。关闭是0，打开是一个值
                int scrollX = slidingView.getScrollX();

                // Horizontal movement since the down point wins only if it beats vertical movement
                // by more than touchSlop; once a slide has started it continues. For example, with
                // dx 40, dy 20 and slop 30, 40 > 50 fails.
                if (isSliding || Math.abs(startX - x) > Math.abs(startY - y) + touchSlop) {
                    if (!slipEnabled) {//可以滑动
                        isSliding = true;
                        int expectScrollX = scrollX + offsetX;
                        // Clamps at either end and returns without calling super, so RecyclerView
                        // does not scroll on this move; for example deleteWidth 200, scrollX 180
                        // and offsetX 30 give 210, so the row is pinned at 200.
                        if (expectScrollX >= deleteWidth) {
                            slidingView.scrollTo(deleteWidth, 0);
                            return false;
                        } else if (expectScrollX <= 0) {
                            slidingView.scrollTo(0, 0);
                            return false;
                        }
                        //正常滑动
                        slidingView.scrollBy(offsetX, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap that neither swiped a row nor dragged the list counts as a click on the
                // row's item_layout.
                if (!isSliding && !isScrolling) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(slidingView);
                    }
                }

                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                //向左滑动和向右滑动的速率
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                int currentScrollX = slidingView.getScrollX();

                int finalScrollX = 0;

                // A mostly horizontal fling settles the row by its direction; otherwise the row
                // settles by how far it is open.
                if (Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) >= touchSlop) {
                    if (!slipEnabled) {
                        //像右滑动，变关闭状态
                        if (xVelocity >= touchSlop) {
                            // startScroll takes a delta, so minus the current scroll goes back to
                            // 0, while deleteWidth minus it reaches the open position.
                            finalScrollX = -currentScrollX;
                            openState = 0;
                            //向左滑动，变打开状态
                        } else if (xVelocity <= -touchSlop) {
                            finalScrollX = deleteWidth - currentScrollX;
                            openState = 1;
                        }
                    }
                } else {
                    if (slipEnabled) {
                        finalScrollX = 0;
                    } else if (currentScrollX < deleteWidth / 2) {
                        finalScrollX = -currentScrollX;
                        openState = 0;
                    } else {
                        finalScrollX = deleteWidth - currentScrollX;
                        openState = 1;
                    }
                }
                // Animates the settle over 1000ms; computeScroll applies each step to slidingView.
                scroller.startScroll(currentScrollX, 0, finalScrollX, 0, 1000);
                invalidate();
                velocityTracker.clear();
                // Consuming the up after a swipe keeps it from reaching the row's children as a
                // click.
                if (isSliding) {
                    isSliding = false;
                    downX = x;
                    downY = y;
                    return true;
                }
                break;

        }

        downX = x;
        downY = y;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while the Scroller is active: it moves slidingView and asks for the
        // next frame.
        if (scroller.computeScrollOffset()) {
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Gets a new tracker if the view is attached again after onDetachedFromWindow released the
        // old one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // While the list is being dragged, the gesture counts as a scroll, so the up is not
        // treated as a click.
        isScrolling = state == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    /**
     * True hides the delete button of each touched row and blocks swiping; false allows swiping.
     */
    public void setEnableSlip(boolean enable) {
        this.slipEnabled = enable;
    }
}
