/*
 * Binds string pairs into rows of label and info text, using a row layout chosen by the caller.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;

import java.util.List;

public class TribeCardInfoAdapter extends BaseQuickAdapter<Pair<String, String>, BaseViewHolder> {
    public TribeCardInfoAdapter(int layoutResId, @Nullable List<Pair<String, String>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair<String, String> item) {
        // The layout passed in must contain tribe_label and tribe_info. The pair's first string
        // goes to the label and the second to the info.
        helper.setText(R.id.tribe_label, item.first);
        helper.setText(R.id.tribe_info, item.second);
    }
}
