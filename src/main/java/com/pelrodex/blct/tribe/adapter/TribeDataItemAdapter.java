/*
 * Shows each ItemEntity as a name and value pair, using the entity id as the displayed name.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ItemEntity;

import java.util.List;

public class TribeDataItemAdapter extends BaseQuickAdapter<ItemEntity, BaseViewHolder>{

    public TribeDataItemAdapter(List<ItemEntity> data, Context context) {
        super(R.layout.blct_item_data_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemEntity item) {
        TextView name = (TextView) helper.getView(R.id.tv_name);
        TextView value = (TextView) helper.getView(R.id.tv_value);

        name.setText(item.getId());
        // Only the two fixed id strings get an LV prefix, so a value of 12 shows as LV12. Every
        // other id shows its value unchanged.
        if ("主世界大本营".equals(item.getId()) || "夜世界大本营".equals(item.getId())) {
            value.setText("LV" + item.getValue());
        }else{
            value.setText(item.getValue());
        }

    }

}
