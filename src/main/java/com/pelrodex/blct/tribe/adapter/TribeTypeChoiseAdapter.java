/*
 * Shows BaseItemBean options as a multi-choice list with radio icons and collects the chosen ones.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

public class TribeTypeChoiseAdapter extends BaseQuickAdapter<BaseItemBean, BaseViewHolder> {
    public TribeTypeChoiseAdapter(List<BaseItemBean> data) {
        super(R.layout.blct_cell_tribe_type_chiose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseItemBean item) {
        helper.setText(R.id.tv_statue_action, item.getName());

        RelativeLayout layoutChoise = helper.getView(R.id.layout_choise);

        boolean isSelected = item.isSelected();
        AppCompatImageView imgStatus = helper.getView(R.id.img_statue);
        if (isSelected){
            imgStatus.setImageResource(R.drawable.blct_tc_radio_ic);
        }else {
            imgStatus.setImageResource(R.drawable.blct_tc_unradio_ic);
        }

        // A tap flips only this item's flag and leaves the others as they are. It then rebinds
        // every row, so the icon and the captured isSelected match the new state.
        layoutChoise.setOnClickListener(v -> {
            item.setSelected(!isSelected);
            notifyDataSetChanged();
        });
    }

    /**
     * Builds a new list of the selected items in data order. The list is empty when nothing is
     * selected.
     */
    public ArrayList<BaseItemBean> getSelectedItems() {
        ArrayList<BaseItemBean> selected = new ArrayList<>();
        List<BaseItemBean> data = getData();
        for (BaseItemBean baseItemBean : data) {
            if (baseItemBean.isSelected()){
                selected.add(baseItemBean);
            }
        }
        return selected;
    }
}
