/*
 * A GridView that lets the user long-press an item, drag a floating copy of it and learn where it
 * was dropped. dispatchTouchEvent records the press, snapshots the item into a bitmap and
 * schedules dragRunnable after dragResponseMs; if the finger lifts or the gesture is cancelled
 * first, the drag never starts. Once dragRunnable runs, onTouchEvent takes over and moves the
 * mirror through updateDragMirror, which also drives scrollRunnable near the top and bottom
 * quarters. On release, checkDropTarget calls the listener and resetDragView restores the item.
 * The grid never reorders its own items; the listener must update the adapter.
 */
package com.pelrodex.zzq.plan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrodex.base.util.ScreenUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 拖动移位的GridView
 *
 */
public class DragGridView extends GridView {

    /**
     * 开始拖动的响应时间,默认是500毫秒
     */
    private long dragResponseMs = 500;

    /**
     * 屏幕滚动速度
     */
    private int scrollSpeed = 20;

    /**
     * 震动器，拖动后震动
     */
    private Vibrator vibrator;

    /**
     * 窗口管理器，添加移动的view到窗口
     */
    private WindowManager windowManager;

    /**
     * 拖动项在窗口中的位置参数
     */
    private WindowManager.LayoutParams mirrorLayoutParams;

    /**
     * 屏幕的上下边界,listview在手指在上下边界时自动滚动
     */
    private int downScrollBorder;
    /**
     * Both borders are set on each press to a quarter and three quarters of the grid height. For a
     * height of 800 that gives 200 and 600, and scrolling starts when moveY goes above 600 or
     * below 200.
     */
    private int upScrollBorder;

    /**
     * 处理拖动和滚动
     */
    private Handler handler;

    /**
     * 拖动项对应的bitmap,即绘图缓存
     */
    private Bitmap dragBitmap;

    /**
     * 拖动的镜像view
     */
    private ImageView mirrorView;

    /**
     * 按下的坐标点
     */
    private int downX;
    private int downY;

    /**
     * 移动的坐标点
     */
    private int moveX;
    /**
     * The last known finger position in grid coordinates. dispatchTouchEvent updates it before the
     * drag starts and onTouchEvent during it; scrollRunnable and the drop check read it.
     */
    private int moveY;

    /**
     * 当前拖动项的位置
     */
    private int dragPosition;

    /**
     * 按下的点到所在item的上和左边缘的距离
     */
    private int pointToItemTop;
    /**
     * Kept from the press so the mirror keeps the same grab point under the finger as it moves.
     */
    private int pointToItemLeft;

    /**
     * DragGridView距离屏幕顶部的偏移量
     */
    private int offsetToTop;

    /**
     * DragGridView距离屏幕左边的偏移量
     */
    private int offsetToLeft;

    /**
     * 状态栏的高度
     */
    private int statusBarHeight;

    /**
     * 拖动项中用于生成镜像的view的id
     */
    private int dragItemViewId;

    /**
     * 拖动时显示的view的id
     */
    private int dragHandleViewId;

    /**
     * 执行拖动的动画的元素
     */
    private View dragItemView;

    /**
     * 拖动时显示的view
     */
    private View dragHandleView;

    /**
     * 拖动监听事件
     */
    private OnDragItemListener onDragItemListener;

    /**
     * 各个位置的拖动控制器
     */
    private Map<Integer, Boolean> itemDragEnabled;

    /**
     * 各个位置的接受他人的控制器
     */
    private Map<Integer, Boolean> itemEmbedEnabled;

    /**
     * 为true时表示处于拖动状态
     */
    private boolean isDragging;

    /**
     * 是否能拖动
     */
    private boolean dragEnabled;

