/*
 * Connects the load-more row of the news detail list to its one text view, which is found by id
 * and stored in the holder's loadMore field. unbind clears it again, and only once.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.pelrodex.news.R;

/**
 * Binding for CommentLoadMoreHolder.
 */
public class NewsDetailAdapter$CommentLoadMoreHolder_ViewBinding implements Unbinder {
    private NewsDetailAdapter.CommentLoadMoreHolder holder;

    @UiThread
    public NewsDetailAdapter$CommentLoadMoreHolder_ViewBinding(NewsDetailAdapter.CommentLoadMoreHolder holder, View source) {
        this.holder = holder;
        // Throws if the row has no load_more view or if that view is not a TextView.
        holder.loadMore = Utils.findRequiredViewAsType(source, R.id.load_more, "field 'loadMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsDetailAdapter.CommentLoadMoreHolder holder = this.holder;
        // Because the reference was cleared by the first call, a second unbind fails here.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.loadMore = null;
    }
}
