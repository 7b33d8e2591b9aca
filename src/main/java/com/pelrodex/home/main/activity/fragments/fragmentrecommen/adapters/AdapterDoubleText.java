/*
 * Renders an "article_with_intro" sub-block as a nested list of articles. convert shows the block
 * title only on the first row of a group, then fills a nested RecyclerView with a fresh
 * DoubleTextItemAdapter holding the sub bean's items. The inner adapter shows each title, shows
 * the intro only when it is non-empty and hides the divider on the last row. On tap it opens an
 * image detail screen for item type 10, or a news detail screen for any other type, passing the
 * item's id and game alias.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;

public class AdapterDoubleText extends AdapterMultyType.AdapterType {

    public AdapterDoubleText(Activity activity) {
        super(activity, R.layout.adapter_recommen_doubletext);
    }

    @Override
    protected void convert(AdapterBase.HolderBaseAdapter holderBaseAdapter, Object o, int position) {
        BeanRecommenAdapterUse adapterUse = (BeanRecommenAdapterUse) o;
        BeanRecommen.FirstStageBean firstStageBean = adapterUse.bean;
        BeanRecommen.FirstStageBean.SubBean subBean = adapterUse.getSubBean();

        View viewTitle = holderBaseAdapter.getView(R.id.title);

        // The parent adapter decides which rows start a group. Rows that are not a start only hide
        // the title view and skip bindTitle.
        boolean isStart = ((AdapterRecommenMulti) parentAdapter).isGroupStart(position);
        viewTitle.setVisibility( isStart? View.VISIBLE: View.GONE );
        if (isStart) {
            // 标题
            RecommenAdapterUtils.bindTitle(holderBaseAdapter, adapterUse);
        }

        // 获取面板
        RecyclerView recyclerView = holderBaseAdapter.getView(R.id.rvContent);
        // A new layout manager and adapter are created on every bind, so no nested adapter is
        // shared between rows. setData hands the new adapter this sub bean's items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DoubleTextItemAdapter mAdapter = new DoubleTextItemAdapter(activity);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(subBean.getItems());
    }

    @Override
    protected boolean isForViewType(Object o, int i) {
        if(o instanceof BeanRecommenAdapterUse) {
            return "article_with_intro".equals(((BeanRecommenAdapterUse) o).getSubBean().getType());
        }
        return false;
    }

    private class DoubleTextItemAdapter extends AdapterBase<BeanRecommen.FirstStageBean.SubBean.ItemsBean> {

        public DoubleTextItemAdapter(Activity activity) {
            super(activity, R.layout.adapter_recommen_item_doubletext);
        }

        @Override
        protected void convert(HolderBaseAdapter holderBaseAdapter, BeanRecommen.FirstStageBean.SubBean.ItemsBean item, int position) {
            TextView subTitle = holderBaseAdapter.getView(R.id.tvSubTitle);
            TextView content = holderBaseAdapter.getView(R.id.tvContent);
            View divider = holderBaseAdapter.getView(R.id.divider);

            // TextUtils.isEmpty treats null and "" alike, so both hide the intro line.
            if(TextUtils.isEmpty(item.getIntro())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(item.getIntro());
            }
            subTitle.setText(item.getTitle());

            // dataList holds the items given to setData. With three items, positions 0 and 1 show
            // the divider and position 2 hides it.
            if(position == dataList.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClick(BeanRecommen.FirstStageBean.SubBean.ItemsBean itemsBean, View view) {
            super.onItemClick(itemsBean, view);

            // The type is a string parsed as a decimal integer, and parseInt throws on null or
            // non-numeric text.
            if (10 == Integer.parseInt(itemsBean.getType())) {
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", itemsBean.getId());
                bundle.putString("game_alias", itemsBean.getGame_alias());
                bundle.putBoolean("news_type_image", true);
                ActivityUtil.startActivity(activity, ImageDetailActivity.class, bundle);
            } else {//单篇文章
                Bundle bundle = new Bundle();
                // Concatenating with "" turns a null id or alias into the text "null" here, while
                // the image branch passes the values unchanged.
                bundle.putString("topic_id", "" + itemsBean.getId());
                bundle.putString("game_alias", "" + itemsBean.getGame_alias());
                ActivityUtil.startActivity(activity, NewsDetailActivity.class, bundle);
            }
        }
    }

}
