/*
 * Draws a match sub that has exactly one item as a large card: the section title bar on the
 * group's first row, then the match picture, name and time. A tap anywhere on the row opens that
 * match's uri. Match subs with more items are left to the small match rows.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;

import common.image.loader.core.ImageLoader;

/**
 * A "match" row with a single match: its picture, name and time, opening the match on a tap.
 */
public class AdapterSaishiBig extends AdapterMultyType.AdapterType {
    public AdapterSaishiBig(Activity activity) {
        super(activity, R.layout.adapter_recommen_saishibig);
    }

    @Override
    protected boolean isForViewType(Object o, int position) {
        if (o instanceof BeanRecommenAdapterUse) {
            BeanRecommen.FirstStageBean.SubBean sub = ((BeanRecommenAdapterUse) o).getSubBean();
            // Requiring size 1 here is what makes the get(0) calls in convert and onItemClick
            // hold. A match sub with no items matches neither this type nor the small one.
            return "match".equals(sub.getType()) && sub.getItems().size() == 1;
        }
        return false;
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object o, int position) {
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) o;
        AdapterRecommenMulti parent = (AdapterRecommenMulti) parentAdapter;
        // Only the section's first row shows the title bar, as the parent adapter reports, so a
        // section of several subs gets one title.
        holder.getView(R.id.title).setVisibility(parent.isGroupStart(position) ? View.VISIBLE : View.GONE);
        RecommenAdapterUtils.bindTitle(holder, adapterUse);
        BeanRecommen.FirstStageBean.SubBean.ItemsBean match = adapterUse.getSubBean().getItems().get(0);
        ImageLoader.getInstance().load((ImageView) holder.getView(R.id.ivBack), match.getPic_url(), 0, R.drawable.img_placeholder_large);
        ((TextView) holder.getView(R.id.tvSubTitle)).setText(match.getName());
        ((TextView) holder.getView(R.id.tvContent)).setText(match.getTime());
    }

    @Override
    protected void onItemClick(Object o, View view) {
        RouterUtil.openUri(activity, ((BeanRecommenAdapterUse) o).getSubBean().getItems().get(0).getUri());
    }
}
