/*
 * Lists filter options by name and marks as selected the one whose value equals the adapter's
 * selectedValue. The selection is held by the adapter, not by the items.
 */
package com.pelrodex.blct.formation.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.FormationFilterBean;

import java.util.List;

public class FormationFilterAdapter extends BaseQuickAdapter<FormationFilterBean.ValueBean, BaseViewHolder> {

    private String selectedValue;

    public FormationFilterAdapter(List<FormationFilterBean.ValueBean> data) {
        super(R.layout.blct_item_diaolg_formation_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormationFilterBean.ValueBean item) {
        TextView tv_item = helper.getView(R.id.tv_item);
        tv_item.setText(item.getName());
        // Each item's value must be non-null. A null selectedValue leaves every row unselected.
        tv_item.setSelected(item.getValue().equals(selectedValue));
    }

    /**
     * Only stores the value; rows already on screen keep their old state until they are rebound.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
