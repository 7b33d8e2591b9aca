package com.pelrodex.user.setting.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.FeedBackTypeBean;

import java.util.List;

/**
 * Rows of the feedback types after the three fixed ones: the type's name.
 */
public class FeedBackTypeAdapter extends BaseQuickAdapter<FeedBackTypeBean, BaseViewHolder> {

    public FeedBackTypeAdapter(int layoutResId, List<FeedBackTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackTypeBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
    }
}
