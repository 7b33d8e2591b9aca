package com.pelrodex.blct.view;

/**
 * Scroll changes of an {@link ObservableScrollView} made while a finger is down.
 */
public interface ScrollListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
