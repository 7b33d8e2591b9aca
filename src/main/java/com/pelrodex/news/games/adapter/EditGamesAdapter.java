/*
 * Backs a RecyclerView grid with two sections of game tabs: followed games under a top header,
 * then, when any exist, a second header and recommended games. Adapter positions map onto the two
 * lists through headerCount and prefixCount, and getItemCount recomputes prefixCount as a side
 * effect. A tap on a recommended game, or on a followed game in edit mode, moves its bean between
 * the lists and notifies the grid. The same tap flies a bitmap snapshot of the cell across an
 * overlay FrameLayout toward its new slot. Edit mode is one flag shared by all holders: a long
 * press enters it and starts an ItemTouchHelper drag, and leaving it commits the selection through
 * the presenter.
 */
package com.pelrodex.news.games.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.games.helper.GamesBaseHolder;
import com.pelrodex.news.main.entity.NewsTabBean;
import com.pelrodex.news.tabs.TabSelectPresenter;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequest;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Position layout, e.g. 3 followed and 4 recommended: 0 top header, 1–3 followed, 4 second header,
 * 5–8 recommended. With no recommended games the second header row is not counted, so the count is
 * 1 + followed.
 */
public class EditGamesAdapter extends RecyclerView.Adapter<GamesBaseHolder> {

    /**
     * Either list may be null and is then treated as empty. The setters store the caller's lists,
     * and moves between sections change them in place.
     */
    private List<NewsTabBean> followedList;
    private List<NewsTabBean> recommendList;

    /**
     * Shared by every holder. It switches followed cells to the edit badge, changes the header
     * texts and changes what a tap on a followed game does.
     */
    private boolean editMode;

    private Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Layer above the list that holds the flying snapshots. Margins on it are measured from the
     * RecyclerView's top on screen.
     */
    private FrameLayout overlayLayout;
    private RecyclerView recyclerView;

    private TabSelectPresenter listener;

    private long animDuration;
    /**
     * Rows before the first followed item; the top header sits at position 0.
     */
    private int headerCount;
    /**
     * Non-followed rows before the first recommended item: headerCount, plus 1 for the second
     * header when recommended games exist. Only getItemCount updates it, so it reflects the lists
     * as they were at the last count.
     */
    private int prefixCount;
    /**
     * Time of the last ACTION_DOWN in edit mode, reset to 0 on up or cancel. A move more than
     * longPressDelay ms after it starts a drag.
     */
    private long lastTouchTime;
    private long longPressDelay;

    public EditGamesAdapter(Activity activity) {
        this.activity = activity;
        // Milliseconds. Used both as the animation length and as the wait before a deferred move
        // notification.
        this.animDuration = 360;
        this.longPressDelay = 100;
        this.headerCount = 1;
        this.prefixCount = headerCount;
        LoadStatusView view = new LoadStatusView(activity);
        view.getEmptyView();
    }

