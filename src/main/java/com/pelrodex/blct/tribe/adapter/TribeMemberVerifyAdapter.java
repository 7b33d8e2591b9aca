/*
 * Binds a pending join request row: the nickname, the join time, the avatar and the gender icon.
 * Reject, pass, avatar and name are registered as child clicks so the owner's listener can act on
 * the request. The avatar load uses plain Glide defaults, with no placeholder or cache option.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

public class TribeMemberVerifyAdapter extends BaseQuickAdapter<TribeMemberInfoEntity, BaseViewHolder> {

    public TribeMemberVerifyAdapter(List<TribeMemberInfoEntity> data) {
        super(R.layout.blct_cell_tribe_verify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeMemberInfoEntity item) {
        helper.setText(R.id.tv_name, item.getNickname());

        helper.addOnClickListener(R.id.tv_reject);
        helper.addOnClickListener(R.id.tv_pass);
        helper.addOnClickListener(R.id.img_avater);
        helper.addOnClickListener(R.id.tv_name);

        if (!TextUtils.isEmpty(item.getCreate_time())) {
            // create_time must be a decimal number string, since Long.valueOf throws
            // NumberFormatException otherwise. An empty value skips this line and leaves tv_time
            // unchanged.
            helper.setText(R.id.tv_time, String.format("加入时间：%s", TimeUtils.formatTime(Long.valueOf(item.getCreate_time()))));
        }

        Glide.with(mContext).load(item.getAvatar()).into((CircleImageView) helper.getView(R.id.img_avater));

        AppCompatImageView appCompatImageView = helper.getView(R.id.img_gender);
        String sex = item.getSex();
        // Only "1" and "2" change the icon. Other values keep the previous image.
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals("1", sex)) {
                appCompatImageView.setImageResource(R.drawable.boy_ic);
            } else if (TextUtils.equals("2", sex)) {
                appCompatImageView.setImageResource(R.drawable.girl_ic);
            }
        }

    }
}
