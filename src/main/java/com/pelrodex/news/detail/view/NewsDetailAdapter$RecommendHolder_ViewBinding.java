/*
 * Connects a recommended-article row of the news detail list to its views. The constructor stores
 * six subviews of the row, found by id, in the holder, and unbind clears the holder reference and
 * then those six fields. The calls must run in that order, and unbind only once, because the
 * cleared reference makes a repeated unbind throw.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.pelrodex.news.R;

/**
 * Binding for RecommendHolder: fills each annotated field from the row view.
 */
public class NewsDetailAdapter$RecommendHolder_ViewBinding implements Unbinder {
    private NewsDetailAdapter.RecommendHolder holder;

    @UiThread
    public NewsDetailAdapter$RecommendHolder_ViewBinding(NewsDetailAdapter.RecommendHolder holder, View source) {
        this.holder = holder;
        holder.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The field is called sourceTime but is looked up by source_time; the binding goes by id,
        // so renaming the field leaves the layout untouched.
        holder.sourceTime = Utils.findRequiredViewAsType(source, R.id.source_time, "field 'sourceTime'", TextView.class);
        holder.videoTag = Utils.findRequiredViewAsType(source, R.id.video_tag, "field 'videoTag'", ImageView.class);
        holder.videoLenth = Utils.findRequiredViewAsType(source, R.id.video_lenth, "field 'videoLenth'", TextView.class);
        // This id is written in camel case, unlike the others, so the layout must declare it
        // exactly as commentCount.
        holder.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsDetailAdapter.RecommendHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.cover = null;
        holder.title = null;
        holder.sourceTime = null;
        holder.videoTag = null;
        holder.videoLenth = null;
        holder.commentCount = null;
    }
}
