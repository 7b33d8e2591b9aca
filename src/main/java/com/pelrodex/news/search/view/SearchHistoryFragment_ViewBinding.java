/*
 * Binds SearchHistoryFragment's RecyclerView and delete_history click to the fragment, and
 * releases them in unbind. Both ids are required, so a layout missing either one fails in the
 * constructor. The click is debounced and calls deleteHistory.
 */
package com.pelrodex.news.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class SearchHistoryFragment_ViewBinding implements Unbinder {
    private SearchHistoryFragment target;

    private View deleteHistoryView;

    @UiThread
    public SearchHistoryFragment_ViewBinding(final SearchHistoryFragment target, View source) {
        this.target = target;

        View view;
        // Finds and casts the view in one step; a missing id or a wrong view type throws.
        target.mHistoryRecycleView = Utils.findRequiredViewAsType(source, R.id.history_recycle, "field 'mHistoryRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.delete_history, "method 'deleteHistory'");
        deleteHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHistoryFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHistoryRecycleView = null;

        deleteHistoryView.setOnClickListener(null);
        deleteHistoryView = null;
    }
}
