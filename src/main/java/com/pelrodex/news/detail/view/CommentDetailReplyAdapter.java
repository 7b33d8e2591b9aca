/*
 * Lists the replies under one comment in a RecyclerView and turns taps on them into actions. The
 * activity supplies data through setComments (replace) or addList (append) and removes one entry
 * with removeComment. onBindViewHolder fills each row and wires its taps, mostly forwarding them
 * to the CommentActionListener given to setListener. Like taps update the CommentsReplyBean in
 * place before notifying the listener. Blocked replies toggle a blur layer, and its state is kept
 * in the bean so a rebind restores it. Deleting runs from the long-press menu through a
 * confirmation dialog to a DeleteCommentEvent posted on the default EventBus.
 */
package com.pelrodex.news.detail.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvenix.next.view.IconUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.widget.CommentMenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailReplyAdapter extends RecyclerView.Adapter<CommentDetailReplyAdapter.CommentDetailReplyViewHolder> {

    /**
     * Id given at construction. It is sent as the parent comment id in each DeleteCommentEvent,
     * while the reply's own id goes in as the reply id.
     */
    private String commentId;
    /**
     * Never replaced, only cleared and refilled, so incoming lists are copied into it rather than
     * kept.
     */
    private List<CommentsReplyBean> comments = new ArrayList<>();
    private FragmentActivity activity;
    private CommentActionListener listener;
    private CommentMenuHelper textHelper;
    private CommentMenuHelper.OnDeleteListener itemClickListener;

    /**
     * initItemClickListener must run before setDeleteListener, otherwise the menu helper would
     * receive a null delete listener.
     */
    public CommentDetailReplyAdapter(FragmentActivity activity, String foreignId) {
        this.activity = activity;
        this.commentId = foreignId;
        initItemClickListener();
        this.textHelper = new CommentMenuHelper(activity);
        textHelper.setDeleteListener(itemClickListener);
    }

    private void initItemClickListener() {
        this.itemClickListener = new CommentMenuHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                showDeleteDialog(position);
            }
        };
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears them.
     */
    public void setComments(List<CommentsReplyBean> comments) {
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list changes nothing and triggers no refresh.
     */
    public void addList(List<CommentsReplyBean> comments) {
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public CommentDetailReplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_item_comment_detail_reply, viewGroup, false);
        return new CommentDetailReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentDetailReplyViewHolder holder, int position) {
        // The bean is captured by the listeners below, so those listeners act on the reply bound
        // at this position, even though some re-read the list through the view tag.
        final CommentsReplyBean comment = comments.get(position);

        // An empty tag URL hides the tag icon. Visibility is set in both branches because a
        // recycled holder keeps the previous row's state.
        String amazing = comment.getAmazing();
        ImageView tagView = holder.tagView;
        if (TextUtils.isEmpty(amazing)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(tagView, amazing, 0, R.drawable.trans_bg);
        }

        // The avatar is loaded cropped to a circle, with a placeholder shown until it arrives.
        Glide.with(activity).load(comment.getAvatar_url()).apply(
                RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop()).into(holder.userAvatar);

        // The certification title is parsed as an integer. A non-numeric value throws, is caught,
        // and hides the flag instead of failing the whole bind.
        try {
            if (!TextUtils.isEmpty(comment.getCertification_title())) {
                CertificationIconLoader.showIcon(Integer.valueOf(comment.getCertification_title()), holder.img_v_flag);
            } else {
                holder.img_v_flag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.img_v_flag.setVisibility(View.GONE);
        }

        holder.time.setText(TimeUtils.formatTime(comment.getPublish_time()));
        // A missing or "0" count shows no number. Otherwise the count is parsed and formatted, so
        // "12" reaches NumberFormatUtil as 12.
        if (TextUtils.isEmpty(comment.getGood_count()) || "0".equals(comment.getGood_count())) {
            holder.upCount.setText("");
        } else {
            holder.upCount.setText(NumberFormatUtil.format(Integer.valueOf(comment.getGood_count())));
        }
        holder.userName.setText(comment.getUser_name());
        IconUrlLoader.getInstance().loadIcon(comment.getUserLogoFrameId(), holder.iv_frame_bg);
        // VIP replies get a different name colour and the VIP background. Both branches set both
        // values so recycled rows do not keep the old styling.
        if (comment.getIs_vip()) {
            holder.userName.setTextColor(Color.parseColor("#FBAF33"));
            holder.iv_vip_bg.setVisibility(View.VISIBLE);
        } else {
            holder.userName.setTextColor(Color.parseColor("#222222"));
            holder.iv_vip_bg.setVisibility(View.GONE);
        }
        holder.tv_nick.setText(comment.getCard_name());
        holder.upCount.setSelected(comment.isIs_up());
        // The user id is stored under the R.string.app_name key on three views, so the single
        // listener below can read it from whichever view was tapped.
        holder.userAvatar.setTag(R.string.app_name, comment.getUser_id());
        holder.userName.setTag(R.string.app_name, comment.getUser_id());
        holder.time.setTag(R.string.app_name, comment.getUser_id());
        View.OnClickListener listener = (v) -> {
            String userId = (String) v.getTag(R.string.app_name);
            if (this.listener != null) {
                this.listener.onUserClick(userId);
            }
        };
        // Tapping the nickname opens a tag info page in the COC module, passing the user id and
        // card label as arguments.
        holder.tv_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("chess_id", comment.getUser_id());
                bundle.putString("param_tag", comment.getCard_label());
                RouterUtil.navigate(activity, RouteConfig.MODULE_COC, "/cocTagInfo", bundle);
            }
        });
        holder.userAvatar.setOnClickListener(listener);
        holder.userName.setOnClickListener(listener);
        holder.time.setOnClickListener(listener);

        // The bind position is stored on the view and read back at click time to find the bean.
        holder.upCount.setTag(position);
        holder.upCount.setOnClickListener((v) -> {
            int pos = (int) v.getTag();
            CommentsReplyBean commentsBean = comments.get(pos);
            // Each reply can be liked only once. An already-liked reply just shows a toast, and a
            // logged-out user is sent to login with nothing changed.
            if (commentsBean.isIs_up()) {
                // 已经点赞
                ToastUtil.show(activity, "您已经点过赞了");
                return;
            }
            if (!AccountManager.getInstance().isLogin()) {
                RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/login");
                return;
            }
            v.setSelected(!commentsBean.isIs_up());
            // The count is raised locally before the listener is told. For example, "12" becomes
            // "13", and an empty or "0" count becomes "1".
            String good_count = commentsBean.getGood_count();
            if (TextUtils.isEmpty(good_count) || "0".equals(good_count)) {
                good_count = String.valueOf(1);
            } else {
                good_count = String.valueOf(Integer.valueOf(good_count) + 1);
            }
            commentsBean.setGood_count(good_count);
            TextView upCount = (TextView) v;
            upCount.setText(commentsBean.getGood_count());
            if (TextUtils.isEmpty(comment.getGood_count()) || "0".equals(comment.getGood_count())) {
                upCount.setText("");
            } else {
                upCount.setText(NumberFormatUtil.format(Integer.valueOf(comment.getGood_count())));
            }
            // Once the bean is marked liked, later taps hit the toast branch and rebinds show the
            // count as selected.
            commentsBean.setIs_up(true);
            if (this.listener != null) {
                this.listener.onCommentUp(commentsBean.getId(), "0", "0");
            }
        });

        holder.commentContent.setTag(position);
        // The last argument is true when the reply has no target user name. LinkMovementMethod
        // lets clickable spans in the built text receive taps.
        holder.commentContent.setText(CommentTextBuilder.getInstance().buildComment(activity, comment, TextUtils.isEmpty(comment.getTo_user_name())));
        holder.commentContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Only replies that are not blocked get the long-press menu with report and delete.
        // Blocked replies have long-press switched off so a recycled holder does not keep an old
        // menu.
        if (!(comment.isIs_blacked())) {
            String foreignId = comment.getId();
            String foreignUser = comment.getUser_name();
            textHelper.bindLongClickMenuWithReport(holder.commentContent, comment.getContent(), comment.getUser_id(), position, foreignId, foreignUser);
        } else {
            holder.commentContent.setOnLongClickListener(null);
            holder.commentContent.setLongClickable(false);
        }
        // The tap behaviour depends on the bean's blocked flag at click time, not at bind time.
        holder.commentContent.setOnClickListener((v) -> {
            int pos = (int) v.getTag();
            CommentsReplyBean commentsBean = comments.get(pos);
            // For a blocked reply, a tap covers the content with the blur again and records that
            // in the bean. For any other reply, the listener is asked to start a reply to this
            // reply's author.
            if (commentsBean.isIs_blacked()) {
                holder.blurringView.setVisibility(View.VISIBLE);
                holder.tvLookGray.setVisibility(View.VISIBLE);
                commentsBean.setIs_blur_show(true);
            } else {
                if (this.listener != null) {
                    SendCommentInfo params = new SendCommentInfo();
                    params.setTopicId(commentsBean.getTopic_id());
                    params.setToUserName(commentsBean.getUser_name());
                    params.setToUserId(commentsBean.getUser_id());
                    params.setToPostId(commentsBean.getId());
                    this.listener.onReplyToReply(params);
                }
            }
        });
        // The blur layer draws a blurred copy of contentView, which is the row content beneath it.
        holder.blurringView.setBlurredView(holder.contentView);
        // Tapping the blur uncovers the content and clears the bean's flag, so a rebind keeps the
        // content uncovered.
        holder.blurringView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.blurringView.setVisibility(View.GONE);
                holder.tvLookGray.setVisibility(View.GONE);
                comment.setIs_blur_show(false);
                ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
            }
        });

        // The blur shows only when the reply is blocked and its flag says the blur is on.
        // invalidate makes it redraw from the current content.
        if (!comment.isIs_blacked() || (comment.isIs_blacked() && !comment.isIs_blur_show())) {
            holder.blurringView.setVisibility(View.GONE);
            holder.tvLookGray.setVisibility(View.GONE);
        } else {
            holder.blurringView.setVisibility(View.VISIBLE);
            holder.tvLookGray.setVisibility(View.VISIBLE);
            holder.blurringView.invalidate();
        }
        // Tapping uncovered content of a blocked reply puts the blur back and sets the flag again.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.isIs_blacked()) {
                    holder.blurringView.setVisibility(View.VISIBLE);
                    holder.tvLookGray.setVisibility(View.VISIBLE);
                    comment.setIs_blur_show(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * An empty id or an empty list does nothing. Only the first reply with a matching id is
     * removed, and then the whole list is refreshed.
     */
    public void removeComment(String commentId) {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        for (int i = 0; i < comments.size(); i++) {
            CommentsReplyBean data = comments.get(i);
            if (data != null && commentId.equals(data.getId())) {
                comments.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Most views are bound by annotated ids. tagView is looked up by hand in the constructor after
     * binding.
     */
    public static class CommentDetailReplyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.user_avatar)
        ImageView userAvatar;
        @BindView(R2.id.iv_vip_bg)
        ImageView iv_vip_bg;
        @BindView(R2.id.user_name)
        TextView userName;
        @BindView(R2.id.tv_nick)
        TextView tv_nick;
        @BindView(R2.id.time)
        TextView time;
        @BindView(R2.id.comment_up_count)
        TextView upCount;
        @BindView(R2.id.comment_content)
        TextView commentContent;
        @BindView(R2.id.iv_frame_bg)
        ImageView iv_frame_bg;
        @BindView(R2.id.tv_look_gray)
        TextView tvLookGray;
        @BindView(R2.id.blur_view)
        BlurringView blurringView;
        @BindView(R2.id.content_view)
        ConstraintLayout contentView;
        ImageView tagView;
        @BindView(R2.id.img_v_flag)
        ImageView img_v_flag;

        /**
         * ButterKnife.bind must run first so the annotated fields are filled before any bind uses
         * them.
         */
        public CommentDetailReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tagView = (ImageView) itemView.findViewById(R.id.ivTag);
        }
    }

    /**
     * The position is the one the long-press menu reported for the row.
     */
    public void showDeleteDialog(final int position) {
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除这条评论吗？");
        dialog.setLeftButtonMessage("确定删除");
        dialog.setRightButtonMessage("取消");

        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the dialog just closes and no event is posted.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
                // Guards against a position past the end of the current list, in which case no
                // event is posted.
                if (comments == null || comments.size() <= position) {
                    return;
                }
                CommentsReplyBean commentsBean = comments.get(position);
                DeleteCommentEvent event = new DeleteCommentEvent();
                event.setIsReply(true);
                event.setCommentId(commentId);
                event.setReplyId(commentsBean.getId());
                // The event only asks for the deletion. The row stays in this adapter until
                // removeComment is called with the reply's id.
                EventBus.getDefault().post(event);
            }
        });
        dialog.showStyleDialog(activity);
    }
}
