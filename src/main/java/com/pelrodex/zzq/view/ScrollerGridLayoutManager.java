/*
 * Grid layout manager with a switch that blocks its own scrolling: while the flag is off both
 * canScroll checks answer false, so the RecyclerView does not scroll itself and drags can go to an
 * enclosing scrolling parent.
 */
package com.pelrodex.zzq.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that can stop scrolling itself, for grids laid inside a scrolling page.
 */
public class ScrollerGridLayoutManager extends GridLayoutManager {
    /**
     * Starts true, so the grid scrolls like a plain GridLayoutManager until told otherwise.
     */
    private boolean scrollEnabled = true;

    public ScrollerGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
