// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves. Written from the app's calls: pulling the content down past the header's height
// refreshes, pulling up at the end (or scrolling to the end) loads more; finishRefresh/finishLoadMore
// end those states, and the header and footer views are told every move and state.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * Unlike the library, this layout takes no part in nested scrolling. A pull starts only from
 * touches it intercepts itself, and the header always slides with the offset instead of offering
 * the library's other spinner styles.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    /**
     * Rebounds here last 250 ms, and no call can change that, while the library's default rebound
     * duration is 300 ms and can be set.
     */
    private static final int ANIMATION_MS = 250;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private int offset;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCaller;
    private boolean enableAutoLoadMore = true;
    private boolean headerTranslationContent = true;
    private boolean noMoreData;
    private int primaryColor;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = scrollTarget();
            if (enableLoadMore && enableAutoLoadMore && !noMoreData && state == RefreshState.None && !dragging
                    && target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener listWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollWatcher.onScrollChanged();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            setRefreshHeader(headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this)
                    : new StateView(getContext(), true));
        }
        if (footer == null) {
            setRefreshFooter(footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                    : new StateView(getContext(), false));
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshInternal)) {
            content = child;
        }
    }

    private void replace(RefreshInternal old, RefreshInternal now) {
        if (old != null) {
            removeView(old.getView());
        }
        View view = now.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (primaryColor != 0) {
            view.setBackgroundColor(primaryColor);
        }
    }

    private boolean isEdge(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
            if (isEdge(child)) {
                int lh = child.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : child.getLayoutParams().height;
                int h = lh > 0 ? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(w, h);
            } else {
                child.measure(w, MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = scrollTarget();
        if (target instanceof RecyclerView && target != watchedList) {
            if (watchedList != null) {
                watchedList.removeOnScrollListener(listWatcher);
            }
            watchedList = (RecyclerView) target;
            watchedList.addOnScrollListener(listWatcher);
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    private int headerHeight() {
        int h = header == null ? 0 : header.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int h = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The view whose scrolling decides whether a pull may start: the content or a list inside it. */
    private View scrollTarget() {
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getVisibility() == VISIBLE && (v instanceof ScrollingView || v instanceof AbsListView
                    || v instanceof ScrollView || v instanceof WebView)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return content;
    }

    // ---- moving and states ----

    private void moveTo(int newOffset, boolean byFinger) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(offset > 0 && !headerTranslationContent ? 0 : offset);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(offset, 0));
            if (offset >= 0) {
                int hh = headerHeight();
                float percent = offset * 1f / hh;
                header.onMoving(byFinger, percent, offset, hh, (int) (hh * MAX_DRAG_RATE));
                if (multiListener != null) {
                    if (byFinger) {
                        multiListener.onHeaderPulling(header, percent, offset, hh, (int) (hh * MAX_DRAG_RATE));
                    } else {
                        multiListener.onHeaderReleasing(header, percent, offset, hh, (int) (hh * MAX_DRAG_RATE));
                    }
                }
            }
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(offset, 0));
            if (offset <= 0) {
                int fh = footerHeight();
                float percent = -offset * 1f / fh;
                footer.onMoving(byFinger, percent, -offset, fh, (int) (fh * MAX_DRAG_RATE));
                if (multiListener != null) {
                    if (byFinger) {
                        multiListener.onFooterPulling(footer, percent, -offset, fh, (int) (fh * MAX_DRAG_RATE));
                    } else {
                        multiListener.onFooterReleasing(footer, percent, -offset, fh, (int) (fh * MAX_DRAG_RATE));
                    }
                }
            }
        }
    }

    private void animateTo(int target, final Runnable then) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiListener != null) {
            multiListener.onStateChanged(this, old, newState);
        }
    }

    private final Runnable backToNone = new Runnable() {
        @Override
        public void run() {
            setState(RefreshState.None);
        }
    };

    private void startRefresh() {
        if (!enableRefresh || (state != RefreshState.None && state != RefreshState.PullDownToRefresh
                && state != RefreshState.ReleaseToRefresh)) {
            return;
        }
        int hh = headerHeight();
        if (multiListener != null) {
            multiListener.onHeaderReleased(header, hh, (int) (hh * MAX_DRAG_RATE));
        }
        animateTo(hh, null);
        setState(RefreshState.Refreshing);
        if (multiListener != null) {
            multiListener.onHeaderStartAnimator(header, hh, (int) (hh * MAX_DRAG_RATE));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiListener != null && multiListener != refreshListener) {
            multiListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || (state != RefreshState.None && state != RefreshState.PullUpToLoad
                && state != RefreshState.ReleaseToLoad)) {
            return;
        }
        int fh = footerHeight();
        if (multiListener != null) {
            multiListener.onFooterReleased(footer, fh, (int) (fh * MAX_DRAG_RATE));
        }
        animateTo(-fh, null);
        setState(RefreshState.Loading);
        if (multiListener != null) {
            multiListener.onFooterStartAnimator(footer, fh, (int) (fh * MAX_DRAG_RATE));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiListener != null && multiListener != loadMoreListener) {
            multiListener.onLoadMore(this);
        }
    }

    // ---- touch ----

    private boolean canStartDrag(float dy) {
        if (state != RefreshState.None) {
            return false;
        }
        View target = scrollTarget();
        // With refreshing or loading off, the content can still be dragged past its ends (and springs back).
        if (dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
            pullingDown = true;
            return true;
        }
        if (dy < -touchSlop && (target == null || !target.canScrollVertically(1))) {
            pullingDown = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canStartDrag(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canStartDrag(dy);
                }
                if (dragging) {
                    if (pullingDown) {
                        int hh = headerHeight();
                        // The offset is half the finger travel, capped at 2.5 header heights. For
                        // example, a 300 px drag with a 150 px header gives 150 px, and 900 px
                        // gives the 375 px cap. The library instead damps the pull along a curve
                        // that approaches its cap.
                        int off = (int) Math.min(Math.max(dy, 0) * DRAG_RATE, hh * MAX_DRAG_RATE);
                        if (enableRefresh) {
                            setState(off >= hh ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                        }
                        moveTo(off, true);
                    } else {
                        int fh = footerHeight();
                        int off = (int) Math.min(Math.max(-dy, 0) * DRAG_RATE, fh * MAX_DRAG_RATE);
                        if (enableLoadMore) {
                            setState(off >= fh && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                        }
                        moveTo(-off, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        animateTo(0, backToNone);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        replace(header, newHeader);
        header = newHeader;
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        replace(footer, newFooter);
        footer = newFooter;
        footer.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetByCaller = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        headerTranslationContent = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        // Only the first color is used, as the background of the header and footer views. The
        // library hands every color to the header's and footer's own setPrimaryColors.
        primaryColor = colors.length > 0 ? colors[0] : 0;
        if (header != null) {
            header.getView().setBackgroundColor(primaryColor);
        }
        if (footer != null) {
            footer.getView().setBackgroundColor(primaryColor);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCaller) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                int show = header == null ? 0 : header.onFinish(SmartRefreshLayout.this, success);
                if (multiListener != null) {
                    multiListener.onHeaderFinish(header, success);
                }
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(0, backToNone);
                    }
                }, Math.max(show, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMore) {
                    setNoMoreData(true);
                }
                if (state != RefreshState.Loading) {
                    return;
                }
                int show = footer == null ? 0 : footer.onFinish(SmartRefreshLayout.this, success);
                if (multiListener != null) {
                    multiListener.onFooterFinish(footer, success);
                }
                setState(RefreshState.LoadFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTo(0, backToNone);
                    }
                }, Math.max(show, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.setNoMoreData(noMore);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0, ANIMATION_MS, DRAG_RATE);
    }

    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate) {
        // The duration and dragRate arguments are ignored here, and startRefresh jumps straight to
        // the header height. The library uses them to animate a visible pull before refreshing.
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, Math.max(delayed, 0));
        return true;
    }

    /** Header and footer used when the app sets no creator: one line of text telling the state. */
    private static class StateView extends TextView implements RefreshHeader, RefreshFooter {
        private final boolean isHeader;
        private boolean noMore;

        StateView(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setGravity(Gravity.CENTER);
            setHeight((int) (60 * context.getResources().getDisplayMetrics().density));
            setText(isHeader ? "下拉可以刷新" : "上拉加载更多");
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            switch (newState) {
                case PullDownToRefresh: setText("下拉可以刷新"); break;
                case ReleaseToRefresh: setText("释放立即刷新"); break;
                case Refreshing: setText("正在刷新..."); break;
                case PullUpToLoad: setText(noMore ? "没有更多数据了" : "上拉加载更多"); break;
                case ReleaseToLoad: setText("释放立即加载"); break;
                case Loading: setText("正在加载..."); break;
                default: break;
            }
        }

        @Override
        public int onFinish(RefreshLayout refreshLayout, boolean success) {
            if (isHeader) {
                setText(success ? "刷新完成" : "刷新失败");
            } else {
                setText(noMore ? "没有更多数据了" : success ? "加载完成" : "加载失败");
            }
            return 300;
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            noMore = noMoreData;
            if (!isHeader) {
                setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
            }
            return true;
        }
    }
}
