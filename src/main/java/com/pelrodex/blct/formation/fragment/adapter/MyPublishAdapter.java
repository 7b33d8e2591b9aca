/*
 * Binds each of the user's published formations to a row of the same list layout the collect
 * adapter uses. convert fills every row in one pass from the item: author, camp-mode and level
 * title, hot points, first image, content, time and avatar. It then sets the status badge and the
 * source and recommend markers. Here each matched status code shows its badge, and there is no
 * branch for "4", so that code falls through and hides it.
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

public class MyPublishAdapter extends BaseQuickAdapter<FormationItemEntity, BaseViewHolder> {

    public MyPublishAdapter(List<FormationItemEntity> datas) {
        // datas becomes the adapter's backing list, and every row is inflated from the shared
        // formation layout.
        super(R.layout.blct_item_formation_list, datas);
    }

    /**
     * Runs once per row bind and sets every view's content and visibility, so a reused row shows
     * nothing from its previous item.
     */
    @Override
    protected void convert(BaseViewHolder helper, FormationItemEntity item) {
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        TextView tvDesc = (TextView) helper.getView(R.id.tv_formation_desc);
        ImageView imageView = (ImageView) helper.getView(R.id.img_statue);
        ImageView original = (ImageView) helper.getView(R.id.img_original);
        ImageView recommend = (ImageView) helper.getView(R.id.img_recommend);
        // The title built next reads camp mode, then a hyphen, then the trimmed level, for example
        // "A-5" for camp mode "A" and level " 5 ".
        helper.setText(R.id.tv_name, item.getUser_name());
        // Level must be non-null since it is trimmed.
        helper.setText(R.id.tv_formation_name, String.format("%1$s-%2$s", item.getCamp_mode(), item.getLevel().trim()));
        helper.setText(R.id.tv_formation_hot, item.getHot_point());
        List<FormationItemEntity.ImageUrls> imageUrls = item.getImageUrls();
        // Only element 0 of the image list is shown, and a null list is handled the same way as an
        // empty one.
        if (imageUrls != null && imageUrls.size() > 0) {
            Glide.with(mContext).load(imageUrls.get(0).getImage_url()).into((AppCompatImageView) helper.getView(R.id.img_fomation));
        } else {
            // A null model makes Glide replace whatever image a recycled row still held.
            Glide.with(mContext).load((String) null).into((AppCompatImageView) helper.getView(R.id.img_fomation));
        }
        // Empty content hides the description; otherwise it is made visible again and filled.
        if (TextUtils.isEmpty(item.getContent())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_formation_desc, item.getContent());
        }
        tvTime.setText(TimeUtils.formatTime(item.getCreate_time()));
        // The avatar URL is loaded as given, with no check for null or empty.
        Glide.with(mContext).load(item.getAvatar_url()).into((CircleImageView) helper.getView(R.id.img_avater));
        String status = item.getStatus();
        // A null or empty status hides the badge, as does any code without its own branch.
        if (!TextUtils.isEmpty(status)) {
            // Codes "1", "2", "3" and "10" each show the badge with their own drawable.
            if (TextUtils.equals(status, "1")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.pass_ic);
                // 已通过
            } else if (TextUtils.equals(status, "2")) {
                // 审核中
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.in_audit_ic);
            } else if (TextUtils.equals(status, "3")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.reject_ic);
                // 已拒绝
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

        // Each marker is visible only when the field equals "1" exactly; null hides it.
        original.setVisibility("1".equals(item.getFrom_source()) ? View.VISIBLE : View.GONE);
        recommend.setVisibility("1".equals(item.getIs_recommend()) ? View.VISIBLE : View.GONE);
    }
}
