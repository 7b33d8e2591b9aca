/*
 * Binds each collected formation to one row of the shared formation list layout. BaseQuickAdapter
 * inflates that layout for each row and calls convert with the row's holder and item. convert
 * fills in the author, a title built from camp mode and level, the content, the hot points, the
 * first image, the avatar and the creation time. It then picks the status badge and the source and
 * recommend markers. Rows are reused, so each branch below sets visibility explicitly and a
 * recycled row never keeps the previous item's state.
 */
package com.pelrodex.blct.formation.fragment.adapter;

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
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

/**
 * 我的收藏的阵容
 */
public class MyCollectAdapter extends BaseQuickAdapter<FormationItemEntity, BaseViewHolder> {

    public MyCollectAdapter(List<FormationItemEntity> datas) {
        // Uses the same row layout as the published list; datas becomes the adapter's backing
        // list.
        super(R.layout.blct_item_formation_list, datas);
    }

    /**
     * Called by the base adapter for each row it shows; the views whose visibility depends on the
     * item are looked up once at the top.
     */
    @Override
    protected void convert(BaseViewHolder helper, FormationItemEntity item) {
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        TextView tvDesc = (TextView) helper.getView(R.id.tv_formation_desc);
        ImageView imageView = (ImageView) helper.getView(R.id.img_statue);
        ImageView original = (ImageView) helper.getView(R.id.img_original);
        ImageView recommend = (ImageView) helper.getView(R.id.img_recommend);
        // The title set next joins camp mode and the trimmed level with a hyphen, so camp mode "A"
        // with level " 5 " becomes "A-5".
        helper.setText(R.id.tv_name, item.getUser_name());
        // The level is trimmed with no null check, so it must be non-null.
        helper.setText(R.id.tv_formation_name, String.format("%1$s-%2$s", item.getCamp_mode(), item.getLevel().trim()));
        helper.setText(R.id.tv_formation_desc, item.getContent());
        helper.setText(R.id.tv_formation_hot, item.getHot_point());
        List<FormationItemEntity.ImageUrls> imageUrls = item.getImageUrls();
        // Only the first image is loaded; with a null or empty list the image view is cleared.
        if (imageUrls != null && imageUrls.size() > 0) {
            Glide.with(mContext).load(imageUrls.get(0).getImage_url()).into((AppCompatImageView) helper.getView(R.id.img_fomation));
        } else {
            // Loading a null model still goes through Glide, so an image left over from a reused
            // row is replaced rather than kept.
            Glide.with(mContext).load((String) null).into((AppCompatImageView) helper.getView(R.id.img_fomation));
        }
        Glide.with(mContext).load(item.getAvatar_url()).into((CircleImageView) helper.getView(R.id.img_avater));

        // A null or empty content hides the description instead of leaving a blank gap; the else
        // branch restores visibility for reused rows.
        if (TextUtils.isEmpty(item.getContent())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_formation_desc, item.getContent());
        }
        // create_time is handed straight to TimeUtils.formatTime, and the display format comes
        // from there.
        tvTime.setText(TimeUtils.formatTime(item.getCreate_time()));
        String status = item.getStatus();
        // A null or empty status, or any code not matched below, hides the badge.
        if (!TextUtils.isEmpty(status)) {
            // Codes "1", "2" and "3" still load their drawable but keep the badge hidden, so in
            // this list only "4" and "10" make it visible.
            if (TextUtils.equals(status, "1")) {
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.pass_ic);
                // 已通过
            } else if (TextUtils.equals(status, "2")) {
                // 审核中
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.in_audit_ic);
            } else if (TextUtils.equals(status, "3")) {
                imageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.reject_ic);
                // 已拒绝
            } else if (TextUtils.equals(status, "4")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.formation_delete_ic);

            } else if (TextUtils.equals(status, "10")) {
                // 被屏蔽
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.shield_ic);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Each marker shows only for the exact string "1"; calling equals on the literal means a
        // null value hides the marker without throwing.
        original.setVisibility("1".equals(item.getFrom_source()) ? View.VISIBLE : View.GONE);
        recommend.setVisibility("1".equals(item.getIs_recommend()) ? View.VISIBLE : View.GONE);
    }
}
