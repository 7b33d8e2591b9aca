// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry:
// an OnMultiPurposeListener that does nothing until a method is overridden.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Every callback is empty, so a subclass overrides only the header, footer, state or refresh
 * events it needs and ignores the rest.
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    @Override public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) { }
    @Override public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) { }
    @Override public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) { }
    @Override public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) { }
    @Override public void onHeaderFinish(RefreshHeader header, boolean success) { }
    @Override public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) { }
    @Override public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) { }
    @Override public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) { }
    @Override public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) { }
    @Override public void onFooterFinish(RefreshFooter footer, boolean success) { }
    @Override public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) { }
    @Override public void onRefresh(RefreshLayout refreshLayout) { }
    @Override public void onLoadMore(RefreshLayout refreshLayout) { }
}
