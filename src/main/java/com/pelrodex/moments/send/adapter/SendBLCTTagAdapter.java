/*
 * Lets one tribe at a time be marked: the picked tribe's id is kept in selectedTribeId, each row
 * compares its own id to it when bound, and getSelectedTribeIds hands the pick back as a list.
 */
package com.pelrodex.moments.send.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.moments.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's tribes in the post editor; the one picked (setSelectedTribeId) shows selected.
 */
public class SendBLCTTagAdapter extends BaseQuickAdapter<TribeListBean, BaseViewHolder> {
    private String selectedTribeId;

    public SendBLCTTagAdapter(List<TribeListBean> data) {
        super(R.layout.moments_item_tribe, data);
    }

    /**
     * Starts with no tribe picked.
     */
    public void init() {
        // Only the stored id is cleared; rows already on screen keep their look until they are
        // next bound.
        selectedTribeId = null;
    }

    public void setSelectedTribeId(String tribeId) {
        selectedTribeId = tribeId;
        notifyDataSetChanged();
    }

    /**
     * Returns an empty list when nothing is picked and a one-item list otherwise, never more,
     * since only one id is stored.
     */
    public List<String> getSelectedTribeIds() {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedTribeId)) {
            ids.add(selectedTribeId);
        }
        return ids;
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeListBean item) {
        helper.setText(R.id.tv_tribe_name, item.getName());
        // A tribe with a null id never shows as selected, and a null selection matches no row.
        helper.getConvertView().setSelected(item.getId() != null && item.getId().equals(selectedTribeId));
    }
}
