/*
 * Draws article_with_tag subs as a one-column list: each line puts the item's tag in tvTag and its
 * title in tvTitle, and a tap opens its uri through the base row.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;

/**
 * "article_with_tag" rows: one line each, the article title behind its tag.
 */
public class AdapterSingleTextWithTag extends RecommenListRow {
    public AdapterSingleTextWithTag(Activity activity) {
        // One column, so a sub of five articles gives five lines.
        super(activity, "article_with_tag", 1, R.layout.adapter_recommen_item_tagtext);
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        ((TextView) holder.getView(R.id.tvTag)).setText(item.getTag());
        ((TextView) holder.getView(R.id.tvTitle)).setText(item.getTitle());
    }
}
