// Stand-in for Google Flexbox's FlexboxLayoutManager (com.google.android.flexbox), which no registry
// serves: places a RecyclerView's items left to right in rows (one row when wrapping is off) and
// scrolls the rows vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    /** Flex direction 0 is a row (the only direction the app uses). */
    private int flexDirection;
    /** Flex wrap 1 wraps into new rows, 0 keeps one row. */
    private int flexWrap = 1;
    /** Justify content 0 packs each row to the start (the only value the app uses). */
    private int justifyContent;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /**
     * Only stored: layout ignores it and always runs items left to right, where the library also
     * lays out columns and reversed directions.
     */
    public void setFlexDirection(int direction) {
        flexDirection = direction;
        requestLayout();
    }

    public void setFlexWrap(int wrap) {
        flexWrap = wrap;
        requestLayout();
    }

    /**
     * Only stored: every row packs to the start, where the library can also centre items or spread
     * them along the row.
     */
    public void setJustifyContent(int justify) {
        justifyContent = justify;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * Adds, measures and places every item at once, where the library binds only the items that
     * fit in the visible area and recycles the rest; scrolling here just offsets the attached
     * views.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int maxRight = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (flexWrap != 0 && x > getPaddingLeft() && x + w + lp.leftMargin + lp.rightMargin > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin - scrollY;
            layoutDecorated(view, left, top, left + w, top + h);
            x += w + lp.leftMargin + lp.rightMargin;
            rowHeight = Math.max(rowHeight, h + lp.topMargin + lp.bottomMargin);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int consumed = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollY;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }
}
