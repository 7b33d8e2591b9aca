/*
 * Lays out TempItemBean entries as equal-width cells that show a value and a name. The screen
 * width, less 30dp, is split evenly among the items present at construction.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.TempItemBean;

import java.util.List;

public class TempItemAdapter extends BaseQuickAdapter<TempItemBean, BaseViewHolder>{
    private final int itemWidth;
    public TempItemAdapter(List<TempItemBean> data, Context context) {
        super(R.layout.blct_item_temp_item, data);
        // The width is fixed here from the list size at construction. For example, if
        // getScreenWidth returns 1080 and dp2px returns 90, three items get 330 each.
        itemWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(30.0F, context)) / data.size();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TempItemBean item) {
        RelativeLayout itemLayout = (RelativeLayout) baseViewHolder.getView(R.id.rl_content);
        TextView value = (TextView) baseViewHolder.getView(R.id.tv_value);
        TextView name = (TextView) baseViewHolder.getView(R.id.tv_name);

        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        // Sets the cell's layout width on every bind, so recycled cells also get the shared width.
        params.width = itemWidth;
        itemLayout.setLayoutParams(params);

        value.setText(item.getValue());
        name.setText(item.getItemName());
    }
}
