/*
 * Binds rows of the user's favourited topics: favourite time, title built through
 * CommentTextBuilder, a fixed type label, and, when the topic has resources, a cover image with an
 * optional play icon and video duration. The comment label is always hidden in these rows. The
 * cover always comes from the first resource's image_url, whatever that resource's type.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.common.util.DimenUtil;
import common.image.loader.core.ImageLoader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyCollectBean;
import com.pelrodex.view.commentinput.CommentTextBuilder;

import java.util.List;

public class MyCollectAdapter extends BaseQuickAdapter<MyCollectBean, BaseViewHolder> {
    private Context context;

    public MyCollectAdapter(int layoutResId, List<MyCollectBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        // Both corner radii come from the same 5dp dimension.
        int holdRadius2 = DimenUtil.getDimenPx(R.dimen.dp_5);
        int holdRadius = DimenUtil.getDimenPx(R.dimen.dp_5);

        new RequestOptions()
                .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                .error(R.drawable.zzq_b1_placeholder_4dp)
                .transforms(new Transformation[]{new CenterInside(), new RoundedCorners(holdRadius2)});

        new RequestOptions()
                .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                .error(R.drawable.zzq_b1_placeholder_4dp)
                .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(holdRadius)});


    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectBean bean) {

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvComment = helper.getView(R.id.tv_comment);
        ImageView ivMain = helper.getView(R.id.iv_main);
        TextView tvType = helper.getView(R.id.tv_type_title);
        RelativeLayout layoutMain = helper.getView(R.id.layout_iv_main);
        ImageView ivPlayIc = helper.getView(R.id.iv_play_ic);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);

        // Every field is read through getTopic(), so each bean is expected to carry a topic.
        String time = TimeUtils.formatTime(bean.getTopic().getFav_time());

        bean.getTopic().getType();

        tvTime.setText(time);
        tvTitle.setText(CommentTextBuilder.getInstance().buildText(context, bean.getTopic().getTitle()));

        tvType.setText("收藏");

        tvComment.setVisibility(View.GONE);

        if (bean.getTopic().getResource_list() != null && bean.getTopic().getResource_list().size() != 0) {
            layoutMain.setVisibility(View.VISIBLE);

            // has_video is a string here, and only "1" shows the play icon. The duration label
            // starts hidden and becomes visible only once a video resource's length parses.
            if ("1".equals(bean.getTopic().getHas_video())) {
                ivPlayIc.setVisibility(View.VISIBLE);
                tvVideoTime.setVisibility(View.GONE);
                int sizes = bean.getTopic().getResource_list().size();
                // Each "video" resource overwrites the label, so the last one with a parsable
                // length wins.
                for (int i = 0; i < sizes; i++) {
                    if (bean.getTopic().getResource_list().get(i).getType().equals("video")) {
                        // The length string is parsed as a float and truncated; a missing or
                        // non-numeric value leaves the label as it is.
                        try {
                            int length = (int) Float.parseFloat(bean.getTopic().getResource_list().get(i).getVideo_length());
                            tvVideoTime.setVisibility(View.VISIBLE);
                            tvVideoTime.setText(TimeUtils.formatDuration(length));
                        } catch (NumberFormatException | NullPointerException e) {
                            // Keep the current label state.
                        }
                    }
                }
            } else {
                ivPlayIc.setVisibility(View.GONE);
                tvVideoTime.setVisibility(View.GONE);
            }

            // The first resource's image_url is loaded as the cover.
            String coverUrl = bean.getTopic().getResource_list().get(0).getImage_url();
            ImageLoader.getInstance().load(ivMain, coverUrl);
        } else {
            layoutMain.setVisibility(View.GONE);
        }


    }
}
