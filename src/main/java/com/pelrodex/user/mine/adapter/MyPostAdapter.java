/*
 * Lists a user's own posts and comments in one shared row layout. convert takes the action label,
 * the time and the comment line from the bean's comment when one exists, and otherwise from the
 * topic and its type code. It shows the first resource's image as the cover and adds a play icon
 * and duration for video topics. Click callbacks go to an OnPostActionListener and are attached
 * only when a listener was set before the row is bound.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.common.util.DimenUtil;
import common.image.loader.core.ImageLoader;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyPostBean;
import com.pelrodex.view.commentinput.CommentTextBuilder;

import java.util.List;

public class MyPostAdapter extends BaseQuickAdapter<MyPostBean, BaseViewHolder> {

    private Context context;
    private OnPostActionListener listener;

    /**
     * The row layout is fixed to item_personal_home_page_common whatever layout id is passed in.
     */
    public MyPostAdapter(int layoutRes, List<MyPostBean> datas, Context context) {
        super(R.layout.item_personal_home_page_common, datas);
        this.context = context;
        new RequestOptions()
                .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                .error(R.drawable.zzq_b1_placeholder_4dp)
                .transforms(new CenterInside(), new RoundedCorners(DimenUtil.getDimenPx(R.dimen.dp_5)));
        new RequestOptions()
                .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                .error(R.drawable.zzq_b1_placeholder_4dp)
                .transforms(new CenterCrop(), new RoundedCorners(DimenUtil.getDimenPx(R.dimen.dp_5)));
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPostBean item) {
        final RelativeLayout layoutContent = helper.getView(R.id.layout_content);
        final TextView tvTime = helper.getView(R.id.tv_time);
        final TextView tvTypeTitle = helper.getView(R.id.tv_type_title);
        final TextView tvComment = helper.getView(R.id.tv_comment);
        ImageView ivMain = helper.getView(R.id.iv_main);
        TextView tvTitle = helper.getView(R.id.tv_title);
        RelativeLayout layoutIvMain = helper.getView(R.id.layout_iv_main);

        ImageView ivPlayTicker = helper.getView(R.id.iv_play_ic);
        TextView tv_video_timer = helper.getView(R.id.tv_video_time);
        ImageView iv_tag = helper.getView(R.id.ivTag);
        String amazingTag = item.getAmazing();
        // amazingTag is treated as an image address; an empty or null value hides the tag icon.
        if (TextUtils.isEmpty(amazingTag)) {
            iv_tag.setVisibility(View.GONE);
        } else {
            iv_tag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(iv_tag, amazingTag, 0, R.drawable.trans_bg);
        }
        String userTpContentType = item.getTopic().getType();
        tvTitle.setText(CommentTextBuilder.getInstance().buildText(context, item.getTopic().getTitle()));
        String time;
        // A non-null comment means the row represents a comment, so its content and publish time
        // are shown instead of the topic's.
        if (item.getComment() != null) {
            tvTypeTitle.setText("发布了评论");
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(CommentTextBuilder.getInstance().buildText(context, item.getComment().getContent()));
            time = item.getComment().getPublish_time();
        } else {
            tvComment.setVisibility(View.GONE);
            time = item.getTopic().getPublish_time();
            // Type code "2" is labelled as an article, "16" as a deck, and any other code, or
            // none, as a general post.
            if ("2".equals(userTpContentType)) {
                tvTypeTitle.setText("发布了文章");
            } else if ("16".equals(userTpContentType)) {
                tvTypeTitle.setText("发布了卡组");
            } else {
                tvTypeTitle.setText("发布了动态");
            }
        }
        tvTime.setText(TimeUtils.formatTime(time));
        // A topic with a null or empty resource list shows no media area at all.
        if (item.getTopic().getResource_list() == null || item.getTopic().getResource_list().size() == 0) {
            layoutIvMain.setVisibility(View.GONE);
        } else {
            layoutIvMain.setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as having video; the timer starts hidden and is
            // shown only after a duration parses.
            if (!"1".equals(item.getTopic().getHas_video())) {
                //没有视频的话
                ivPlayTicker.setVisibility(View.GONE);
                tv_video_timer.setVisibility(View.GONE);
            } else {
                ivPlayTicker.setVisibility(View.VISIBLE);
                tv_video_timer.setVisibility(View.GONE);
                int count = item.getTopic().getResource_list().size();
                // Every "video" resource is checked, so if several lengths parse, the last one's
                // duration is the one left on screen.
                for (int i = 0; i < count; i++) {
                    if (item.getTopic().getResource_list().get(i).getType().equals("video")) {
                        // A missing or non-numeric length is skipped.
                        try {
                            tv_video_timer.setText(TimeUtils.formatDuration((int) Float.parseFloat(item.getTopic().getResource_list().get(i).getVideo_length())));
                            tv_video_timer.setVisibility(View.VISIBLE);
                        } catch (NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The cover always comes from the first resource, whether or not it is the video
            // entry.
            String url = item.getTopic().getResource_list().get(0).getImage_url();
            //只显示第一个图片封面
            ImageLoader.getInstance().load(ivMain, url);
        }
        // With no listener, no click handlers are attached, so a listener set later reaches only
        // rows bound after that.
        if (listener == null) return;
        // The adapter position is captured at bind time and passed to both callbacks.
        final int position = helper.getAdapterPosition();
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(position);
            }
        });
        layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }


    public void setListener(OnPostActionListener listener) {
        this.listener = listener;
    }

    public interface OnPostActionListener {
        void onCommentClick(int position);

        void onItemClick(int position);
    }
}