    /**
     * 初始化构造
     */
    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The Handler is bound to the looper of the constructing thread, so posted runnables run
     * there. Both per-position maps start empty, so no position can be dragged or dropped on until
     * it is enabled.
     */
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
        statusBarHeight = ScreenUtil2.getStatusBarHeight(context);
        itemDragEnabled = new HashMap<>();
        itemEmbedEnabled = new HashMap<>();
    }

    /**
     * 还原拖动view的属性
     */
    private void resetDragView() {
        // Used on release and on cancel: shows the original item again, hides the handle view and
        // removes the floating mirror.
        if (dragItemView != null) {
            dragItemView.setVisibility(View.VISIBLE);
        }
        if (dragHandleView != null) {
            dragHandleView.setVisibility(View.GONE);
        }
        removeDragMirror();
    }


    /**
     * 创建拖动的镜像
     */
    private Runnable dragRunnable = new Runnable() {
        // Runs only if ACTION_UP or ACTION_CANCEL does not remove it within dragResponseMs. The
        // pattern waits 50 ms, vibrates 50 ms, and does not repeat because of the -1. The item
        // becomes INVISIBLE rather than GONE so its cell keeps its space, and the mirror starts at
        // the press point.
        @Override
        public void run() {
            isDragging = true;
            // 拖动震动
            long[] pattern = {50, 50};
            vibrator.vibrate(pattern, -1);
            // 隐藏拖动元素
            dragItemView.setVisibility(View.INVISIBLE);
            if (dragHandleView != null) {
                dragHandleView.setVisibility(View.VISIBLE);
            }
            // 生成拖动镜像
            startDragMirror(dragBitmap, downX, downY);
        }
    };

    /**
     * 更新拖动镜像的位置
     */
    private void updateDragMirror(int moveX, int moveY) {
        // 更新窗口view的显示位置
        mirrorLayoutParams.x = moveX - pointToItemLeft + offsetToLeft;
        // Keeps the grab point under the finger. Example: item left 100 and a press at x 130 give
        // pointToItemLeft 30, and raw x 150 gives offsetToLeft 20; moving to x 200 sets x = 200 -
        // 30 + 20 = 190. The y value is computed the same way and also shifted up by
        // statusBarHeight.
        mirrorLayoutParams.y = moveY - pointToItemTop + offsetToTop - statusBarHeight;
        windowManager.updateViewLayout(mirrorView, mirrorLayoutParams);
        // Removing before posting keeps a single scroll loop pending, however many move events
        // arrive.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    /**
     * 创建拖动镜像项目的窗口相关操作
     */
    private void startDragMirror(Bitmap bitmap, int downX, int downY) {

        mirrorLayoutParams = new WindowManager.LayoutParams();
        // TRANSLUCENT keeps the bitmap's transparency, and TOP|LEFT gravity makes x and y offsets
        // from the top-left corner.
        mirrorLayoutParams.format = PixelFormat.TRANSLUCENT;
        mirrorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mirrorLayoutParams.x = downX - pointToItemLeft + offsetToLeft;
        mirrorLayoutParams.y = downY - pointToItemTop + offsetToTop - statusBarHeight;
        mirrorLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mirrorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mirrorLayoutParams.alpha = 1.0f;
        // The floating view is neither focusable nor touchable, so it takes no input and the
        // gesture keeps reaching this grid.
        mirrorLayoutParams.flags
                = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        //  创建增加移动效果的图片
        mirrorView = new ImageView(getContext());
        mirrorView.setImageBitmap(bitmap);
        windowManager.addView(mirrorView, mirrorLayoutParams);
        // onDragStart fires only here, once the mirror has been added to the window.
        if (onDragItemListener != null) {
            onDragItemListener.onDragStart();
        }
    }

    /**
     * 移除拖动镜像
     */
    private void removeDragMirror() {
        String state = "mDragMirrorView is null :" + (mirrorView == null);
        // Nulling the field makes a second call a no-op and ends onTouchEvent's drag handling,
        // which requires a non-null mirror.
        if (mirrorView != null) {
            windowManager.removeViewImmediate(mirrorView);
            mirrorView = null;
        }
    }

    /**
     * 检测拖动的项的目标位置
     */
    private void checkDropTarget(int moveX, int moveY) {
        // With dragging disabled no callback is made, not even onDragEnd.
        if (!dragEnabled) {
            return;

        }
        if (onDragItemListener != null) {
            onDragItemListener.onDragEnd();
        }
        // The drop target is the item under the finger, not under the mirror's corner.
        int targetPosition = pointToPosition(moveX, moveY);
        // 拖动到空白地区
        if (targetPosition == INVALID_POSITION) {
            if (onDragItemListener != null) {
                onDragItemListener.onItemLeft(dragPosition);
            }
        } else if (targetPosition == dragPosition) {
        } else {
            int numclos = getNumColumns();
            // 目标位置不接受放入时不处理
            if (itemEmbedEnabled.get(targetPosition) != null ? itemEmbedEnabled.get(targetPosition) == false : true)
                return;
            // A target with no entry in itemEmbedEnabled refuses the drop, and a drop back on its
            // own cell reports nothing after onDragEnd. The listener receives adapter positions
            // and must move the data itself.
            int oldIndex = dragPosition;
            // 交换位置的操作
            if (onDragItemListener != null) {
                onDragItemListener.onItemSwapped(oldIndex, targetPosition);
            }
        }


    }

    /**
     * 滚动的实现
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Below upScrollBorder the content scrolls by +scrollSpeed, above downScrollBorder by
            // -scrollSpeed, and the loop re-posts every 25 ms while the finger stays there.
            // Between the borders the loop stops. With height 800 and moveY 650, each step scrolls
            // by 20.
            int speed = 0;
            if (moveY > upScrollBorder) {
                // 手指拖动的点在下方边界以下
                speed = scrollSpeed;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < downScrollBorder) {
                // 手指拖动的点在上方边界以上
                speed = -scrollSpeed;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                speed = 0;
                // 在上下边界之间时停止滚动
                handler.removeCallbacks(scrollRunnable);
            }
            smoothScrollBy(speed, 10);
        }
    };


    /**
     * 设置是否允许拖动
     */
    public void setDragEnabled(boolean enable) {
        // Off by default, so dispatchTouchEvent ignores presses and checkDropTarget reports
        // nothing until this is set true.
        this.dragEnabled = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // 按下的时候开始记录下手指按下的坐标
            case MotionEvent.ACTION_DOWN:
                if (!dragEnabled) {
                    // 不允许拖动时不处理
                    break;
                }
                // 开始记录
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Seeding the move point with the press point keeps scrollRunnable and the drop
                // check from using the previous gesture's coordinates when no move arrives.
                moveX = downX;
                moveY = downY;
                dragPosition = pointToPosition(downX, downY);
                String dsp = "dispatchTouch down position:" + dragPosition;
                // 没有按在item上
                if (dragPosition == INVALID_POSITION) {
                    break;
                }
                getNumColumns();
                // A position with no entry in itemDragEnabled is treated as not draggable.
                if (itemDragEnabled.get(dragPosition) != null ? !itemDragEnabled.get(dragPosition) : true) {
                    break;
                }
                // 获取该按项目的view,和它的位置坐标
                View dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                // Children are indexed from the first visible position: with first visible 6,
                // position 8 is child 2. A null child ends the press handling.
                if (dragItemView == null) {
                    break;
                }
                this.dragItemView = null;
                // The snapshot and the hidden part are the sub-view with dragItemViewId when the
                // cell has one, otherwise the whole cell. The handle view is looked up only when
                // its id is positive.
                if (dragItemViewId > 0) {
                    this.dragItemView = dragItemView.findViewById(dragItemViewId);
                }
                if (this.dragItemView == null) {
                    this.dragItemView = dragItemView;
                }
                if(dragHandleViewId >0){
                    this.dragHandleView = dragItemView.findViewById(dragHandleViewId);
                }
                // Grab offsets are measured against the whole cell. offsetToLeft and offsetToTop
                // turn grid coordinates into screen coordinates using the raw position.
                pointToItemLeft = downX - dragItemView.getLeft();
                pointToItemTop = downY - dragItemView.getTop();
                offsetToLeft = (int) ev.getRawX() - downX;
                offsetToTop = (int) ev.getRawY() - downY;
                // 标示上下拖动的边界值
                downScrollBorder = getHeight() / 4;
                upScrollBorder = getHeight() * 3 / 4;
                // 使view的绘图缓存可用
                this.dragItemView.setDrawingCacheEnabled(true);
                // 获取view的缓存图片
                dragBitmap = Bitmap.createBitmap(this.dragItemView.getDrawingCache());
                // createBitmap copies the cache, so the snapshot stays valid after the cache is
                // destroyed.
                this.dragItemView.destroyDrawingCache();
                // 设置一次性的任务处理在一定事件之后执行,这样来判定是否为拖动事件
                handler.postDelayed(dragRunnable, dragResponseMs);
                String cp = "dispatchTouch down mPoint2ItemLeft:" + pointToItemLeft + " mPoint2ItemTop:" + pointToItemTop +
                        " mOffset2Left:" + offsetToLeft + " mOffset2Top:" + offsetToTop +
                        " mDownScrollBorder:" + downScrollBorder + " mUpScrollBorder:" + upScrollBorder;

                break;
            case MotionEvent.ACTION_MOVE:
                // Before the drag starts, moves only update the tracked point; once dragging,
                // onTouchEvent updates it.
                if (!isDragging) {
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                }
                break;
            // Here release only cancels the pending drag and scroll; onTouchEvent handles the
            // drop.
            case MotionEvent.ACTION_UP:
                // 抬起时取消尚未开始的拖动
                handler.removeCallbacks(dragRunnable);
                // 停止自动滚动
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the view and state without calling the listener.
                handler.removeCallbacks(dragRunnable);
                handler.removeCallbacks(scrollRunnable);
                resetDragView();
                isDragging = false;
                break;
        }
        // Always delegates, so normal clicks and scrolling still work when no drag happens.
        return super.dispatchTouchEvent(ev);
    }


    public long getDragResponseMs() {
        return dragResponseMs;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 表示有过长按动作
        if (isDragging && mirrorView != null) {
            // While dragging, every event is consumed by returning true, so the grid neither
            // scrolls nor fires clicks.
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    boolean moveXchanged = (ev.getX() - moveX != 0);
                    boolean moveYchanged = (ev.getY() - moveY != 0);
                    if (moveXchanged) {
                        moveX = (int) ev.getX();
                    }
                    if (moveYchanged) {
                        moveY = (int) ev.getY();
                    }
                    // The mirror is moved only when the finger actually changed position.
                    if (moveXchanged || moveYchanged) {
                        updateDragMirror(moveX, moveY);
                        String info = moveX + "---" + moveY;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The drop is checked before resetDragView, and isDragging is cleared last so
                    // later events go back to the grid.
                    checkDropTarget(moveX, moveY);
                    resetDragView();
                    isDragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 设置拖动view的id,对应R.java下的值
     */
    public void setDragItemViewId(int dragItemViewId, int dragHandleViewId) {
        // An id of 0 or less makes the whole cell the drag item and leaves the handle view
        // unchanged.
        this.dragItemViewId = dragItemViewId;
        this.dragHandleViewId = dragHandleViewId;
    }

    public void setDragResponseMs(long dragResponseMs) {
        this.dragResponseMs = dragResponseMs;
    }

    public void setItemDragAble(int position, boolean enable) {
        // Keyed by adapter position. Entries are not moved when the listener reorders items, so
        // callers must set them again after a swap.
        itemDragEnabled.put(position, enable);
    }

    public void setItemEmbedAble(int position, boolean enable) {
        itemEmbedEnabled.put(position, enable);
    }

    public void setOnItemChangeListener(OnDragItemListener changeListener) {
        this.onDragItemListener = changeListener;
    }

    /**
     * 拖动item的监听事件
     */
    public interface OnDragItemListener {


        /**
         * Called when the mirror is added to the window.
         */
        void onDragStart();

        /**
         * Called after onDragEnd when the item is dropped on another item that accepts drops.
         */
        void onItemSwapped(int from, int to);

        /**
         * Called after onDragEnd when the item is dropped where there is no item.
         */
        void onItemLeft(int from);

        /**
         * Called on every release while dragging is enabled, before the outcome callback.
         */
        void onDragEnd();

    }


}
