/*
 * Converts space from dp to pixels once, using the system display density. Each item's offsets are
 * then set from its adapter position, the layout manager's span count and its orientation.
 * Horizontal lists get left and right gaps only. Vertical lists and grids use the same column
 * split as GridSpacingItemDecoration, plus top and bottom gaps.
 */
package com.pelrodex.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of space dp between the items of a list or grid; includeEdge also keeps the gap
 * around the outside.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;

    public SpacesItemDecoration(int spaceDp, boolean includeEdge) {
        // For example, 8 dp at a density of 2.75 gives Math.round(22.0) = 22 px.
        this.space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Layout managers that are not grids are treated as a single column.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also takes the
        // horizontal branch.
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (horizontal) {
            // Each item after the first gets a left gap of space. With includeEdge, the first item
            // also gets one, and the last item gets a right gap.
            outRect.left = position == 0 ? (includeEdge ? space : 0) : space;
            outRect.right = includeEdge && position == count - 1 ? space : 0;
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
        } else {
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        boolean firstRow = position < spanCount;
        outRect.top = firstRow ? (includeEdge ? space : 0) : space;
        // With includeEdge, the last spanCount positions also get a bottom gap.
        outRect.bottom = includeEdge && position >= count - spanCount ? space : 0;
    }
}
