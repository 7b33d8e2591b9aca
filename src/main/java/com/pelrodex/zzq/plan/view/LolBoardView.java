/*
 * Draws a 28-cell board as four rows of seven, with rows 1 and 3 shifted right by half a cell.
 * Cells are filled from a BoardBean list by index. A press on a draggable cell snapshots it to a
 * bitmap and schedules a long press. When the long press fires, a floating ImageView copy is added
 * through WindowManager and follows the finger. On release the gesture becomes a click, a swap
 * between cells, or a drag outside the board, and each outcome is reported to the listeners.
 * Per-cell maps decide which cells can start a drag and which can accept a drop, and optional view
 * ids pick the part hidden during a drag and a placeholder shown in its place.
 */
package com.pelrodex.zzq.plan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.plan.entity.BoardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 英雄联盟海克斯拉动view
 */
public class LolBoardView extends RelativeLayout {


    /**
     * Milliseconds a press must last before it turns into a drag; it is the delay used when
     * longPressRunnable is posted in ACTION_DOWN.
     */
    private long longPressDelay = 500L;
    private ItemClickListener clickListener;
    private Context context;
    /**
     * Cell width and row height in pixels, used by both the layout margins and findItemIndex, so
     * the two stay in step.
     */
    private int itemSize;
    private int halfItemSize;
    /**
     * Holds cells in child order, so index i is row i / 7 and column i % 7, the same numbering
     * findItemIndex returns.
     */
    private List<View> itemViews;

    private Vibrator vibrator;
    private WindowManager windowManager;
    private ImageView dragImage;
    private View dragView;
    private View placeholderView;
    private Bitmap dragBitmap;
    private WindowManager.LayoutParams dragParams;
    /**
     * Distance from the cell's top-left corner to the touch point, so the floating copy keeps the
     * same grip under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Raw screen coordinates minus view-local coordinates; adding it converts local touch
     * positions into screen positions for WindowManager.
     */
    private int rawOffsetX;
    private int rawOffsetY;
    /**
     * Set only by longPressRunnable and cleared only by onTouchEvent's ACTION_UP; while it is set,
     * onTouchEvent handles moves itself.
     */
    private boolean dragging;
    private Handler handler;
    private int statusBarHeight;
    private int itemSpacing;
    /**
     * A value of zero or less means the whole cell is dragged and no placeholder is shown.
     */
    private int dragBodyId;
    private int dragPlaceholderId;

    /**
     * Set to -1 when the press lands outside every cell.
     */
    private int pressedIndex = -1;
    private int downX = 0;
    private int downY = 0;
    /**
     * A value of (0,0) means no move has been recorded since the last reset, and the ACTION_UP
     * click test treats that as a tap.
     */
    private int moveX = 0;
    private int moveY = 0;
    private boolean dragEnabled = true;

    /**
     * A missing key counts as false, so a cell must be enabled through setItemDragAble or
     * setItemDownAble before it can be dragged from or dropped on.
     */
    private Map<Integer, Boolean> dragAbleMap;
    private Map<Integer, Boolean> downAbleMap;


    public LolBoardView(Context context) {
        this(context, null);
    }

    public LolBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LolBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // At density 3, 44dp gives 132 px and 22dp gives 66 px.
        itemSize = dpToPx(44, context);
        halfItemSize = dpToPx(22f, context);
        // Zero, so the spacing terms in the margins vanish. findItemIndex leaves spacing out, so
        // hit-testing matches the layout only while this stays zero.
        itemSpacing = dpToPx(0f, context);
        itemViews = new ArrayList<>();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Bound to the Looper of the thread running the constructor; the long-press runnable runs
        // there.
        handler = new Handler();
        statusBarHeight = ScreenUtil2.getStatusBarHeight(context);
        dragAbleMap = new HashMap<>();
        downAbleMap = new HashMap<>();

