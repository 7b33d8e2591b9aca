/*
 * Shows a chess lineup's comments in up to two sections. When hot comments exist, the rows are a
 * "hot" title, the hot comments, a "latest" title and then the latest comments; otherwise only the
 * latest comments show, with no titles. Item count, view type and getComment all derive from this
 * row layout. Binding stores each row position in view tags, and shared listeners map it back
 * through getComment to like a comment, open its author's page or show a copy or report menu.
 * Comments marked blacked get a blur overlay the user can toggle.
 */
package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.widget.CommentMenuHelper;
import com.pelrodex.zzq.R;

import java.util.ArrayList;
import java.util.List;

public class ChessCommentAdapter extends RecyclerView.Adapter {

    private List<CommentDetailBean> hotComments;
    private List<CommentDetailBean> latestComments;
    private Activity activity;
    private View.OnClickListener likeCallback;
    private View.OnClickListener likeListener;
    private View.OnClickListener userClickListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Rows taken by the hot-section title ahead of the hot comments.
     */
    private int titleCount = 1;
    /**
     * Rows for both titles, skipped before the latest comments when a hot section exists.
     */
    private int sectionGap = titleCount + 1;

    private CommentMenuHelper commentDialog;

    public void setLikeCallback(View.OnClickListener callback) {
        this.likeCallback = callback;
    }

    public ChessCommentAdapter(Activity activity) {
        this.activity = activity;
        initListeners();
        // Both lists start with one empty bean each. An adapter shown before the setters run
        // therefore has four rows: title, blank comment, title, blank comment.
        latestComments = new ArrayList<>();
        hotComments = new ArrayList<>();
        latestComments.add(new CommentDetailBean());
        hotComments.add(new CommentDetailBean());
    }

    /**
     * 根据展示的位置取得评论
     * @param position  位置
     * @return          评论
     */
    private CommentDetailBean getComment(int position){
        List<CommentDetailBean> dataList = latestComments;  // first use latest

        // Example with 3 hot comments: position 2 maps to hot index 1, position 4 is the latest
        // title, and position 5 maps to 5 - 3 - 2 = 0, the first latest comment. With no hot
        // comments the position indexes latestComments directly. Title positions never reach here,
        // because only comment rows bind through it or carry position tags.
        if (hotComments != null && !hotComments.isEmpty()) {    // has hot comments
            if (position < hotComments.size() + titleCount) {
                position = position - titleCount;
                dataList = hotComments;
            } else {
                position = position - hotComments.size() - sectionGap;
            }
        }
        return dataList.get(position);
    }

