/*
 * Draws on_sale subs as a three-column grid of cards: each loads the item's picture into ivIcon
 * and shows its name below and its price after a ¥ sign.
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
 * "on_sale" rows: what is on sale, three to a line, with picture, name and price.
 */
public class AdapterOnSaleLol extends RecommenListRow {
    public AdapterOnSaleLol(Activity activity) {
        // With three columns, a sub of seven items fills two full lines and puts one card on the
        // third.
        super(activity, "on_sale", 3, R.layout.adapter_recommen_item_onsale);
    }

    @Override
    protected void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
        ImageLoader.getInstance().load((ImageView) holder.getView(R.id.ivIcon), item.getPic_url(), 0, R.drawable.img_placeholder_large);
        ((TextView) holder.getView(R.id.tvTag)).setText(item.getName());
        ((TextView) holder.getView(R.id.tvContent)).setText("¥" + item.getPrice());
    }
}
