package com.pelrodex.view.widget;

import com.pelrodex.blct.view.ObservableScrollView;

/**
 * The parameter order matches View.onScrollChanged(l, t, oldl, oldt): current offsets first, then
 * previous ones.
 */
public interface OnScrollChangedListener {

    /**
     * Listener for scroll changes of an {@link ObservableScrollView}.
     */
    void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
}
