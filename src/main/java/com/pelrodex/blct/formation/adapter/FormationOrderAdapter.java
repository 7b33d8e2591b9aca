/*
 * Lists sort-order options by name and highlights the option whose value matches selectedValue.
 * The current choice is held by the adapter rather than on each option.
 */
package com.pelrodex.blct.formation.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.FormationFilterBean;

import java.util.List;

public class FormationOrderAdapter extends BaseQuickAdapter<FormationFilterBean.ValueBean, BaseViewHolder> {

    private String selectedValue;

    public FormationOrderAdapter(List<FormationFilterBean.ValueBean> data) {
        super(R.layout.blct_item_diaolg_formation_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormationFilterBean.ValueBean item) {
        TextView tv_item = helper.getView(R.id.tv_item);
        tv_item.setText(item.getName());
        // getValue() must not return null. If selectedValue is null, no option is highlighted.
        tv_item.setSelected(item.getValue().equals(selectedValue));
    }

    /**
     * Only stores the value; visible rows change only after the caller refreshes the adapter.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
