/*
 * Binds each item's name into a plain list row. It has no selection state.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<BaseItemBean, BaseViewHolder> {

    /**
     * The context argument is accepted but not stored or used by this constructor.
     */
    public ItemAdapter(List<BaseItemBean> beans, Context context) {
        super(R.layout.blct_item_choice_item, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseItemBean item) {
        int position = helper.getLayoutPosition();
        TextView itemName = helper.getView(R.id.tv_item);
        itemName.setText(item.getName());
    }
}
