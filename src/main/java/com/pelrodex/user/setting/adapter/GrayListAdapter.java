package com.pelrodex.user.setting.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.UserListBean;

import java.util.List;

/**
 * Rows of the blacklist: avatar, name and an action that reads "移除" while the user is blocked
 * and "拉黑" after removal; avatar, name and action report child clicks.
 */
public class GrayListAdapter extends BaseQuickAdapter<UserListBean, BaseViewHolder> {
    private Context context;

    public GrayListAdapter(List<UserListBean> data, Context context) {
        super(R.layout.user_item_gray_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean item) {
        Glide.with(context).load(item.getAvatar_small())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg))
                .into((android.widget.ImageView) helper.getView(R.id.user_head));
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_gray_action, Boolean.FALSE.equals(item.getIs_black()) ? "拉黑" : "移除");
        helper.addOnClickListener(R.id.user_head);
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_gray_action);
    }
}
