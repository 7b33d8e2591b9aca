/*
 * Binds each fan or followed-user row: avatar through Glide, certification badge, logo frame icon,
 * nickname coloured by VIP state, and a signature with fallback text. The cancel-attention button
 * is registered for child clicks so the hosting screen's child listener receives it.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.next.view.IconUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.UserListBean;
import com.pelrodex.view.certification.CertificationIconLoader;

import java.util.List;

public class FansAttentionAdapter extends BaseQuickAdapter<UserListBean, BaseViewHolder>{
    private Context context;
    public FansAttentionAdapter(int layoutResId,  List<UserListBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListBean item) {
        ImageView headIcon = helper.getView(R.id.user_head);
        ImageView ivVflag = helper.getView(R.id.img_v_flag);
        ImageView ivFrameLogo = helper.getView(com.pelrodex.view.R.id.iv_frame_bg);
        // The same drawable serves as placeholder and error image, so a missing avatar looks the
        // same as one still loading.
        Glide.with(context)
                .load(item.getAvatar_small())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)
                        .error(R.drawable.user_avator_bg))
                .into(headIcon);
        try {
            // If loading the certification icon throws, the badge is hidden instead of failing the
            // bind.
            CertificationIconLoader.showIcon(item.getCertification_title(), ivVflag);
        }catch (Exception e){
            e.printStackTrace();
            ivVflag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name,item.getNickname());
        // An empty or null signature is replaced by a fixed placeholder line.
        helper.setText(R.id.tv_signature,TextUtils.isEmpty(item.getSignature())? "没有签名的我是不一样的烟火":item.getSignature());
        helper.addOnClickListener(R.id.tv_cancel_attention);
        IconUrlLoader.getInstance().loadIcon(item.getUserLogoFrameId(), ivFrameLogo);
        // Both branches set a colour because rows are recycled; only is_vip "1" gets the VIP
        // colour, any other value gets the normal one.
        if ("1".equals(item.getIs_vip())) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#FBAF33"));
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#222222"));
        }
    }
}
