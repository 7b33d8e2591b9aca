/*
 * Binds rows of the user's own articles: title, game name with a status label, comment count, and
 * a cover area with a video badge and duration. Each field's visibility is decided from the bean
 * alone on every bind, so recycled rows carry nothing over. Images load through the base adapter's
 * context.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyArticleBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class MyArticleAdapter extends BaseQuickAdapter<MyArticleBean, BaseViewHolder> {

    public MyArticleAdapter(int layoutResId, List<MyArticleBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyArticleBean myArticleBean) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView imgLabel = helper.getView(R.id.img_label);
        TextView tvGameTime = helper.getView(R.id.tv_game_time);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvComment = helper.getView(R.id.tv_comment);
        RelativeLayout rlImageContent = helper.getView(R.id.rl_image_content);
        ImageView imgVideoFlag = helper.getView(R.id.img_video_flag);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);
        ImageView imgCover = helper.getView(R.id.img_cover);

        tvTitle.setText(myArticleBean.getTitle());

        // Only status "1" shows the status label, and the game name then gets a trailing "·" to
        // separate it from the label.
        if ("1".equals(myArticleBean.getStatus())) {
            tvGameTime.setText(myArticleBean.getGame_name() + "·");
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvGameTime.setText(myArticleBean.getGame_name());
            tvStatus.setVisibility(View.GONE);
        }

        // A count that is empty or "0" hides the comment label.
        if (TextUtils.isEmpty(myArticleBean.getComment_count()) || "0".equals(myArticleBean.getComment_count())) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(myArticleBean.getComment_count());
        }

        if (myArticleBean.isHas_video()) {
            tvVideoTime.setVisibility(View.VISIBLE);
            imgVideoFlag.setVisibility(View.VISIBLE);
            try {
                // The length string is parsed as a float and truncated, e.g. "75.8" → 75. On a
                // parse failure the text is cleared.
                tvVideoTime.setText(TimeUtils.formatDuration((int) Float.parseFloat(myArticleBean.getVideo_length())));
            } catch (Exception e) {
                e.printStackTrace();
                tvVideoTime.setText("");
            }
        } else {
            tvVideoTime.setVisibility(View.GONE);
            imgVideoFlag.setVisibility(View.GONE);
        }

        // The cover area is shown for videos even without a cover URL. Glide then has no model,
        // and the error placeholder set in the options fills the view.
        if (!TextUtils.isEmpty(myArticleBean.getCover_url()) || myArticleBean.isHas_video()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransform(2)).error(R.drawable.img_placeholder_0dp);
            Glide.with(mContext).load(myArticleBean.getCover_url()).apply(options).into(imgCover);
            rlImageContent.setVisibility(View.VISIBLE);
        } else {
            rlImageContent.setVisibility(View.GONE);
        }
    }
}
