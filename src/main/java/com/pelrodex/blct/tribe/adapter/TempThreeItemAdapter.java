/*
 * Renders each TempItemBean as a single text line in tv_content, with the name first and then the
 * value.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.TempItemBean;

import java.util.List;

public class TempThreeItemAdapter extends BaseQuickAdapter<TempItemBean, BaseViewHolder> {
    public TempThreeItemAdapter(List<TempItemBean> data, Context context) {
        super(R.layout.blct_item_temp_three_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TempItemBean item) {
        TextView contentTv = (TextView) baseViewHolder.getView(R.id.tv_content);
        // Joins name and value with a full-width colon, so an item named A with value 5 reads A：5.
        contentTv.setText(item.getItemName()+"："+item.getValue());
    }
}
