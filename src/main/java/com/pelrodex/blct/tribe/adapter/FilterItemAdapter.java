package com.pelrodex.blct.tribe.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;

import java.util.List;

/**
 * Shows filter options by name and highlights the option whose value equals a stored value.
 * Matching is by value, not position, so the highlight stays correct if the list order changes.
 */
public class FilterItemAdapter extends BaseQuickAdapter<FilterDataBean.FilterItemBean, BaseViewHolder> {

    /**
     * Compared with each item's value. When it is null, no row is highlighted, because
     * equals(null) is false.
     */
    private String selectedValue;

    public FilterItemAdapter(List<FilterDataBean.FilterItemBean> beans) {
        super(R.layout.blct_item_diaolg_formation_order, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterDataBean.FilterItemBean item) {
        TextView itemName = helper.getView(R.id.tv_item);
        itemName.setText(item.getName());
        itemName.setSelected(item.getValue().equals(selectedValue));
    }

    /**
     * Does not notify the adapter, so callers refresh the list for the new highlight to appear.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
