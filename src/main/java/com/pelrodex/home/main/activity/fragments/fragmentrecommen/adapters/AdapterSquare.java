/*
 * Draws square subs one item per line in the double-text layout, with the item's name as subtitle
 * and its intro as content; each line opens its uri on a tap.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;

/**
 * "square" rows: posts from the players' square, the poster's name over the post's text.
 */
public class AdapterSquare extends RecommenListRow {
    public AdapterSquare(Activity activity) {
        super(activity, "square", 1, R.layout.adapter_recommen_item_doubletext);
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        ((TextView) holder.getView(R.id.tvSubTitle)).setText(item.getName());
        ((TextView) holder.getView(R.id.tvContent)).setText(item.getIntro());
        // The divider is set visible on every bind, as the lol_chess row does with the same item
        // layout.
        holder.getView(R.id.divider).setVisibility(View.VISIBLE);
    }
}
