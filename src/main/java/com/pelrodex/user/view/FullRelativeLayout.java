/*
 * Adds an empty state to the state-switching layout. A view passed to setEmptyView is wrapped in a
 * view switcher. showEmpty then makes that switcher the current state and applies it, which hides
 * the content and shows the empty view as the target child.
 */
package com.pelrodex.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class FullRelativeLayout extends StateRelativeLayout {
    private ShowViewSwitcher emptyView;

    public FullRelativeLayout(Context context) {
        super(context);
        setup();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        new ShowContentSwitcher();
    }

    /**
     * Call setEmptyView first: without an empty view, setState receives null and applyState
     * returns without switching.
     */
    public void showEmpty() {
        setState(emptyView);
        applyState();
    }

    public void setEmptyView(int res) {
        // The view is inflated without a parent, so its root layout params are dropped; it gets
        // this layout's params when it is added as the target view.
        emptyView = new ShowViewSwitcher(LayoutInflater.from(getContext())
                .inflate(res, null, false));
    }

    public void setEmptyView(View view) {
        emptyView = new ShowViewSwitcher(view);
    }

    public void setNetWorkView(int res) {
        new ShowViewSwitcher(LayoutInflater.from(getContext())
                .inflate(res, null, false));
    }

    public void setNetWorkView(View view) {
        new ShowViewSwitcher(view);
    }

    public void setProgressView(int res) {
        new ShowViewSwitcher(LayoutInflater.from(getContext())
                .inflate(res, null, false));
    }

    public void setProgressView(View view) {
        new ShowViewSwitcher(view);
    }
}
