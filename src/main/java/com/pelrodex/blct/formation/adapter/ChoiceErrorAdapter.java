/*
 * Binds a list of selectable items, each row showing the item's name and a radio icon that
 * reflects its selected flag. The same selection flags are read back to build a comma-separated
 * string of the selected ids. Selection state lives on the items themselves; this adapter only
 * reads it.
 */
package com.pelrodex.blct.formation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChoiceErrorAdapter extends BaseQuickAdapter<BaseItemBean, BaseViewHolder> {


    public ChoiceErrorAdapter(List<BaseItemBean> data) {
        super(R.layout.blct_cell_tribe_type_chiose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseItemBean item) {
        RelativeLayout rly_height_choise = helper.getView(R.id.layout_choise);
        helper.setText(R.id.tv_statue_action, item.getName());
        boolean isSelected = item.isSelected();
        AppCompatImageView mImgStatue = helper.getView(R.id.img_statue);
        // A recycled row always gets one of the two icons set, so it never keeps the previous
        // item's state.
        mImgStatue.setImageResource(isSelected ? R.drawable.blct_tc_radio_ic : R.drawable.blct_tc_unradio_ic);
    }

    /**
     * id字符串用“,”拼接
     */
    public String getSelectedIds() {
        StringBuilder builder = new StringBuilder();
        List<String> list = new ArrayList<>();
        // Collects ids first so the join loop knows the last index. For example, if the items with
        // ids a, b and c have a and c selected, the result is "a,c". With nothing selected, the
        // result is an empty string.
        for (BaseItemBean item : getData()) {
            if (item.isSelected()) {
                list.add(item.getId());
            }
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // The comma is appended after every id except the last, so the result has no trailing
            // separator.
            builder.append(i != size - 1 ? list.get(i) + "," : list.get(i));
        }
        return builder.toString();
    }
}
