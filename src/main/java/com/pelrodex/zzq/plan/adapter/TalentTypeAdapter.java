/*
 * Lists talent categories by name and marks as selected the row whose name equals the one last
 * passed to setSelectedName. Setting the name does not refresh the list, so rows change only on
 * their next bind.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.TalentListBean;

import java.util.List;

/**
 * 天赋左侧标题adapter
 */

public class TalentTypeAdapter extends BaseQuickAdapter<TalentListBean, BaseViewHolder> {
    private String selectedName;
    public TalentTypeAdapter(int layoutResId, List<TalentListBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TalentListBean item) {
        TextView tvType = helper.getView(R.id.tv_type);
        tvType.setText(item.getName());

        // Until setSelectedName is called, selectedName is null, so equals throws and the catch
        // leaves the row unselected.
        try {
            if (selectedName.equals(item.getName())) {
                tvType.setSelected(true);
            } else {
                tvType.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvType.setSelected(false);
        }
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }
}
