/*
 * Fills a formation card with the entry's author, title, hot value, like count, optional
 * description, first image, avatar, relative creation time, and original and recommended badges.
 * The constructor is protected and passes layout id 0, so construction goes through a subclass or
 * this package.
 */
package com.pelrodex.blct.formation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationItemEntity;

import java.util.List;

public class FormationListAdapter extends BaseQuickAdapter<FormationItemEntity, BaseViewHolder> {

    protected FormationListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormationItemEntity item) {
        TextView tv_up_num = helper.getView(R.id.tv_up_num);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_formation_desc = helper.getView(R.id.tv_formation_desc);
        ImageView img_original = helper.getView(R.id.img_original);
        ImageView img_recommend = helper.getView(R.id.img_recommend);
        ImageView mImgAvater = helper.getView(R.id.img_avater);
        helper.setText(R.id.tv_name, item.getUser_name());
        // Builds the title from camp mode and trimmed level plus the suffix "本". For example, camp
        // mode "A" and level " 9 " give "A-9本". The level must be non-null, or trim() throws.
        helper.setText(R.id.tv_formation_name, String.format("%1$s-%2$s", item.getCamp_mode(), item.getLevel().trim()) + "本");
        helper.setText(R.id.tv_formation_hot, item.getHot_point());
        tv_up_num.setText(item.getGood_count());
        String content = item.getContent();
        // VISIBLE is set explicitly in the else branch because a recycled card may have had its
        // description hidden by an earlier item.
        if (TextUtils.isEmpty(content)) {
            tv_formation_desc.setVisibility(View.GONE);
        }else{
            tv_formation_desc.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_formation_desc,item.getContent());
        }

        List<FormationItemEntity.ImageUrls> imgUrls = item.getImageUrls();
        // With a null or empty image list, a load is still issued into the image view. That load
        // replaces whatever request the recycled view held. Only the first image URL is ever
        // shown.
        if (imgUrls == null || imgUrls.size() <= 0) {
            Glide.with(mContext).load("").into((AppCompatImageView) helper.getView(R.id.img_fomation));
        } else {
            Glide.with(mContext).load(imgUrls.get(0).getImage_url()).into((AppCompatImageView) helper.getView(R.id.img_fomation));
        }
        Glide.with(mContext).load(item.getAvatar_url()).into(mImgAvater);
        tv_time.setText(TimeUtils.formatTime(item.getCreate_time()));
        // A badge appears only for the exact string "1". Null or any other value hides it.
        img_original.setVisibility("1".equals(item.getFrom_source()) ? View.VISIBLE : View.GONE);
        img_recommend.setVisibility("1".equals(item.getIs_recommend()) ? View.VISIBLE : View.GONE);
    }
}