    /**
     * Builds the flight: a translation by deltaX/deltaY in absolute pixels from the view's own
     * spot, together with a fade from opaque to transparent, both over animDuration. fillAfter
     * keeps the snapshot at its end state until it is removed from the overlay.
     */
    private AnimationSet createMoveAnimation(float deltaX, float deltaY, boolean alphaDisappear) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.ABSOLUTE, deltaX,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.ABSOLUTE, deltaY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F,0F);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(animDuration);
        set.setFillAfter(true);
        return set;
    }

    /**
     * Puts a bitmap copy of itemView on the overlay right over the cell, so the copy can move
     * while the real cell is hidden. Returns null while attachViews hasn't supplied the views, or
     * after release.
     */
    private ImageView createDragImage(View itemView) {
        if (overlayLayout == null || recyclerView == null) {
            return null;
        }
        // Drops any earlier cache so the snapshot shows the cell as it looks now.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        ImageView dragImage = new ImageView(activity);
        // The bitmap is copied so the image stays independent of the drawing cache, which is
        // switched off again right below.
        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        dragImage.setImageBitmap(bitmap);
        itemView.setDrawingCacheEnabled(false);
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        int[] recyclerViewLoc = new int[2];
        recyclerView.getLocationOnScreen(recyclerViewLoc);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.leftMargin = location[0];
        // Left margin is the cell's screen x; top margin is the cell's screen y minus the list's
        // screen y. Example: cell at y 900 and list at y 300 give topMargin 600.
        lp.topMargin = location[1] - recyclerViewLoc[1];
        overlayLayout.addView(dragImage, lp);
        return dragImage;
    }

    /**
     * Flies a snapshot of itemView to (toX, toY), which are another child's getLeft/getTop in the
     * RecyclerView. The deltas are the target minus the cell's own left/top, e.g. from (0, 400) to
     * (270, 200) translates by (270, −200). Does nothing when no snapshot could be made.
     */
    private void animateMoveTo(View itemView, int toX, int toY, boolean alphaDisappear) {
        ImageView dragImage = createDragImage(itemView);
        if (dragImage == null) {
            return;
        }
        Animation animation = createMoveAnimation(toX - itemView.getLeft(), toY - itemView.getTop(), alphaDisappear);
        // Only the moving copy should be seen, so the real cell is hidden until the animation
        // ends.
        itemView.setVisibility(View.INVISIBLE);
        dragImage.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is deferred to a later turn of the message loop instead of running
                // inside the animation-end callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        overlayLayout.removeView(dragImage);
                        // Only a cell still INVISIBLE is restored; if its visibility changed in
                        // the meantime, the new state is kept.
                        if (itemView.getVisibility() == View.INVISIBLE) {
                            itemView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Moves the bean out of recommended and notifies at once. Example: with 3 followed and 4
     * recommended, a tap at 6 makes the bean the 4th followed and calls notifyItemMoved(6, 4); the
     * second header shifts from 4 to 5. When recommended becomes empty, the second header row
     * disappears as well, which one move can't express, so the whole set is refreshed.
     */
    private void notifyMovedToFollowed(int fromPosition) {
        int toPosition = moveRecommendToFollowed(fromPosition);
        if (toPosition == -1) {
            return;
        }
        if (recommendList.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemMoved(fromPosition, followedList.size() - 1 + headerCount);
        }
    }

    /**
     * Same move, but the lists change now while the notification waits animDuration. The grid
     * therefore rearranges only after the snapshot has finished flying.
     */
    private void notifyMovedToFollowedDelayed(int fromPosition) {
        int toPosition = moveRecommendToFollowed(fromPosition);
        if (toPosition == -1) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recommendList.isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemMoved(fromPosition, followedList.size() - 1 + headerCount);
                }
            }
        }, animDuration);
    }

    /**
     * Puts a followed bean at the front of recommended. Example: with 4 followed and 3
     * recommended, a tap at 2 gives index 1. Afterwards there are 3 followed and the item moves to
     * 3 + prefixCount (2) = 5, the first slot behind the second header. If recommended was empty,
     * that header appears too, so everything is refreshed.
     */
    private void moveFollowedToRecommend(int fromPosition) {
        int index = fromPosition - headerCount;
        if (followedList == null || index == -1 || index >= followedList.size()) {
            return;
        }
        NewsTabBean tabBean = followedList.get(index);
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        recommendList.add(0, tabBean);
        followedList.remove(index);
        if (recommendList.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemMoved(fromPosition, followedList.size() + prefixCount);
        }
    }

    /**
     * Turns an adapter position into a recommended index by subtracting the followed count and
     * prefixCount. Out-of-range positions return -1 and change nothing. On success the bean is
     * appended to followed and the original position is returned.
     */
    private int moveRecommendToFollowed(int fromPosition) {
        int followedSize = followedList != null ? followedList.size() : 0;
        int recommendPos = fromPosition - followedSize - prefixCount;
        int recommendSize = recommendList != null ? recommendList.size() : 0;

        if (recommendPos < 0 || recommendPos >= recommendSize) {
            return -1;
        }

        NewsTabBean tabBean = recommendList.get(recommendPos);
        if (followedList == null) {
            followedList = new ArrayList<>();
        }
        followedList.add(tabBean);
        recommendList.remove(recommendPos);
        return fromPosition;
    }

    /**
     * Must come before any recommended tap: that path uses layoutManager and recyclerView without
     * null checks and casts the layout manager to GridLayoutManager. itemTouchHelper is what the
     * followed cells use to start drags.
     */
    public void attachViews(RecyclerView recyclerView, FrameLayout overlayLayout,
                            RecyclerView.LayoutManager layoutManager,
                            ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.overlayLayout = overlayLayout;
        this.layoutManager = layoutManager;
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setListener(TabSelectPresenter listener) {
        this.listener = listener;
    }

    @Override
    public GamesBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1001: followed game, 1003: section header, 1002: recommended game
        if (viewType == 1001) {
            return new ObservationGamesHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.news_item_observation_games, parent, false));
        } else if (viewType == 1003) {
            return new GamesHeaderHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.news_item_games_header, parent, false));
        } else if (viewType == 1002) {
            return new RecommendGamesHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.news_item_recommend_games, parent, false));
        } else {
            // Any other type also gets a recommended cell.
            return new RecommendGamesHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.news_item_recommend_games, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GamesBaseHolder holder, int position) {
        // Each holder maps the raw adapter position onto its own list and ignores positions
        // outside it.
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        int followedCount = followedList != null ? followedList.size() : 0;
        // Both headers share one type: the top one before the followed items and the second one
        // right after them. With 3 followed, these are positions 0 and 4.
        if (position < headerCount || position == headerCount + followedCount) {
            return 1003;
        }
        if (position >= headerCount && position < headerCount + followedCount) {
            return 1001;
        }
        if (recommendList != null && recommendList.size() != 0) {

        }
        // Every position after the second header is a recommended game.
        return 1002;
    }

    @Override
    public int getItemCount() {
        int followedCount = followedList != null ? followedList.size() : 0;
        int recommendCount = 0;
        if (recommendList == null || recommendList.size() == 0) {
            // prefixCount is refreshed here as a side effect. The second header is counted only
            // when there are recommended games.
            prefixCount = headerCount;
        } else {
            prefixCount = headerCount+ 1;
            recommendCount = recommendList.size();
        }
        // Example: 3 followed and 4 recommended give 2 + 3 + 4 = 9; 3 followed and none
        // recommended give 1 + 3 = 4.
        return prefixCount + followedCount + recommendCount;
    }

    public void setRecommendList(List<NewsTabBean> recommendList) {
        // Stores the list without notifying; later moves change this same list.
        this.recommendList = recommendList;

    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setFollowedList(List<NewsTabBean> followedList) {
        this.followedList = followedList;
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Drops the view and activity references that the adapter keeps for animations and navigation.
     */
    public void release() {
        recyclerView = null;
        overlayLayout = null;
        layoutManager = null;
        itemTouchHelper = null;
        activity = null;
    }

    /**
     * Cell for a followed game. Outside edit mode a tap opens that tab; in edit mode a tap moves
     * the game to recommended. A long press enters edit mode and starts a drag.
     */
    public class ObservationGamesHolder extends GamesBaseHolder {

        private TextView nameView;
        private ImageView imageView;
        private ImageView newLabel;
        private ImageView redDot;

        private View.OnClickListener clickListener;
        private View.OnTouchListener touchListener;
        private View.OnLongClickListener longClickListener;

        public ObservationGamesHolder(View view) {
            super(view);
            // The listeners are built first because the setters below attach them.
            initListeners();
            nameView = view.findViewById(R.id.game_name);
            imageView = view.findViewById(R.id.game_image);
            newLabel = view.findViewById(R.id.game_label_new);
            redDot = view.findViewById(R.id.red_dot);
            imageView.setOnClickListener(clickListener);
            // In edit mode the red dot shows the edit badge, so tapping it acts the same as
            // tapping the icon.
            redDot.setOnClickListener(clickListener);
            imageView.setOnLongClickListener(longClickListener);
            imageView.setOnTouchListener(touchListener);
        }

        private void initListeners() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (R.id.game_image == id || R.id.red_dot == id) {
                        int position = getAdapterPosition();
                        onItemClicked(position);
                    }
                }
            };

            longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Already editing: the long press is consumed without calling startDrag; drags
                    // then come from the touch listener.
                    if (editMode) {
                        return true;
                    }
                    editMode = true;
                    // Rebinds positions 0 up to the second header, if there is one, so both
                    // headers and every followed cell pick up the edit state.
                    notifyItemRangeChanged(0, followedList.size() + prefixCount);
                    itemTouchHelper.startDrag(ObservationGamesHolder.this);
                    return true;
                }
            };

            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside edit mode, touches pass through so the click and long-click
                    // listeners work.
                    if (!editMode) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            lastTouchTime = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A move that starts more than longPressDelay ms after the press
                            // begins a drag, so a quick tap still counts as a click.
                            if (System.currentTimeMillis() - lastTouchTime > longPressDelay) {
                                itemTouchHelper.startDrag(ObservationGamesHolder.this);
                            }
                            break;
                        default:
                            break;
                    }
                    // The event is never consumed, which leaves clicks to the click listener.
                    return false;
                }
            };
        }

        private void onItemClicked(int clickedItem) {
            if (clickedItem < 0) {
                return;
            }
            if (editMode) {
                if (recyclerView == null || layoutManager == null) {
                    // Toast saying editing isn't possible, shown when attachViews hasn't supplied
                    // the views.
                    ToastUtil.show(activity, "不可编辑");
                } else if (followedList.size() < 2) {
                    // At least one followed game must remain; the toast says so.
                    ToastUtil.show(activity, "至少保留一个关注游戏");
                } else {
                    // The target is the first recommended position, which the moved game will
                    // take. If no laid-out child is there (the cell is off screen, or with no
                    // recommended games the position doesn't exist), only the data moves.
                    View lastItem = layoutManager.findViewByPosition(prefixCount + followedList.size());
                    final View clickedView = layoutManager.findViewByPosition(clickedItem);
                    if (recyclerView.indexOfChild(lastItem) < 0) {
                        moveFollowedToRecommend(clickedItem);
                    } else {
                        int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
                        int followedSize = followedList.size();
                        // With headerCount 1, this checks whether one fewer followed item fills
                        // whole rows. In that case the last followed row vanishes and the second
                        // header moves up, so the target becomes the header's current spot.
                        // Example: 4 spans and 5 followed give (5−1) % 4 == 0, so the target is
                        // position 5 + 2 − 1 = 6, the second header.
                        if ((followedSize - headerCount) % spanCount == 0) {
                            lastItem = layoutManager.findViewByPosition(followedSize + prefixCount - 1);
                        }
                        // The target coordinates and the clicked view are read before the data
                        // moves.
                        int toX = lastItem.getLeft();
                        int toY = lastItem.getTop();
                        moveFollowedToRecommend(clickedItem);
                        animateMoveTo(clickedView, toX, toY, false);
                    }
                }
            } else {
                if (listener != null) {
                    // Saves the current selection first, then selects the tab at index position
                    // minus headerCount.
                    listener.commitSelectedTabs();
                    listener.selectTab(clickedItem - headerCount);
                }
                ActivityUtil.finish(activity);
            }
        }

        /**
         * Shows the followed bean at position − headerCount; positions outside the followed range
         * are ignored.
         */
        @Override
        public void bind(int position) {
            if (position < headerCount || followedList == null
                    || position >= followedList.size() + headerCount) {
                return;
            }
            position -= headerCount;
            if (followedList.size() <= position) {
                return;
            }
            NewsTabBean tabBean = followedList.get(position);
            if (tabBean == null) {
                return;
            }
            String name = tabBean.getName();
            String focusIcon = tabBean.getFocus_icon();
            if (name == null) {
                nameView.setText("");
            } else {
                nameView.setText(name);
            }
            // With no icon, a centered placeholder is shown on a rounded background. Otherwise
            // Glide loads the icon with corner radius argument 10 and the background is cleared.
            if (TextUtils.isEmpty(focusIcon)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.img_placeholder_large);
                imageView.setBackgroundResource(R.drawable.b1_c4dp);
            } else {
                GlideRequest<Drawable> request = GlideApp.with(activity)
                        .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                        .load(focusIcon);
                request.placeholder(R.drawable.img_placeholder_large);
                request.error(R.drawable.img_placeholder_large);
                request.into(imageView);
                imageView.setBackgroundResource(0);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) redDot.getLayoutParams();
            // Outside edit mode the new label takes priority: the red dot shows only for red-dot
            // beans that aren't marked new.
            if (!editMode) {
                boolean show_red_dot = tabBean.isIs_reddot();
                if (tabBean.isIs_new()) {
                    newLabel.setVisibility(View.VISIBLE);
                    redDot.setVisibility(View.GONE);
                } else {
                    newLabel.setVisibility(View.GONE);
                    if (!show_red_dot) {
                        redDot.setVisibility(View.GONE);
                    } else {
                        redDot.setVisibility(View.VISIBLE);
                        redDot.setImageResource(R.drawable.news_recommend_ic);
                        // Outside edit mode, the dot keeps its drawable's own size.
                        params.width = params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    }
                }
            } else {
                // In edit mode the label is hidden and the dot always shows the edit badge at 16dp
                // square.
                newLabel.setVisibility(View.GONE);
                redDot.setVisibility(View.VISIBLE);
                redDot.setImageResource(R.drawable.news_edit_game);
                int dimen = DensityUtil2.dp2px(16F, activity);
                params.width = params.height = dimen;
            }
        }
    }

    /**
     * Cell for a recommended game; a tap on its icon moves the game to the end of followed.
     */
    public class RecommendGamesHolder extends GamesBaseHolder {

        private ImageView iconView;
        private TextView titleView;
        private ImageView newLabel;

        private View.OnClickListener clickListener;

        public RecommendGamesHolder(View view) {
            super(view);
            initClickListener();
            iconView = view.findViewById(R.id.recommend_image);
            titleView = view.findViewById(R.id.recommend_title);
            newLabel = view.findViewById(R.id.recommend_label_new);
            iconView.setOnClickListener(clickListener);
            // The title is drawn in fake bold through its paint.
            titleView.getPaint().setFakeBoldText(true);
        }

        private void initClickListener() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    onItemClicked(position);
                }
            };
        }

        /**
         * Moves the tapped game to the end of followed and flies a fading snapshot to the slot
         * after the last followed cell. If that cell isn't laid out, only the data moves.
         */
        private void onItemClicked(int clickedItem) {
            if (clickedItem < 0) {
                return;
            }
            int followedSize = followedList != null ? followedList.size() : 0;
            final View clickedView = layoutManager.findViewByPosition(clickedItem);
            // Last followed cell. With no followed games this position is 0, the top header.
            final View lastFollowedView = layoutManager.findViewByPosition(followedSize - 1 + headerCount);
            if (recyclerView.indexOfChild(lastFollowedView) < 0) {
                notifyMovedToFollowed(clickedItem);
            } else {
                // Default target: the same row, one cell width to the right of the last followed
                // item.
                int left = lastFollowedView.getLeft();
                int top = lastFollowedView.getTop();
                int position = followedSize - 1 + prefixCount;
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int countInRow = gridLayoutManager.getSpanCount();
                // position here is the second header. When the followed items fill whole rows
                // (followedSize % spanCount == 0 with headerCount 1), the new item starts a new
                // row at the header's current spot. Example: 4 spans and 4 followed give position
                // 5, and (5−1) % 4 == 0.
                if ((position - headerCount) % countInRow == 0) {
                    View newView = layoutManager.findViewByPosition(position);
                    left = newView.getLeft();
                    top = newView.getTop();
                } else {
                    left += lastFollowedView.getWidth();
                    int titleHeight = 0;
                    // Applies when the list shows its last item and the last recommended game sits
                    // alone at the start of its row. The target then drops by one row height. If
                    // the top header is on screen, the drop is only the part of it hidden above
                    // the padding, or zero when it is fully visible.
                    if (gridLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1
                            && (getItemCount() - 1 - followedSize - prefixCount) % countInRow == 0) {
                        titleHeight = lastFollowedView.getHeight();
                        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                View view = recyclerView.getChildAt(0);
                                titleHeight = -view.getTop() - recyclerView.getPaddingTop();
                            } else {
                                titleHeight = 0;
                            }
                        }
                        top += titleHeight;
                    }
                }
                // Waits for the animation before notifying when the tapped cell is the last
                // visible item, isn't first in its row, and the target isn't the start of a new
                // row. Otherwise the list updates at once while the snapshot flies.
                if (clickedItem == gridLayoutManager.findLastVisibleItemPosition()
                        && (clickedItem - followedSize - prefixCount) % countInRow != 0
                        && (position - headerCount) % countInRow != 0) {
                    notifyMovedToFollowedDelayed(clickedItem);
                } else {
                    notifyMovedToFollowed(clickedItem);
                }
                // Runs after the data move; clickedView and the target coordinates were read
                // before it.
                animateMoveTo(clickedView, left, top, true);
            }
        }

        @Override
        public void bind(int position) {
            // followedSize here holds the first recommended position (followed count +
            // prefixCount). The recommended index is the offset from it.
            int followedSize = followedList != null ? followedList.size() + prefixCount : prefixCount;
            if (position < followedSize) {
                return;
            }
            position = position - followedSize;

            if (recommendList == null || recommendList.size() <= position) {
                return;
            }
            NewsTabBean tabBean = recommendList.get(position);
            if (tabBean == null) {
                return;
            }
            String name = tabBean.getName();
            String unfocus_icon = tabBean.getUnfocus_icon();
            boolean isTabNew = tabBean.isIs_new();
            if (name != null) {
                titleView.setText(name);
            } else {
                titleView.setText("");
            }
            // Same placeholder fallback as followed cells; loaded icons use corner radius argument
            // 4.
            if (TextUtils.isEmpty(unfocus_icon)) {
                iconView.setScaleType(ImageView.ScaleType.CENTER);
                iconView.setImageResource(R.drawable.img_placeholder_large);
                iconView.setBackgroundResource(R.drawable.b1_c4dp);
            } else {
                GlideRequest<Drawable> request = GlideApp.with(activity)
                        .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .load(unfocus_icon);
                request.placeholder(R.drawable.img_placeholder_large);
                request.error(R.drawable.img_placeholder_large);
                request.into(iconView);
            }
            // The new label follows the bean's flag on every bind.
            newLabel.setVisibility(isTabNew ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holder that passes a null view to the base class; its bind does nothing.
     */
    public class RecommendEmptyHolder extends GamesBaseHolder {

        protected RecommendEmptyHolder() {
            super(null);
        }

        @Override
        public void bind(int position) {

        }
    }

    /**
     * One row type for both section headers; bind picks the variant by position.
     */
    public class GamesHeaderHolder extends GamesBaseHolder {

        private TextView editButton;
        private TextView titleView;
        private TextView descView;

        private View.OnClickListener clickListener;

        public GamesHeaderHolder(View view) {
            super(view);
            initClickListener();
            editButton = view.findViewById(R.id.header_edit);
            titleView = view.findViewById(R.id.header_title);
            descView = view.findViewById(R.id.header_desc);
            editButton.setOnClickListener(clickListener);
        }

        private void initClickListener() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle rebinds both headers and all followed cells (count + prefixCount
                    // rows from 0). Leaving edit mode commits the selection through the presenter,
                    // while entering it commits nothing.
                    editMode = !editMode;
                    int count = followedList != null ? followedList.size() : 0;
                    notifyItemRangeChanged(0, count + prefixCount);
                    if (editMode) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.commitSelectedTabs();
                }
            };
        }

        @Override
        public void bind(int position) {
            int followedSize = followedList != null ? followedList.size() : 0;
            // Only the two header positions are bound, e.g. 0 and 4 with 3 followed.
            if (position != 0 && position != headerCount + followedSize ) {
                return;
            }
            if (position == followedSize + headerCount) {
                // Second header: no edit button, title "More recommendations" and hint "tap to
                // follow".
                editButton.setVisibility(View.GONE);
                titleView.setText("更多推荐");
                descView.setText("点击添加关注");
            } else {
                editButton.setVisibility(View.VISIBLE);
                titleView.setText("我的关注");
                // Top header: the button reads "Done" with the hint "drag to reorder" while
                // editing, and "Edit" with "tap to open the news list" otherwise.
                if (editMode) {
                    editButton.setText("完成");
                    descView.setText("拖动可以排序");
                } else {
                    editButton.setText("编辑");
                    descView.setText("点击进入资讯列表");
                }
            }
        }
    }
}
