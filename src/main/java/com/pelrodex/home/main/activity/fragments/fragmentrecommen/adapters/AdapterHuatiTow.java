/*
 * Binds the recommendation block for a discuss sub-bean with more than one topic item. The shared
 * title and action helpers fill the header, and a nested vertical list shows one row per item.
 * Each row's background uses the first-stage title colour, defaulting to #476CFE, and tapping a
 * row opens that topic's circle page. Single-item sub-beans are taken by AdapterHuatiOne.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;
import com.pelrodex.moments.main.activity.CircleMainActivity;

public class AdapterHuatiTow extends AdapterMultyType.AdapterType {
    public AdapterHuatiTow(Activity context) {
        super(context, R.layout.adapter_recommen_huatitow);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object bean, int position) {

        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) bean;

        BeanRecommen.FirstStageBean firstStageBean = adapterUse.bean;
        BeanRecommen.FirstStageBean.SubBean recommenSubBean;
        recommenSubBean = adapterUse.getSubBean();

        RecommenAdapterUtils.bindTitle(holder, adapterUse);

        // The parent adapter is cast to AdapterRecommenMulti, so this type must be registered in
        // that adapter.
        RecommenAdapterUtils.bindAction(holder, adapterUse, (AdapterRecommenMulti) parentAdapter, position);

        RecyclerView recommenContent = (RecyclerView) holder.getView(R.id.rvContent);
        // A new layout manager and item adapter are set on each bind, so the nested list always
        // reflects the bean being bound.
        recommenContent.setLayoutManager(new LinearLayoutManager(activity));
        AdapterBase adapter = new HuatiItemAdapter(activity, firstStageBean);
        recommenContent.setAdapter(adapter);
        // The data is set after the adapter is attached to the list.
        adapter.setData(recommenSubBean.getItems());


    }

    @Override
    protected boolean isForViewType(Object bean, int position) {
        if (bean instanceof BeanRecommenAdapterUse) {
            BeanRecommen.FirstStageBean.SubBean recommenSubBean = ((BeanRecommenAdapterUse) bean).getSubBean();
            // Complements AdapterHuatiOne, which takes exactly one item; together they cover every
            // non-empty discuss list.
            if ("discuss".equals(recommenSubBean.getType()) && recommenSubBean.getItems().size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first-stage bean only to read its title colour for each row.
     */
    private class HuatiItemAdapter extends AdapterBase<BeanRecommen.FirstStageBean.SubBean.ItemsBean> {
        BeanRecommen.FirstStageBean firstStageBean;

        public HuatiItemAdapter(Activity context, BeanRecommen.FirstStageBean firstStageBean) {
            super(context, R.layout.adapter_recommen_item_huatitow);
            this.firstStageBean = firstStageBean;
        }

        @Override
        protected void convert(HolderBaseAdapter holder, BeanRecommen.FirstStageBean.SubBean.ItemsBean bean, int position) {
            View viewBack = holder.getView(R.id.ViewBack);
            TextView textView = (TextView) holder.getView(R.id.tvTitle);
            // Every row shares the block's title colour, with the same #476CFE fallback when it is
            // empty.
            viewBack.setBackgroundColor(Color.parseColor(RecommenAdapterUtils.isEmpty(firstStageBean.getTitle_bg_color()) ? "#476CFE" : firstStageBean.getTitle_bg_color()));
            textView.setText("" + bean.getName());

        }

        @Override
        protected void onItemClick(BeanRecommen.FirstStageBean.SubBean.ItemsBean bean, View view) {
            super.onItemClick(bean, view);

            // Same launch as the single-item row, using this row's item.
            CircleMainActivity.startWithTag(activity, bean.getGame_alias(), bean.getId() + "", bean.getGame_alias(), bean.getGame_alias(), true);

        }
    }

}
