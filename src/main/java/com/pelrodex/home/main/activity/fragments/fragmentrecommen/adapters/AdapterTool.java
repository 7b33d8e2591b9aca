/*
 * Draws tool subs as a four-column grid: each cell loads the item's picture into ivIcon and its
 * name into tvTag, and a tap opens the tool's uri.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;

import common.image.loader.core.ImageLoader;

/**
 * "tool" rows: tools four to a line, icon and name, as on the discover tab.
 */
public class AdapterTool extends RecommenListRow {
    public AdapterTool(Activity activity) {
        // With four columns, ten tools fill two lines of four and leave two on the third.
        super(activity, "tool", 4, R.layout.adapter_toolonelinefouritem);
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        ImageLoader.getInstance().load((ImageView) holder.getView(R.id.ivIcon), item.getPic_url(), 0, R.drawable.b1_c5dp);
        ((TextView) holder.getView(R.id.tvTag)).setText(item.getName());
    }
}
