/*
 * Shows permission choices as a single-choice radio list and reports the type of the chosen
 * permission.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;

import java.util.List;

public class TribePermissionChoiseGridAdapter extends BaseQuickAdapter<TribeMemberInfoEntity.Permission, BaseViewHolder> {

    public TribePermissionChoiseGridAdapter(List<TribeMemberInfoEntity.Permission> data) {
        super(R.layout.blct_cell_tribe_manage_chiose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeMemberInfoEntity.Permission item) {
        helper.setText(R.id.tv_statue_action, item.getTitle());
        RelativeLayout layoutChoise = helper.getView(R.id.layout_choise);

        boolean isSelected = item.isIs_select();

        // A tap clears every item's flag, then sets this item to the opposite of its state at bind
        // time. So at most one item stays selected, and tapping the selected one leaves none.
        // notifyDataSetChanged rebinds all rows, which captures isSelected afresh for each.
        layoutChoise.setOnClickListener(v -> {
            for (TribeMemberInfoEntity.Permission permission : getData()) {
                permission.setIs_select(false);
            }
            item.setIs_select(!isSelected);
            notifyDataSetChanged();
        });

        AppCompatImageView imgStatus = helper.getView(R.id.img_statue);
        if (isSelected) {
            imgStatus.setImageResource(R.drawable.blct_tc_radio_ic);
        } else {
            imgStatus.setImageResource(R.drawable.blct_tc_unradio_ic);
        }
    }

    /**
     * Returns the type of the first selected permission, or an empty string when none is selected.
     */
    public String getSelectedType() {
        List<TribeMemberInfoEntity.Permission> permissions = getData();
        for (TribeMemberInfoEntity.Permission permission : permissions) {
            if (permission.isIs_select()) {
                return permission.getType();
            }
        }
        return "";
    }
}
