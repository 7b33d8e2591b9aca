package com.pelrodex.blct.view;

/**
 * Scroll changes of an {@link ObservableScrollView1}: current offsets first, then previous ones.
 */
public interface OnScrollChangedListener {

    void onScrollChanged(ObservableScrollView1 scrollView, int x, int y, int oldx, int oldy);
}
