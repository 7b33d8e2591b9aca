/*
 * Connects a HistoryViewHoler to its row view: the constructor looks up the required child with id
 * keyword as a TextView and stores it in holder.keyword, and unbind clears both that field and
 * this object's link to the holder.
 */
package com.pelrodex.news.search.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.pelrodex.news.R;

/**
 * Binding for HistoryViewHoler.
 */
public class SearchHistoryAdapter$HistoryViewHoler_ViewBinding implements Unbinder {
    private SearchHistoryAdapter.HistoryViewHoler holder;

    @UiThread
    public SearchHistoryAdapter$HistoryViewHoler_ViewBinding(SearchHistoryAdapter.HistoryViewHoler holder, View source) {
        this.holder = holder;
        holder.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHistoryAdapter.HistoryViewHoler holder = this.holder;
        // A second unbind call finds holder already null and throws instead of passing silently.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.keyword = null;
    }
}