        // Must run after itemSize, halfItemSize and itemViews are set, because it reads them all.
        initItemViews();
    }


    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 22dp at
     * density 2.75 is 60.5, and 60.5 + 0.5 truncates to 61.
     */
    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void initItemViews() {

        // The board has no other children yet, so getChildAt(i) in the next loop returns exactly
        // the i-th inflated cell.
        for (int i = 0; i < 28; i++) {
            final View inflate = View.inflate(context, R.layout.zzq_chess_item_view, null);
            RelativeLayout rl_content = inflate.findViewById(R.id.rl_content);
            // Setting any listener, even an empty one, makes rl_content clickable.
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            addView(inflate);
        }

        // 设置棋盘格子的布局参数，奇数行错开半个格子
        for (int i = 0; i < 28; i++) {
            View fillBlock = getChildAt(i);
            RelativeLayout.LayoutParams fillParams = (RelativeLayout.LayoutParams) fillBlock.getLayoutParams();

            // Example: i = 10 is row 1, column 3, giving left = 3 × 44dp + 22dp = 154dp and top =
            // 44dp.
            if (i < 7) {
                fillParams.setMargins(i * itemSize + i * itemSpacing, 0, 0, 0);
            } else if (i < 14) {
                fillParams.setMargins((i - 7) * itemSize + (i - 7) * itemSpacing + halfItemSize, itemSize, 0, 0);
            } else if (i < 21) {
                fillParams.setMargins((i - 14) * itemSize + (i - 14) * itemSpacing, itemSize * 2, 0, 0);
            } else {
                fillParams.setMargins((i - 21) * itemSize + (i - 21) * itemSpacing + halfItemSize, itemSize * 3, 0, 0);
            }

            fillBlock.setLayoutParams(fillParams);
            itemViews.add(fillBlock);
        }
    }

    /**
     * Runs only if no ACTION_UP or ACTION_CANCEL removed it within longPressDelay. It uses the
     * dragView and dragBitmap prepared in ACTION_DOWN. The pattern waits 50 ms, vibrates for 50
     * ms, and repeat index -1 means it does not repeat.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            long[] pattern = {50, 50};
            vibrator.vibrate(pattern, -1);
            // The original is hidden so only the floating copy shows; the placeholder, when one is
            // configured, appears in its place.
            dragView.setVisibility(INVISIBLE);
            if (placeholderView != null) {
                placeholderView.setVisibility(VISIBLE);
            }
            // The copy starts at the down position, not at the latest move.
            beginDrag(dragBitmap, downX, downY);
        }
    };

    /**
     * Screen position = local touch − touchOffset + rawOffset. Example: down at (100,50) in a cell
     * whose left/top is (88,44) gives touchOffset (12,6); raw (300,400) gives rawOffset (200,350);
     * so x = 288 and y = 394 − statusBarHeight.
     */
    private void beginDrag(Bitmap bitmap, int x, int y) {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.x = x - touchOffsetX + rawOffsetX;
        dragParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.alpha = 1f;
        // These flags keep the overlay from taking focus or touches, so events keep reaching this
        // board.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        windowManager.addView(dragImage, dragParams);
        if (changeListener != null) {
            changeListener.onDragStart();
        }
    }


    /**
     * Does nothing until beginDrag creates dragImage, so moves before the long press only record
     * coordinates.
     */
    private void updateDragPosition(int x, int y) {
        if (dragImage != null) {
            dragParams.x = x - touchOffsetX + rawOffsetX;
            dragParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
            windowManager.updateViewLayout(dragImage, dragParams);
        }
    }

    /**
     * Restores the hidden cell view, hides the placeholder and removes the overlay; each step
     * checks for null, so calling it with no active drag only resets visibility.
     */
    private void endDrag() {
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        removeDragImage();
    }

    /**
     * Reports onDragEnd first, then at most one of onItemDragOutside or onItemSwapped. Dropping on
     * the cell you started from reports only onDragEnd. A drop on a cell not enabled in
     * downAbleMap also stops after onDragEnd.
     */
    private void handleDrop(int x, int y) {
        if (!dragEnabled) {
            return;
        }
        // The ACTION_UP branch of dispatchTouchEvent does not repeat onDragEnd once a drop is
        // handled here.
        if (changeListener != null) {
            changeListener.onDragEnd();
        }
        int dropIndex = findItemIndex(x, y);
        if (dropIndex == -1 && changeListener != null) {
            changeListener.onItemDragOutside(pressedIndex);
            return;
        }
        if (dropIndex != -1 && dropIndex != pressedIndex) {
            // 未设置的位置不可放置
            if (downAbleMap.get(dropIndex) != null ? !downAbleMap.get(dropIndex) : true) {
                return;
            }
            int fromIndex = pressedIndex;
            int toIndex = dropIndex;
            if (changeListener != null) {
                changeListener.onItemSwapped(fromIndex, toIndex);
            }
        }

    }

    /**
     * Works in view-local coordinates with strict bounds, so points exactly on a row or board edge
     * return -1. Example with itemSize 44 and halfItemSize 22: (100,60) lies in row 1 because 44 <
     * 60 < 88, and (100 − 22) / 44 = 1, so the index is 8.
     */
    private int findItemIndex(int x, int y) {
        if (x > 0 && x < itemSize * 7 && y > 0 && y < itemSize) {
            return x / itemSize; // 计算索引
        }
        if (x > halfItemSize && x < itemSize * 7 + halfItemSize && y > itemSize && y < itemSize * 2) {
            return (x - halfItemSize) / itemSize + 7; // 计算索引
        }
        if (x > 0 && x < itemSize * 7 && y > itemSize * 2 && y < itemSize * 3) {
            return x / itemSize + 14; // 计算索引
        }
        if (x > halfItemSize && x < itemSize * 7 + halfItemSize && y > itemSize * 3 && y < itemSize * 4) {
            return (x - halfItemSize) / itemSize + 21; // 计算索引
        }
        return -1;
    }


    private void removeDragImage() {
        if (dragImage != null) {
            // Removes the overlay synchronously, then clears the field so later calls do nothing.
            windowManager.removeViewImmediate(dragImage);
            dragImage = null;
        }
    }

    /**
     * 设置是否可拖拽
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Recorded before the dragEnabled check so the ACTION_UP click test still works
                // when dragging is off.
                downX = (int) event.getX();
                downY = (int) event.getY();
                pressedIndex = findItemIndex(downX, downY);
                if (!dragEnabled) {
                    return super.dispatchTouchEvent(event);
                }
                String log = "dispatchTouch down position:" + pressedIndex;
                if (pressedIndex == -1) {
                    return super.dispatchTouchEvent(event);
                }
                // 未设置的位置不可拖拽
                if (dragAbleMap.get(pressedIndex) != null ? !dragAbleMap.get(pressedIndex) : true) {
                    return super.dispatchTouchEvent(event);
                }
                // pressedIndex is 0 to 27 here because findItemIndex returned a cell.
                View itemView = itemViews.get(pressedIndex);
                if (itemView == null)
                    return super.dispatchTouchEvent(event);
                // Cleared on every press so an earlier cell's view is never reused; when no body
                // id is set or found, the whole cell is used.
                dragView = null;
                if (dragBodyId > 0) {
                    dragView = itemView.findViewById(dragBodyId);
                }
                if (dragView == null) {
                    dragView = itemView;
                }
                if (dragPlaceholderId > 0) {
                    placeholderView = itemView.findViewById(dragPlaceholderId);
                }
                // Both values are relative to this board, the same frame as downX and downY.
                int itemLeft = itemView.getLeft();
                int itemTop = itemView.getTop();
                touchOffsetX = downX - itemLeft;
                touchOffsetY = downY - itemTop;
                rawOffsetX = (int) event.getRawX() - downX;
                rawOffsetY = (int) event.getRawY() - downY;

                int oneFourth = getHeight() / 4;
                int threeFourth = getHeight() * 3 / 4;
                // Copies the drawing cache with createBitmap before destroyDrawingCache releases
                // it, so dragBitmap outlives the cache.
                dragView.setDrawingCacheEnabled(true);
                dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
                dragView.destroyDrawingCache();
                handler.postDelayed(longPressRunnable, longPressDelay);

                break;
            // Only records coordinates and moves the overlay; it never cancels the pending long
            // press.
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateDragPosition(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);

                boolean dropHandled = false;
                // Treated as a tap when no move was recorded or the last move is within 10 px of
                // the down point on both axes. Example: down (100,50), last move (105,58) counts
                // as a click. pressedIndex can be -1 for a tap outside the cells.
                if ((moveX == 0 && moveY == 0) || (Math.abs(moveX - downX) < 10 && Math.abs(moveY - downY) < 10)) {
                    //点击事件
                    if (clickListener != null) {
                        clickListener.onItemClick(pressedIndex);
                    }
                } else if (dragImage != null) {
                    // Only reached once the long press has started a drag.
                    handleDrop(moveX, moveY);
                    // handleDrop reports onDragEnd only when drag is enabled, so this flag lets
                    // the check below report it otherwise. Each drag therefore gets exactly one
                    // onDragEnd.
                    dropHandled = dragEnabled;
                }
                if (changeListener != null && dragImage != null && !dropHandled) {
                    changeListener.onDragEnd();
                }
                // Runs on every release, so a long press that ended in a tap still gets the
                // overlay removed.
                endDrag();
                // Reset so the next gesture's click test starts from "no move".
                downX = 0;
                downY = 0;
                moveX = 0;
                moveY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancels a pending long press so no drag starts after the gesture is gone.
                handler.removeCallbacks(longPressRunnable);
                downX = 0;
                downY = 0;
                moveX = 0;
                moveY = 0;
                break;
        }
        // Compares the last move's absolute coordinates with zero, not its distance from the down
        // point. Because they are reset to 0 after each up or cancel, a down that reaches this
        // point is claimed without being passed to children.
        if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reached only through super.dispatchTouchEvent. It handles events only while a long-press
     * drag has an overlay on screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (dragging && dragImage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    String log = moveX + "     " + moveY;
                    updateDragPosition(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                    handleDrop(moveX, moveY);
                    endDrag();
                    // The one place dragging is cleared, after the drop and overlay removal.
                    dragging = false;
                    downX = 0;
                    downY = 0;
                    moveX = 0;
                    moveY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downX = 0;
                    downY = 0;
                    moveX = 0;
                    moveY = 0;
                    break;
            }
            // Every event is consumed while a drag is active.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setChangeListener(ItemDragListener2 changeListener) {
        this.changeListener = changeListener;
    }

    private ItemDragListener2 changeListener;

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Fills cells 0 to n−1 in list order. A list longer than 28 makes itemViews.get throw, and
     * cells past the list's end keep their earlier content.
     */
    public void setData(List<BoardBean> boardBeans) {
        for (int i = 0; i < boardBeans.size(); i++) {
            View current_item = itemViews.get(i);
            final HexagonImageView img_chess = current_item.findViewById(R.id.img_chess);
            final ImageView img_fail = current_item.findViewById(R.id.img_fail);
            final TextView tv_star = current_item.findViewById(R.id.tv_star);
            LinearLayout ll_equip = current_item.findViewById(R.id.ll_equip);
            final BoardBean boardBean = boardBeans.get(i);
            if (boardBean.getChessDetailBean() != null) {
                img_chess.setVisibility(View.VISIBLE);
                // img_fail stays visible while the image loads and is hidden only on success.
                img_fail.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(boardBean.getChessDetailBean().getCartoon_pic()).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        img_fail.setVisibility(View.VISIBLE);
                        // Returning true tells Glide the event is handled, so Glide does not set
                        // the result on the target; onResourceReady sets the bitmap itself.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        img_fail.setVisibility(View.GONE);
                        img_chess.setImageBitmap(resource);
                        return true;
                    }
                }).into(img_chess);
            } else {
                img_chess.setVisibility(View.GONE);
                img_fail.setVisibility(View.GONE);
            }
            // An empty star or "0" hides the badge, and "1" to "3" choose its background. Any
            // other value leaves the badge visible with whatever it showed before.
            if (TextUtils.isEmpty(boardBean.getStar()) || "0".equals(boardBean.getStar())) {
                tv_star.setVisibility(View.GONE);
            } else {
                tv_star.setVisibility(View.VISIBLE);
                switch (boardBean.getStar()) {
                    case "1":
                        tv_star.setBackgroundResource(R.drawable.zzq_copper_start_ic);
                        tv_star.setText("1");
                        break;
                    case "2":
                        tv_star.setBackgroundResource(R.drawable.zzq_silver_start_ic);
                        tv_star.setText("2");
                        break;
                    case "3":
                        tv_star.setBackgroundResource(R.drawable.zzq_gold_start_ic);
                        tv_star.setText("3");
                        break;
                }
            }

            // Cleared first so repeated setData calls replace the equipment icons instead of
            // adding more.
            ll_equip.removeAllViews();
            ChessDetailBean chessDetailBean = boardBean.getChessDetailBean();
            if (chessDetailBean == null || chessDetailBean.getFit_equipment() == null) {
                continue;
            }
            List<ChessDetailBean.FitEquipment> fit_equipment = chessDetailBean.getFit_equipment();
            for (int j = 0; j < fit_equipment.size(); j++) {
                View inflate = View.inflate(context, R.layout.zzq_item_single_equip_view, null);
                ImageView img_pic = inflate.findViewById(R.id.img_pic);
                Glide.with(context).load(fit_equipment.get(j).getEquipment_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(1))).into(img_pic);

                // Only the last icon gets zero margins, while the others keep the layout's
                // margins. The cast requires img_pic's parent in that layout to be a
                // RelativeLayout.
                if (j == fit_equipment.size() - 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_pic.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    img_pic.setLayoutParams(layoutParams);
                }

                ll_equip.addView(inflate);
            }
        }
    }


    public interface ItemClickListener {
        /**
         * position is -1 when the tap fell outside every cell.
         */
        void onItemClick(int position);
    }

    /**
     * 拖拽监听
     */
    public interface ItemDragListener2 {

        /**
         * Called when the floating copy is added, after the long press fires.
         */
        void onDragStart();

        void onDragEnd();

        void onItemDragOutside(int position);

        /**
         * fromPosition is the pressed cell and toPosition a different cell allowed by
         * setItemDownAble. The view only reports the swap and never moves cell content itself.
         */
        void onItemSwapped(int fromPosition, int toPosition);
    }

    /**
     * 设item部分区域可拖拽
     */
    public void setDragItemViewId(int bodyId, int placeholderId) {
        // The ids are looked up inside the pressed cell at each ACTION_DOWN.
        this.dragBodyId = bodyId;
        this.dragPlaceholderId = placeholderId;
    }

    /**
     * 设置item是否可拖拽
     */
    public void setItemDragAble(int position, boolean dragAble) {
        // Keyed by cell index 0 to 27; true is required for a cell to start a drag.
        dragAbleMap.put(position, dragAble);
    }

    /**
     * 设置item是否可放置
     */
    public void setItemDownAble(int position, boolean downAble) {
        // Keyed by cell index 0 to 27; true is required for a cell to accept a drop from another
        // cell.
        downAbleMap.put(position, downAble);
    }


}
