/*
 * Renders a "big_pic" recommendation sub-block as a single picture card and opens a detail screen
 * on tap. isForViewType selects BeanRecommenAdapterUse items whose sub bean type is "big_pic".
 * convert loads the picture of the sub bean's first item and shows the divider only at the end of
 * a group, as reported by the parent adapter. onItemClick passes that same first item's id on, so
 * items after the first are never shown or used.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import common.image.loader.core.ImageLoader;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.views.CircleRoundViewTop;

// 一张大图
public class AdapterBigPic extends AdapterMultyType.AdapterType {

    public AdapterBigPic(Activity activity) {
        super(activity, R.layout.adapter_recommen_bigpic);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBaseAdapter, Object o, int position) {
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) o;
        BeanRecommen.FirstStageBean firstStageBean = adapterUse.bean;
        BeanRecommen.FirstStageBean.SubBean subBean = adapterUse.getSubBean();


        CircleRoundViewTop circleRoundViewTop = holderBaseAdapter.getView(R.id.circleTop);
        circleRoundViewTop.setDp_round(R.dimen.dp_10);

        ImageView ivBack = holderBaseAdapter.getView(R.id.ivBack);
        // With a null or empty item list no load is started and ivBack is left as it is.
        if(subBean.getItems() != null && subBean.getItems().size() > 0) {
            BeanRecommen.FirstStageBean.SubBean.ItemsBean itemsBean = subBean.getItems().get(0);
            ImageLoader.getInstance().load(ivBack, itemsBean.getPic_url());
        }

        View dividerView = holderBaseAdapter.getView(R.id.viewDivider);
        // The cast requires the parent to be an AdapterRecommenMulti, which also decides group
        // boundaries for the other row types.
        dividerView.setVisibility(((AdapterRecommenMulti) parentAdapter).isGroupEnd(position) ? View.VISIBLE : View.GONE );
    }

    @Override
    protected void onItemClick(Object o, View view) {
        super.onItemClick(o, view);
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) o;
        Intent intent = new Intent();
        // Does nothing when the sub bean has no items. The id is turned into a string before it is
        // passed on.
        if (adapterUse.getSubBean().getItems() == null || adapterUse.getSubBean().getItems().isEmpty()) {
            return;
        }
        intent.putExtra("params_id", "" + adapterUse.getSubBean().getItems().get(0).getId());
        // The target screen is named by its class name string, and only the extras bundle of the
        // intent is handed on, not the intent itself.
        ActivityUtil.startActivity(activity, "com.pelrodex.lol.hero.activity.HeroTabHostActivity", intent.getExtras());
    }

    @Override
    protected boolean isForViewType(Object o, int i) {
        if(o instanceof BeanRecommenAdapterUse) {
            // Calling equals on the literal keeps a null sub bean type from throwing and simply
            // rejects the item.
            return "big_pic".equals(((BeanRecommenAdapterUse) o).getSubBean().getType());
        }
        return false;
    }
}
