/*
 * Base for recommend rows whose sub is drawn as a grid inside the row. A subclass fixes the sub
 * type it claims, its column count and its item layout, and supplies bindItem. convert then sets
 * up the section bar, the action, the group divider and a nested RecyclerView whose adapter calls
 * bindItem for each item of the sub.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;

/**
 * A recommend row that lists its sub's items in columns under the section title (shown on the
 * section's first row) and opens an item's uri on a tap. Row types differ in their sub type, their
 * columns and how an item is drawn.
 */
abstract class RecommenListRow extends AdapterMultyType.AdapterType {
    private final String subType;
    private final int columns;
    private final int itemLayout;

    RecommenListRow(Activity activity, String subType, int columns, int itemLayout) {
        super(activity, R.layout.adapter_recommen_list);
        this.subType = subType;
        this.columns = columns;
        this.itemLayout = itemLayout;
    }

    @Override
    protected boolean isForViewType(Object o, int position) {
        // Matching is by the sub's type string alone; subclasses such as the match list add
        // further conditions on top of it.
        return o instanceof BeanRecommenAdapterUse && subType.equals(((BeanRecommenAdapterUse) o).getSubBean().getType());
    }

    protected abstract void bindItem(AdapterBase.HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position);

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object o, int position) {
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) o;
        AdapterRecommenMulti parent = (AdapterRecommenMulti) parentAdapter;
        // The title bar and action appear only on the section's first row, and the divider below
        // appears only on its last, as the parent adapter reports the group bounds.
        holder.getView(R.id.title).setVisibility(parent.isGroupStart(position) ? View.VISIBLE : View.GONE);
        RecommenAdapterUtils.bindTitle(holder, adapterUse);
        RecommenAdapterUtils.bindAction(holder, adapterUse, parent, position);
        holder.getView(R.id.viewDivider).setVisibility(parent.isGroupEnd(position) ? View.VISIBLE : View.GONE);
        RecyclerView content = holder.getView(R.id.rvContent);
        // A new layout manager and item adapter are made on every bind, so a recycled row is
        // rebuilt for its new sub. With 4 columns and 6 items, the grid shows a line of four and
        // then a line of two.
        content.setLayoutManager(new GridLayoutManager(activity, columns));
        AdapterBase<BeanRecommen.FirstStageBean.SubBean.ItemsBean> items =
                new AdapterBase<BeanRecommen.FirstStageBean.SubBean.ItemsBean>(activity, itemLayout) {
                    @Override
                    protected void convert(HolderBaseAdapter itemHolder, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int i) {
                        bindItem(itemHolder, item, i);
                    }

                    @Override
                    protected void onItemClick(BeanRecommen.FirstStageBean.SubBean.ItemsBean item, View view) {
                        RouterUtil.openUri(activity, item.getUri());
                    }
                };
        content.setAdapter(items);
        items.setData(adapterUse.getSubBean().getItems());
    }
}
