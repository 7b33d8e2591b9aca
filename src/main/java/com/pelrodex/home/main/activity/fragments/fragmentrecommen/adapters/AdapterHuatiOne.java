/*
 * Binds the recommendation row for a discuss sub-bean that has exactly one topic item. It shows
 * the item's name, its user count with a participants label, and a background in the first-stage
 * title colour, and opens the topic's circle page on click. Sub-beans with more than one item go
 * to AdapterHuatiTow instead.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;
import com.pelrodex.moments.main.activity.CircleMainActivity;

import java.util.List;

public class AdapterHuatiOne extends AdapterMultyType.AdapterType {
    public AdapterHuatiOne(Activity context) {
        super(context, R.layout.adapter_recommen_huati);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holder, Object bean, int position) {
        // The multi-type adapter binds only beans this type accepted in isForViewType, so the cast
        // holds.
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) bean;

        BeanRecommen.FirstStageBean firstStageBean = adapterUse.bean;
        BeanRecommen.FirstStageBean.SubBean recommenSubBean;
        recommenSubBean = adapterUse.getSubBean();

        TextView titleTextView = (TextView) holder.getView(R.id.tvSubTitle);
        TextView callNumTextView = (TextView) holder.getView(R.id.callNum);
        View layout = holder.getView(R.id.rlBack);
        List<BeanRecommen.FirstStageBean.SubBean.ItemsBean> beanList = recommenSubBean.getItems();
        // Without items nothing is set, and the recycled views keep their earlier content.
        if (beanList != null && beanList.size() > 0) {
            BeanRecommen.FirstStageBean.SubBean.ItemsBean itemBean = beanList.get(0);
            titleTextView.setText(itemBean.getName());
            callNumTextView.setText(itemBean.getUser_count() + "人参与讨论");
            // An empty title_bg_color falls back to #476CFE.
            layout.setBackgroundColor(Color.parseColor(RecommenAdapterUtils.isEmpty(firstStageBean.getTitle_bg_color()) ? "#476CFE" : firstStageBean.getTitle_bg_color()));
        }

    }

    @Override
    protected void onItemClick(Object bean, View view) {
        super.onItemClick(bean, view);
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) bean;
        BeanRecommen.FirstStageBean firstStageBean = adapterUse.bean;
        BeanRecommen.FirstStageBean.SubBean recommenSubBean;
        recommenSubBean = adapterUse.getSubBean();
        List<BeanRecommen.FirstStageBean.SubBean.ItemsBean> beanList = recommenSubBean.getItems();
        // get(0) relies on isForViewType having matched exactly one item.
        BeanRecommen.FirstStageBean.SubBean.ItemsBean itemBean = beanList.get(0);
        // Opens the circle screen for the item, passing its game_alias in three slots and its id
        // as a string.
        CircleMainActivity.startWithTag(activity, itemBean.getGame_alias(), itemBean.getId() + "", itemBean.getGame_alias(), itemBean.getGame_alias(), true);

    }

    @Override
    protected boolean isForViewType(Object bean, int position) {
        if (bean instanceof BeanRecommenAdapterUse) {
            BeanRecommen.FirstStageBean.SubBean recommenSubBean = ((BeanRecommenAdapterUse) bean).getSubBean();
            // Exactly one item selects this layout; more than one is handled by AdapterHuatiTow,
            // and an empty items list matches neither.
            if ("discuss".equals(recommenSubBean.getType()) && recommenSubBean.getItems().size() == 1) {
                return true;
            }
        }
        return false;
    }
}
