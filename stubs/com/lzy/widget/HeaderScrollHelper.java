// Stand-in for lzy's HeaderScrollHelper (com.lzy.widget), which no registry serves: knows the list that
// a HeaderViewPager scrolls after its header, and whether that list is at its top.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {
    /** A page (fragment or view) that holds the list to scroll once the header is gone. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        container = scrollableContainer;
    }

    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
