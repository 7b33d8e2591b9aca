/*
 * Gives a StateRelativeLayout four named screens: content, loading, empty and network error. The
 * loading, empty and network views are supplied through the setter pairs, by layout id or as ready
 * views, and each becomes a ViewState. The content state needs no view and exists from
 * construction. Each show method records the new state and then asks the base class to apply it on
 * a later UI pass.
 */
package com.pelrodex.home.vip.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class FullRelativeLayout extends StateRelativeLayout {
    private ViewState progressState, emptyState, networkState;
    private ContentState contentState;

    public FullRelativeLayout(Context context) {
        super(context);
        initDefaultState();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultState();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultState();
    }

    /**
     * All three constructors call this, so showContent works even when no other view was ever set.
     */
    private void initDefaultState() {
        contentState = new ContentState();
    }

    /**
     * If setEmptyView was never called the state is null, so notifyState returns at once and the
     * screen stays as it was; the progress and network methods behave the same way.
     */
    public void showEmpty() {
        setState(emptyState);
        notifyState();
    }

    public void showProgress() {
        setState(progressState);
        notifyState();
    }

    public void showNetworkError() {
        setState(networkState);
        notifyState();
    }

    public void showContent() {
        setState(contentState);
        notifyState();
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        // The view is inflated with no parent, so it takes this layout's own params when
        // setTargetView adds it.
        View view = LayoutInflater
                .from(getContext())
                .inflate(layoutId, null, false);
        emptyState = new ViewState(view);
    }

    public void setEmptyView(View view) {
        emptyState = new ViewState(view);
    }

    public void setNetWorkView(@LayoutRes int layoutId) {
        View view = LayoutInflater
                .from(getContext())
                .inflate(layoutId, null, false);
        networkState = new ViewState(view);
    }

    public void setNetWorkView(View view) {
        networkState = new ViewState(view);
    }

    public void setProgressView(@LayoutRes int layoutId) {
        View view = LayoutInflater.from(getContext())
                .inflate(layoutId, null, false);
        progressState = new ViewState(view);
    }

    public void setProgressView(View view) {
        progressState = new ViewState(view);
    }
}
