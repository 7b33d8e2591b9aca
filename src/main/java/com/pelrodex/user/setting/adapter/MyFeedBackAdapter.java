/*
 * Binds each MyFeedBackBean to a row of the my-feedback list: the type names, the formatted
 * creation time and a solved or pending label.
 */
package com.pelrodex.user.setting.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.MyFeedBackBean;

import java.util.List;

/**
 * Rows of my feedback: "type - subtype", the time and whether it was answered (status "2" is
 * closed).
 */
public class MyFeedBackAdapter extends BaseQuickAdapter<MyFeedBackBean, BaseViewHolder> {
    private Context context;

    public MyFeedBackAdapter(int layoutResId, List<MyFeedBackBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFeedBackBean item) {
        // Built by string concatenation, so a missing name shows as the text null.
        helper.setText(R.id.tv_feed_type, item.getFq_parent_name() + " - " + item.getFq_name());
        helper.setText(R.id.tv_feed_time, TimeUtils.formatTime(item.getCreate_time()));
        // Only status "2" reads 已解决; any other value, null included, reads 处理中.
        helper.setText(R.id.tv_feed_status, "2".equals(item.getStatus()) ? "已解决" : "处理中");
    }
}
