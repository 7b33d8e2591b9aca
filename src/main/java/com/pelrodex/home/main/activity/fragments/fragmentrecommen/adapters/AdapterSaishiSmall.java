/*
 * Draws a match sub with more than one item as a one-column list, with the match name on the left
 * of each line and its time on the right.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;

/**
 * "match" rows with several matches: one line each, the match and its time.
 */
public class AdapterSaishiSmall extends RecommenListRow {
    public AdapterSaishiSmall(Activity activity) {
        super(activity, "match", 1, R.layout.adapter_recommen_item_match);
    }

    @Override
    protected boolean isForViewType(Object o, int position) {
        // The base check runs first, so the cast happens only for a BeanRecommenAdapterUse whose
        // sub type is match. A single item sends the sub to the big row instead.
        return super.isForViewType(o, position) && ((BeanRecommenAdapterUse) o).getSubBean().getItems().size() > 1;
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        ((TextView) holder.getView(R.id.tvLeft)).setText(item.getName());
        ((TextView) holder.getView(R.id.tvRight)).setText(item.getTime());
    }
}