    private void initListeners() {
        likeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1、更改被点击项的数据状态
                if (v.isSelected()) {   // 点赞状态是true，不能操作
                    ToastUtil.show(activity, "您已经点过赞了");
                    return;
                }
                Object object = v.getTag(R.id.tag_first);
                if (object == null) {
                    return;
                }
                int pos = (int) object;
                // The position comes from the tag written at bind time, so it matches the row
                // layout of that bind.
                CommentDetailBean item = getComment(pos);
                if (item == null) {
                    return;
                }

                // 拉黑的不能点赞
                if (item.isIs_blacked()) {
                    return;
                }

                // 更改点赞数据状态
                int upCount = item.getGood_count();
                // The label shows the raw count here, while binding formats it through
                // NumberFormatUtil.
                item.setGood_count(++upCount);
                item.setIs_up(true);
                TextView textView = (TextView) v;
                textView.setText(String.valueOf(upCount));
                v.setSelected(true);

                // 2、点赞回调
                if (likeCallback == null) {
                    return;
                }
                // 传递点赞项
                v.setTag(R.id.tag_second, item.getId());
                // 回调点赞信息
                likeCallback.onClick(v);
            }
        };

        // 跳转用户主页
        userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and name views share this listener, and both carry the row position set
                // at bind time.
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }
                int pos = (int) tag;
                CommentDetailBean item = getComment(pos);
                if (item == null) {
                    return;
                }
                String userId = item.getUser_id();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("user_id", userId);
                RouterUtil.openUserHome(activity, params);
            }
        };

        // Attached only to content views of non-blacked comments at bind time, and it also
        // rechecks the blacked flag when it runs.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return false;
                }
                int pos = (int) tag;
                CommentDetailBean item = getComment(pos);
                if (item == null || item.isIs_blacked()) {
                    return false;
                }
                // Created on first use and then reused, so one menu helper serves all rows.
                if (commentDialog == null) {
                    commentDialog = new CommentMenuHelper(activity);
                }

                // 当前评论内容
                String content = item.getContent();

                // 评论者的用户id
                String commentUserId = item.getUser_id();

                // An empty id gets the report-only menu. An id matching the signed-in user gets
                // the copy menu, and only that branch returns true to consume the long press. Any
                // other id gets the full report menu with the author name and comment id.
                if (TextUtils.isEmpty(commentUserId)) { // 用户id为空
                    commentDialog.showReportOnlyMenu(v, content);
                } else if (commentUserId.equals(AccountManager.getInstance().getUserId())) {   // 自己的评论
                    commentDialog.showCopyMenu(v, content);
                    return true;
                } else {
                    commentDialog.showReportMenu(v, content, item.getUser_name(), item.getId());
                }
                return false;
            }
        };
    }

    /**
     * A null or empty list switches the layout to latest comments only, with no title rows.
     * Callers notify the adapter themselves.
     */
    public void setHotComments(List<CommentDetailBean> hotComments) {
        this.hotComments = hotComments;
    }

    /**
     * Must not be null, because getItemCount reads its size directly. Pass an empty list instead.
     */
    public void setLatestComments(List<CommentDetailBean> latestComments) {
        this.latestComments = latestComments;
    }

    @Override
    public int getItemCount() {
        // Example: 3 hot and 5 latest comments give 5 + 3 + 2 = 10 rows. 3 hot and 0 latest give 1
        // + 3 = 4 rows, with no latest title. No hot comments gives just the latest count.
        int latestSize = latestComments.size();
        if (hotComments == null) {
            return latestSize;
        } else {
            if (latestSize == 0) {    // 只有热门评论
                int hotSize = hotComments.size();
                if (hotSize == 0) {
                    return 0;
                }
                return titleCount + hotSize;
            }
            if (hotComments.size() == 0) {    // 没热门评论
                return latestComments.size();
            }
            return latestSize + hotComments.size() + sectionGap;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hotComments == null || hotComments.isEmpty()) {
            return 1;   // 只有最新评论
        } else {    // 热门评论
            // With 3 hot comments, positions 0 and 4 are titles. When the latest list is empty the
            // count stops at 1 + hotSize, so the second title position is never reached.
            if (position == 0 || position == (titleCount + hotComments.size())) { // 分类标题
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // Position 0 is only ever the hot title. The other title is the latest one, whose
            // margin view is shown to space it from the hot section.
            if (position == 0) {    // 热门评论标题
                titleHolder.marginView.setVisibility(View.GONE);
                titleHolder.titleView.setText("热门评论");
            } else {
                titleHolder.marginView.setVisibility(View.VISIBLE);
                titleHolder.titleView.setText("最新评论");
            }
            return;
        }

        final CommentHolder commentHolder = (CommentHolder) holder;
        final CommentDetailBean bean = getComment(position);
        if (bean == null) {
            return;
        }

        // ui bind
        String avatarUrl = bean.getAvatar_url();
        if (TextUtils.isEmpty(avatarUrl)) {
            commentHolder.avatarView.setImageResource(R.drawable.user_avator_bg);
        } else {
            com.bumptech.glide.Glide.with(activity)
                    .load(avatarUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .into(commentHolder.avatarView);
        }

        // 认证标签
        try {
            String certificationTitle = bean.getCertification_title();
            if (!TextUtils.isEmpty(certificationTitle)) {
                // Integer.valueOf throws on a non-numeric title, and the catch below then hides
                // the icon.
                Integer authType = Integer.valueOf(certificationTitle);
                CertificationIconLoader.showIcon(authType, commentHolder.certificationView);
            }else {
                commentHolder.certificationView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            commentHolder.certificationView.setVisibility(View.GONE);
        }

        String userName = bean.getUser_name();

        if (userName == null) {
            userName = "";
        }
        commentHolder.userNameView.setText(userName);

        commentHolder.timeView.setText(TimeUtils.formatTime(bean.getPublish_time()));

        String content = bean.getContent();
        if (content == null) {
            content = "";
        }
        commentHolder.commentContentView.setText(content);
        int upCount = bean.getGood_count();
        if (upCount > 0) {
            commentHolder.upCountView.setText(NumberFormatUtil.format(upCount));
        } else {
            commentHolder.upCountView.setText("");
        }
        commentHolder.upCountView.setSelected(bean.isIs_up());

        // Tags are refreshed on every bind, so the shared listeners resolve the comment a recycled
        // view now shows.
        commentHolder.upCountView.setTag(R.id.tag_first, position);

        // 评论内容
        commentHolder.commentContentView.setTag(R.id.tag_first, position);
        // 点击头像
        commentHolder.avatarView.setTag(R.id.tag_first, position);
        // 点击昵称
        commentHolder.userNameView.setTag(R.id.tag_first, position);

        commentHolder.blurringView.setBlurredView(commentHolder.contentLayout);
        // 点击蒙层展示被屏蔽的内容
        commentHolder.blurringView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentHolder.blurringView.setVisibility(View.GONE);
                //查看评论蒙层
                commentHolder.lookGrayView.setVisibility(View.GONE);
                bean.setIs_blur_show(false); //内容显示
                ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
            }
        });

        // Tapping the row of a blacked comment brings back the overlay and sets is_blur_show. For
        // other comments the tap does nothing.
        commentHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(bean.isIs_blacked()){
                    bean.setIs_blur_show(true);
                    commentHolder.blurringView.setVisibility(View.VISIBLE);
                    //查看评论蒙层
                    commentHolder.lookGrayView.setVisibility(View.VISIBLE);
                    //手动强制更新
                    commentHolder.blurringView.invalidate();
                }
            }
        });

        if(bean.isIs_blacked()){   // 被屏蔽的内容点击恢复蒙层
            commentHolder.commentContentView.setOnLongClickListener(null);
            commentHolder.commentContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bean.setIs_blur_show(true);
                    commentHolder.blurringView.setVisibility(View.VISIBLE);
                    //查看评论蒙层
                    commentHolder.lookGrayView.setVisibility(View.VISIBLE);
                    //手动强制更新
                    commentHolder.blurringView.invalidate();


                }
            });
        } else {    // 复用的条目可能之前被屏蔽过，所以需要置空
            commentHolder.commentContentView.setOnClickListener(null);
            commentHolder.commentContentView.setOnLongClickListener(longClickListener);
        }

        // Both overlay views get a visibility on every path because the holder may come from a row
        // whose overlay was shown. is_blur_show decides only for blacked comments.
        if (bean.isIs_blacked()) {//被屏蔽的才有蒙层
            if (bean.isIs_blur_show()) {
                commentHolder.blurringView.setVisibility(View.VISIBLE);
                //查看评论蒙层
                commentHolder.lookGrayView.setVisibility(View.VISIBLE);
                //手动强制更新
                commentHolder.blurringView.invalidate();
            }else{
                commentHolder.blurringView.setVisibility(View.GONE);
                //查看评论蒙层
                commentHolder.lookGrayView.setVisibility(View.GONE);
            }
        }else{
            commentHolder.blurringView.setVisibility(View.GONE);
            //查看评论蒙层
            commentHolder.lookGrayView.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 from getItemViewType is a title row; any other type is a comment row.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.zzq_item_chess_comment_title, parent, false);
            return new TitleHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.zzq_item_chess_comment, parent, false);
        return new CommentHolder(view);
    }

    class CommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private ImageView certificationView;
        private TextView userNameView;
        private TextView timeView;
        private TextView commentContentView;
        private TextView upCountView;
        private ConstraintLayout contentLayout;
        private BlurringView blurringView;
        private TextView lookGrayView;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            // Replaces the adapter's listener fields with new instances before they are attached
            // below. The instances act the same, since each reads the adapter's shared state.
            initListeners();
            contentLayout = itemView.findViewById(R.id.item_content_view);
            blurringView = itemView.findViewById(R.id.blurring_view);
            lookGrayView = itemView.findViewById(R.id.tv_look_gray);
            avatarView = itemView.findViewById(R.id.user_avatar);
            certificationView = itemView.findViewById(R.id.img_v_flag);
            userNameView = itemView.findViewById(R.id.user_name);
            upCountView = itemView.findViewById(R.id.comment_up_count);
            commentContentView = itemView.findViewById(R.id.comment_content);
            timeView = itemView.findViewById(R.id.time);

            avatarView.setOnClickListener(userClickListener);
            userNameView.setOnClickListener(userClickListener);
            upCountView.setOnClickListener(likeListener);
        }


    }

    class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View marginView;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.comment_title);
            marginView = itemView.findViewById(R.id.margin_view);
        }
    }
}
