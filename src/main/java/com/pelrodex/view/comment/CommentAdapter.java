/*
 * Feeds a RecyclerView with two comment sections, hot and latest, held in two lists. When the hot
 * list has entries, row 0 is the hot title, the hot comments follow, then a latest title and the
 * latest comments; with no hot comments there are only latest rows and no titles. getItemCount,
 * getItemViewType, getCommentAt, hotPosition and latestPosition all encode this layout and must
 * change together. onBindViewHolder fills each comment row and hands images and replies to
 * bindImages and bindReplies, which also manage blur overlays over blocked content. User actions
 * leave through CommentActionListener, and a confirmed delete is posted as a DeleteCommentEvent on
 * EventBus.
 */
package com.pelrodex.view.comment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvenix.next.view.IconUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.R;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.gif.GifPlaybackGroup;
import com.pelrodex.view.gif.TagGifNodeView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.widget.CircleImageView;
import com.pelrodex.view.widget.CommentMenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import common.image.loader.core.ImageLoader;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Attaches the long-press report menu to content and images. Its delete callback carries the
     * adapter position that bindLongClickReportMenu was given, and leads to confirmDelete.
     */
    private CommentMenuHelper clickTracker;

    /**
     * Number of rows before the first hot comment, which is the hot title row.
     */
    private int hotHeaderCount = 1;

    /**
     * Number of non-comment rows before the first latest comment when hot comments exist, which
     * are the hot title and the latest title. For example, with 3 hot comments the rows are title
     * 0, hot 1 to 3, title 4, and latest from 5, which is 3 + 2.
     */
    private int latestHeaderCount = 2;

    /**
     * 热门评论列表
     */
    private List<CommentDetailBean> hotComments;

    /**
     * 最新评论列表
     */
    private List<CommentDetailBean> latestComments;

    /**
     * Side length in pixels of each image thumbnail, computed once so that three fit across the
     * screen after 90 dp of margins.
     */
    private int imageSize;

    private FragmentActivity activity;

    private CommentActionListener actionListener;

    private CommentMenuHelper.OnDeleteListener deleteListener;


    /**
     * Both lists start empty and non-null, so getItemCount and the search loops can call size() on
     * them.
     */
    public CommentAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.latestComments = new ArrayList<>();
        this.hotComments = new ArrayList<>();
        // Must run before setDeleteListener below, which would otherwise be handed a null
        // listener.
        initDeleteListener();
        clickTracker = new CommentMenuHelper(activity);
        clickTracker.setDeleteListener(deleteListener);
        // For example, with a width of 1080 pixels and 90 dp coming to 270 pixels, each thumbnail
        // is (1080 - 270) / 3 = 270 pixels square.
        imageSize = (DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(90, activity)) / 3;
        handler = new Handler();
    }

    /**
     * Connects the menu helper's delete action to the confirmation dialog instead of deleting at
     * once.
     */
    private void initDeleteListener() {
        deleteListener = new CommentMenuHelper.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                confirmDelete(position);
            }
        };
    }

    /**
     * 根据列表position获取对应的评论
     */
    private CommentDetailBean getCommentAt(int position) {
        // Precondition: the position must be a comment row. Title rows map to index -1 (row 0, or
        // row hot size + 1) and get() throws. With 3 hot comments, row 2 gives hot index 1 and row
        // 6 gives latest index 6 - 3 - 2 = 1.
        List<CommentDetailBean> commentDetailBeans;
        int tempPosition;
        if (null == hotComments || hotComments.isEmpty()) {
            tempPosition = position;
            commentDetailBeans = latestComments;
        } else if (position < (hotComments.size() + hotHeaderCount)) {
            // The bound is hot size + hotHeaderCount, so with 3 hot comments rows 0 to 3 fall in
            // the hot section.
            commentDetailBeans = hotComments;
            tempPosition = position - hotHeaderCount;
        } else {
            commentDetailBeans = latestComments;
            tempPosition = position - hotComments.size() - latestHeaderCount;
        }
        return commentDetailBeans.get(tempPosition);
    }

    /**
     * 热门评论的真实position
     */
    private int hotPosition(int pos) {
        // Inverse of getCommentAt for the hot list: hot index 1 becomes row 2, skipping the title
        // row.
        if (null == hotComments || hotComments.isEmpty()) {
            return pos;
        } else {
            return hotHeaderCount + pos;
        }
    }

    /**
     * 最新评论的真实position
     */
    private int latestPosition(int pos) {
        if (null == hotComments || hotComments.isEmpty()) {
            return pos;
        } else {
            // With 3 hot comments, latest index 0 becomes row 3 + 2 = 5, after both titles and all
            // hot rows.
            return hotComments.size() + latestHeaderCount + pos;
        }
    }


    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Finds the comment by id, first in the latest list and then in the hot list. It marks the
     * first match as liked, adds one to its count and redraws only that row, then stops.
     */
    public void markLiked(String commentId) {
        if ((null == latestComments || latestComments.isEmpty()) && (null == hotComments || hotComments.isEmpty()))
            return;
        // Only the emptiness check above guards these loops, so both lists have to be non-null, as
        // the constructor leaves them.
        for (int i = 0; i < latestComments.size(); i++) {
            CommentDetailBean bean = latestComments.get(i);
            if (null != bean && commentId.equals(bean.getId())) {
                bean.setIs_up(true);
                bean.setGood_count(bean.getGood_count() + 1);
                int pos = latestPosition(i);
                notifyItemChanged(pos);
                return;
            }
        }
        for (int i = 0; i < hotComments.size(); i++) {
            CommentDetailBean bean = hotComments.get(i);
            if (null != bean && commentId.equals(bean.getId())) {
                bean.setIs_up(true);
                bean.setGood_count(bean.getGood_count() + 1);
                int pos = hotPosition(i);
                notifyItemChanged(pos);
                return;
            }
        }
    }

    /**
     * Appends to the end of the latest section. A null or empty page changes nothing, and anything
     * else triggers a full refresh.
     */
    public void appendComments(List<CommentDetailBean> comments) {
        if (null == comments || comments.isEmpty())
            return;
        latestComments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * With isReply, removes the reply whose id is replyId from the parent comment commentId and
     * redraws the parent's row. Without it, removes the top-level comment from whichever list
     * holds it.
     */
    public void removeComment(boolean isReply, String commentId, String replyId) {

        if ((null == latestComments || latestComments.isEmpty()) && (null == hotComments || hotComments.isEmpty()))
            return;
        if (isReply) {
            if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(commentId))
                return;
            // Latest comments are searched before hot ones. A matching parent with no replies
            // returns from the whole method, so the hot list is not searched after it.
            for (int i = 0; i < latestComments.size(); i++) {
                CommentDetailBean comment = latestComments.get(i);
                if (null != comment && commentId.equals(comment.getId())) {
                    List<CommentsReplyBean> replies = comment.getComments();
                    if (null == replies || replies.isEmpty())
                        return;
                    for (int j = 0; j < replies.size(); j++) {
                        if (replyId.equals(replies.get(j).getId())) {
                            replies.remove(j);
                            this.notifyItemChanged(latestPosition(i));
                        }
                    }
                }
            }
            for (int i = 0; i < hotComments.size(); i++) {
                CommentDetailBean comment = hotComments.get(i);
                if (null != comment && commentId.equals(comment.getId())) {
                    List<CommentsReplyBean> replies = comment.getComments();
                    if (null == replies || replies.isEmpty())
                        return;
                    for (int j = 0; j < replies.size(); j++) {
                        if (replyId.equals(replies.get(j).getId())) {
                            replies.remove(j);
                            this.notifyItemChanged(hotPosition(i));
                            return;
                        }
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(commentId))
                return;
            // A removed top-level comment shifts every later position, and removing the last hot
            // comment also removes both title rows, so only a full refresh is notified here.
            for (int i = 0; i < latestComments.size(); i++) {
                CommentDetailBean comment = latestComments.get(i);
                if (null != comment && commentId.equals(comment.getId())) {
                    latestComments.remove(i);
                    notifyDataSetChanged();
                }
            }
            for (int i = 0; i < hotComments.size(); i++) {
                CommentDetailBean comment = hotComments.get(i);
                if (null != comment && commentId.equals(comment.getId())) {
                    hotComments.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Shows a confirm dialog for the row at position. The left button confirms and the right
     * button cancels.
     */
    public void confirmDelete(final int position) {
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除这条评论吗？");
        dialog.setLeftButtonMessage("确定删除");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the dialog only closes, and no event is sent.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // The position is checked again when the button is tapped, because the list
                    // can change while the dialog is open. Only comment rows, type 1, pass, which
                    // keeps title rows away from getCommentAt.
                    if (position >= 0 && position < getItemCount() && getItemViewType(position) == 1) {
                        CommentDetailBean bean = getCommentAt(position);

                        DeleteCommentEvent event = new DeleteCommentEvent();
                        event.setCommentId(bean.getId());

                        // Only the comment id is posted; the adapter removes nothing here itself.
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
        dialog.showStyleDialog(activity);
    }

    /**
     * Replaces the hot section. Null or empty input is ignored, so this method cannot clear an
     * existing hot list.
     */
    public void setHotComments(List<CommentDetailBean> comments) {

        if (null == comments || comments.size() == 0) {
            return;
        }
        hotComments.clear();
        hotComments.addAll(comments);

        notifyDataSetChanged();
    }


    /**
     * Replaces the latest section. Unlike setHotComments, an empty list is accepted and clears the
     * section.
     */
    public void setLatestComments(List<CommentDetailBean> comments) {

        if (null == comments) {
            return;
        }
        latestComments.clear();
        latestComments.addAll(comments);

        notifyDataSetChanged();
    }


    /**
     * With h hot and n latest comments: both present gives n + h + 2; only hot gives h + 1, with
     * no latest title; only latest gives n; none gives 0. For example, h = 3 and n = 4 gives 9
     * rows.
     */
    @Override
    public int getItemCount() {
        int latestCommentCount = latestComments.size();
        if (null == hotComments) {
            return latestCommentCount;
        }
        if (latestCommentCount == 0) {
            return hotComments.size() == 0 ? 0 : (hotComments.size() + hotHeaderCount);
        } else if (hotComments.size() == 0) {
            return latestComments.size();
        } else {
            return latestComments.size() + hotComments.size() + latestHeaderCount;
        }
    }

    /**
     * Returns 0 for title rows and 1 for comment rows, and onCreateViewHolder builds its holder
     * from this value.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != hotComments && !hotComments.isEmpty()) {
            // The titles sit at row 0 and at row hot size + 1. The second value is only reached
            // when latest comments exist, because otherwise getItemCount ends the list just before
            // it.
            if (position == 0 || (hotComments.size() + hotHeaderCount == position)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }

    }

    /**
     * Every failure while binding is caught and printed, so a bad comment leaves its row only
     * partly updated instead of ending the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            if (holder instanceof CommentViewHolder) { // commentitem
                final CommentViewHolder commentHolder = (CommentViewHolder) holder;
                final CommentDetailBean detail = getCommentAt(position);

                // The tag value is loaded as an image URL into tagIcon, with a transparent
                // drawable as fallback.
                String tag = detail.getAmazing();
                if (TextUtils.isEmpty(tag)) {
                    commentHolder.tagIcon.setVisibility(View.GONE);
                } else {
                    commentHolder.tagIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(commentHolder.tagIcon, tag, 0, R.drawable.trans_bg);
                }

                Glide.with(activity).load(detail.getAvatar_url()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop()).into(commentHolder.userAvatar);
                IconUrlLoader.getInstance().loadIcon(detail.getUserLogoFrameId(), commentHolder.iv_frame_bg);
                // VIP users get a colored name and a badge. Both branches set both views, so a
                // recycled row never keeps the previous user's style.
                if (detail.getIs_vip()) {
                    commentHolder.userName.setTextColor(Color.parseColor("#FBAF33"));
                    commentHolder.iv_vip_bg.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.userName.setTextColor(Color.parseColor("#222222"));
                    commentHolder.iv_vip_bg.setVisibility(View.GONE);
                }
                // A certification title that is not a number makes Integer.valueOf throw, and the
                // catch then hides the flag.
                try {
                    if (!TextUtils.isEmpty(detail.getCertification_title())) {
                        CertificationIconLoader.showIcon(Integer.valueOf(detail.getCertification_title()), commentHolder.img_v_flag);
                    } else {
                        commentHolder.img_v_flag.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    commentHolder.img_v_flag.setVisibility(View.GONE);
                }

                commentHolder.time.setText(TimeUtils.formatTime(detail.getPublish_time()));
                // A zero count shows empty text instead of "0".
                if (detail.getGood_count() > 0) {
                    commentHolder.upCount.setText(NumberFormatUtil.format(detail.getGood_count()));
                } else {
                    commentHolder.upCount.setText("");
                }

                commentHolder.userName.setText(detail.getUser_name());
                if (detail.getIs_lz()) {
                    commentHolder.owner.setVisibility(View.VISIBLE);
                } else {
                    commentHolder.owner.setVisibility(View.GONE);
                }
                commentHolder.tv_nick.setText(detail.getCard_name());
                // Only three game aliases lead anywhere; a card from any other game does nothing
                // when tapped. For "swxf", the current user's own card opens their own record
                // page, and other users open a page keyed by user_id.
                commentHolder.tv_nick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle;
                        if ("blzz".equals(detail.getGame_alias())) {
                            bundle = new Bundle();
                            bundle.putString("chess_id", detail.getUser_id());
                            bundle.putString("param_tag", detail.getCard_label());
                            RouterUtil.navigate(activity, RouteConfig.MODULE_COC, "/cocTagInfo", bundle);
                        } else if ("swxf".equals(detail.getGame_alias())) {
                            if (detail.getUser_id().equals(AccountManager.getInstance().getUserId())) {
                                RouterUtil.navigate(activity, RouteConfig.MODULE_OVERWATCH, "/overWatchRecord", new Bundle());
                            } else {
                                bundle = new Bundle();
                                bundle.putString("user_id", detail.getUser_id());
                                RouterUtil.navigate(activity, RouteConfig.MODULE_OVERWATCH, "/swxfOtherData", bundle);
                            }
                        } else if ("brawlstars".equals(detail.getGame_alias())) {
                            bundle = new Bundle();
                            bundle.putString("chess_id", detail.getUser_id());
                            bundle.putString("param_tag", detail.getCard_label());
                            RouterUtil.navigate(activity, RouteConfig.MODULE_BRAWL_STARS, "/hyldPlayInfoByTag", bundle);
                        }


                    }
                });
                // The like view's selected state mirrors whether the user has already liked the
                // comment.
                commentHolder.upCount.setSelected(detail.isIs_up());

                // Like handler. It re-reads the comment through the position tag set below, but
                // decides the blocked state from the captured detail.
                final View.OnClickListener onClickListener = v -> {
                    int listPos = (int) v.getTag();
                    // On a blocked comment, a tap on the like count shows the blur overlay again
                    // instead of liking.
                    if (!detail.isIs_blacked()) {
                        CommentDetailBean commentDetailBean = getCommentAt(listPos);
                        if (commentDetailBean.isIs_up()) {
                            ToastUtil.show(activity, "您已经点过赞了");
                        } else {
                            // Logged-out users go to login, and nothing is changed.
                            if (!AccountManager.getInstance().isLogin()) { // login
                                RouterUtil.navigate(activity, RouteConfig.MODULE_USER, "/login");
                                return;
                            }
                            // Updates the view and the bean at once, before the request made
                            // through the listener, so the count shows the new value immediately.
                            v.setSelected(!commentDetailBean.isIs_up());
                            commentDetailBean.setIs_up(!commentDetailBean.isIs_up());
                            commentDetailBean.setGood_count(commentDetailBean.getGood_count() + 1);
                            ((TextView) v).setText(NumberFormatUtil.format(commentDetailBean.getGood_count()));
                            // Only the comment id and the fixed arguments "1" and "0" are passed
                            // on.
                            if (null != actionListener) {
                                actionListener.onCommentUp(commentDetailBean.getId(), "1", "0");
                            }
                        }
                    } else {
                        detail.setIs_blur_show(true);
                        commentHolder.blurringView.setVisibility(View.VISIBLE);
                        commentHolder.tvLookGray.setVisibility(View.VISIBLE);
                        commentHolder.blurringView.invalidate();
                    }
                };

                // The position tag is written on every bind, so a recycled view always reports its
                // current row.
                commentHolder.upCount.setTag(position);
                commentHolder.upCount.setOnClickListener(onClickListener);

                // Text goes through CommentTextBuilder, which decides how the raw content is
                // rendered.
                if (!TextUtils.isEmpty(detail.getContent())) {
                    commentHolder.commentContent.setVisibility(View.VISIBLE);

                    commentHolder.commentContent.setText(CommentTextBuilder.getInstance().buildText(activity, detail.getContent()));

                    // The report menu goes on the text only for comments that are not blocked.
                    if (!detail.isIs_blacked()) {
                        String toShowText = detail.getContent();
                        String toUserId = detail.getUser_id();
                        String commentId = detail.getId();
                        String toUserName = detail.getUser_name();
                        int imageCount = detail.getImage_count();
                        StringBuilder sb = new StringBuilder(toShowText);

                        // Adds one "[图片]" placeholder per image to the text given to the menu, so
                        // the reported text also reflects the attached images.
                        if (imageCount > 0) {
                            for (int i = 0; i < imageCount; i++) {
                                sb.append("[图片]");
                            }
                        }
                        clickTracker.bindLongClickReportMenu(commentHolder.commentContent, toShowText,
                                sb.toString(), toUserId, position,
                                commentId, toUserName);
                    }

                } else {
                    commentHolder.commentContent.setVisibility(View.GONE);
                }
                // Images come from getImages when present and fall back to getImage_urls
                // otherwise.
                List<CommentDetailBean.ImageUrlsBean> images = detail.getImages();
                if (null == images || images.isEmpty()) {
                    images = detail.getImage_urls();
                }
                // Also binds the long-press menu for the image strip, with the same position, so a
                // delete from there reaches confirmDelete with this row.
                bindImages(commentHolder, images, detail, position);

                bindReplies(commentHolder, commentHolder.mReplyContent, detail);

                // The user id is stored under a resource-id key, as setTag(int, Object) requires
                // an application resource id; the plain tag slot of itemView already holds the
                // comment id.
                commentHolder.userAvatar.setTag(R.string.app_name, detail.getUser_id());
                commentHolder.userName.setTag(R.string.app_name, detail.getUser_id());
                commentHolder.time.setTag(R.string.app_name, detail.getUser_id());
                View.OnClickListener userClickListener = v -> {
                    String toUserId = (String) v.getTag(R.string.app_name);
                    if (null != actionListener) {
                        actionListener.onUserClick(toUserId);
                    }
                };
                commentHolder.userAvatar.setOnClickListener(userClickListener);
                commentHolder.userName.setOnClickListener(userClickListener);
                commentHolder.time.setOnClickListener(userClickListener);

                // Tapping the row opens the comment through onCommentClick, unless the comment is
                // blocked, in which case the blur overlay comes back.
                commentHolder.itemView.setTag(detail.getId());
                View.OnClickListener commentClickListener = (v -> {
                    String commentId = (String) v.getTag();
                    if (!detail.isIs_blacked()) {
                        if (null != actionListener) {
                            actionListener.onCommentClick(commentId);
                        }
                    } else {
                        detail.setIs_blur_show(true);
                        commentHolder.blurringView.setVisibility(View.VISIBLE);
                        commentHolder.tvLookGray.setVisibility(View.VISIBLE);
                        commentHolder.blurringView.invalidate();
                    }

                });
                commentHolder.itemView.setOnClickListener(commentClickListener);

                // Tapping text or images starts a reply to this top-level comment, again using a
                // position tag so the bean is re-read at tap time.
                commentHolder.commentContent.setTag(position);
                commentHolder.mcommentPics.setTag(position);

                View.OnClickListener contentLay = v -> {
                    int p = (int) v.getTag();
                    if (!detail.isIs_blacked()) {
                        CommentDetailBean topDetail = getCommentAt(p);
                        if (null != actionListener) {
                            if (null != topDetail) {
                                SendCommentInfo sendCommentInfo = new SendCommentInfo();
                                sendCommentInfo.setToUserName(topDetail.getUser_name());
                                sendCommentInfo.setTopicId(topDetail.getTopic_id());
                                sendCommentInfo.setParentId(topDetail.getId());
                                actionListener.onReplyToComment(sendCommentInfo);
                            }
                        }
                    } else {
                        detail.setIs_blur_show(true);
                        commentHolder.blurringView.setVisibility(View.VISIBLE);
                        commentHolder.tvLookGray.setVisibility(View.VISIBLE);
                        commentHolder.blurringView.invalidate();
                    }
                };

                commentHolder.commentContent.setOnClickListener(contentLay);
                commentHolder.mcommentPics.setOnClickListener(contentLay);
                // The overlay blurs the whole content area. Tapping it hides it and stores
                // is_blur_show false on the bean, and later taps on the content show it again
                // through the handlers above.
                commentHolder.blurringView.setBlurredView(commentHolder.itemContentView);
                commentHolder.blurringView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentHolder.blurringView.setVisibility(View.GONE);
                        commentHolder.tvLookGray.setVisibility(View.GONE);
                        detail.setIs_blur_show(false);
                        ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                    }
                });
                // The overlay state lives on the bean, so a recycled and re-bound row returns to
                // whatever the user last chose. The redraw is scheduled 200 ms later rather than
                // at once.
                if (detail.isIs_blacked()) { // 取评论级别的
                    if (detail.isIs_blur_show()) {
                        commentHolder.blurringView.setVisibility(View.VISIBLE);
                        commentHolder.tvLookGray.setVisibility(View.VISIBLE);
                        commentHolder.blurringView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commentHolder.blurringView.invalidate();
                            }
                        }, 200L);
                    } else {
                        commentHolder.blurringView.setVisibility(View.GONE);
                        commentHolder.tvLookGray.setVisibility(View.GONE);
                    }

                } else {
                    commentHolder.blurringView.setVisibility(View.GONE);
                    commentHolder.tvLookGray.setVisibility(View.GONE);
                }

            } else if (holder instanceof CommentTitleHolder) {
                CommentTitleHolder titveHolder = (CommentTitleHolder) holder;
                // Only row 0 with hot comments present gets the hot title; the other title row
                // gets the latest title.
                if (null != hotComments && !hotComments.isEmpty() && position == 0) {
                    titveHolder.titleView.setText("热门评论");
                } else {
                    titveHolder.titleView.setText("最新评论");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks which replies to show, sets the "more" count and manages the reply blur overlay. It
     * also writes is_child_blacked on the bean, which the reply click handler reads.
     */
    private void bindReplies(CommentViewHolder commentHolder, RecyclerView replyContent, CommentDetailBean detail) {
        final List<CommentsReplyBean> replies = detail.getComments();
        final int moreNum = detail.getMore_num();
        if (null == replies || replies.isEmpty()) {
            commentHolder.llChildCommentWrap.setVisibility(View.GONE);
            return;
        } else {
            commentHolder.llChildCommentWrap.setVisibility(View.VISIBLE);
        }

        // A new layout manager and a new reply adapter are attached on every bind, so recycled
        // rows never keep the previous comment's replies.
        replyContent.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        List<CommentsReplyBean> showReplies = new ArrayList<>();
        // Counts only the first two replies: totalShowNum is min(2, size) and blackedChildShowNum
        // is how many of those two are blocked. Both stay 0 when the parent itself is blocked.
        int totalShowNum = 0;
        int blackedChildShowNum = 0;
        // A blocked parent shows all replies, because its own overlay already covers the comment.
        if (detail.isIs_blacked()) {
            showReplies.addAll(replies); // 评论级别的
        } else {
            for (int i = 0; i < replies.size(); i++) {
                if (i < 2) {
                    totalShowNum++;
                    if (replies.get(i).isIs_blacked()) {
                        blackedChildShowNum++;
                    }
                } else {
                    break;
                }
            }
            // When exactly one of the first two replies is blocked, only the other one is shown.
            // For example, replies [A, B] with B blocked show just [A].
            if (totalShowNum == 2 && blackedChildShowNum == 1) {
                for (int i = 0; i < replies.size(); i++) { // 选出那个没屏蔽的
                    if (i < 2) {
                        if (!replies.get(i).isIs_blacked()) {
                            showReplies.add(replies.get(i));
                        }
                    } else {
                        break;
                    }
                }
            } else {
                showReplies.addAll(replies);
            }
        }

        // The hidden blocked reply is added to the "more" count. With moreNum 3 and one hidden
        // reply the label reads "更多4回复"; with moreNum 0 it reads "更多1回复".
        if (moreNum > 0) {
            int fixMoreNum = moreNum;
            if (!detail.isIs_blacked() && totalShowNum == 2 && blackedChildShowNum == 1) {
                fixMoreNum = fixMoreNum + 1;
            }
            commentHolder.tvMore.setVisibility(View.VISIBLE);
            commentHolder.tvMore.setText("更多" + fixMoreNum + "回复");
        } else if (totalShowNum == 2 && blackedChildShowNum == 1) {
            commentHolder.tvMore.setVisibility(View.VISIBLE);
            commentHolder.tvMore.setText("更多1回复");
        } else {
            commentHolder.tvMore.setVisibility(View.GONE);
        }

        // The parent comment is passed to the reply adapter along with the filtered replies.
        CommentReplyAdapter replyAdapter = new CommentReplyAdapter(showReplies, activity, detail.getId());
        replyAdapter.setParentComment(detail);
        replyContent.setAdapter(replyAdapter);
        // Reply taps show the parent overlay when the parent is blocked and the child overlay when
        // replies are blocked; otherwise they start a reply aimed at that reply's author and id.
        replyAdapter.setOnReplyClickListener(new OnReplyClickListener() {
            @Override
            public void onMoreClick() {
                if (null != actionListener) {
                    actionListener.onCommentClick(detail.getId());
                }
            }

            // onMoreClick above opens the comment page the same way a row tap does.
            @Override
            public void onReplyClick(CommentsReplyBean commentsReplyBean) {
                if (detail.isIs_blacked()) { // 评论级别的
                    detail.setIs_blur_show(true);
                    commentHolder.blurringView.setVisibility(View.VISIBLE);
                    commentHolder.tvLookGray.setVisibility(View.VISIBLE);
                    commentHolder.blurringView.invalidate();

                } else {
                    if (detail.isIs_child_blacked()) { // 二级评论
                        commentHolder.blurringChildView.invalidate();
                        commentHolder.blurringChildView.setVisibility(View.VISIBLE);
                        commentHolder.tvLookGrayChild.setVisibility(View.VISIBLE);
                        detail.setIs_child_blur_show(true);
                    } else {
                        if (null != actionListener) {
                            SendCommentInfo info = new SendCommentInfo();
                            info.setParentId(detail.getId());
                            info.setTopicId(commentsReplyBean.getTopic_id());
                            info.setToUserName(commentsReplyBean.getUser_name());
                            info.setToUserId(commentsReplyBean.getUser_id());
                            info.setToPostId(commentsReplyBean.getId());
                            actionListener.onReplyToReply(info);
                        }
                    }

                }
            }
        });

        // The child overlay blurs only the reply list. Tapping it hides the overlay and stores
        // is_child_blur_show false.
        commentHolder.blurringChildView.setBlurredView(replyContent);
        commentHolder.blurringChildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentHolder.blurringChildView.setVisibility(View.GONE);
                commentHolder.tvLookGrayChild.setVisibility(View.GONE);
                detail.setIs_child_blur_show(false);
                ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
            }
        });
        // The child overlay applies only when the parent is not blocked, at least one of the first
        // two replies is blocked, and it is not the one-of-two case that was filtered above. In
        // practice that means both of the first two replies are blocked, or a single blocked
        // reply, whose whole section is then hidden below.
        if (detail.isIs_blacked() || (totalShowNum == 2 && blackedChildShowNum == 1) || blackedChildShowNum == 0) { // 评论级别的

            commentHolder.blurringChildView.setVisibility(View.GONE);
            commentHolder.tvLookGrayChild.setVisibility(View.GONE);
            detail.setIs_child_blacked(false);
        } else {
            detail.setIs_child_blacked(true);
            if (detail.isIs_child_blur_show()) {
                commentHolder.blurringChildView.invalidate();
                commentHolder.blurringChildView.setVisibility(View.VISIBLE);
                commentHolder.tvLookGrayChild.setVisibility(View.VISIBLE);
            } else {
                commentHolder.blurringChildView.setVisibility(View.GONE);
                commentHolder.tvLookGrayChild.setVisibility(View.GONE);
            }
        }
        // 唯一一条回复被屏蔽时隐藏整个回复区
        if (!detail.isIs_blacked() && totalShowNum == 1 && blackedChildShowNum == 1) {
            commentHolder.llChildCommentWrap.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the image strip for one comment and attaches the report menu both to the strip and to
     * each image.
     */
    private void bindImages(final CommentViewHolder commentHolder, List<CommentDetailBean.ImageUrlsBean> imageUrls, CommentDetailBean topDetail, int position) {
        String toShowText = topDetail.getContent();
        String toUserId = topDetail.getUser_id();
        String commentId = topDetail.getId();
        String toUserName = topDetail.getUser_name();
        StringBuilder sb = new StringBuilder(toShowText);
        // Adds one "[图片]" per image actually bound, unlike the content menu, which uses the image
        // count field.
        if (imageUrls != null && imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                sb.append("[图片]");
            }
        }
        clickTracker.bindLongClickReportMenu(commentHolder.mcommentPics, toShowText,
                sb.toString(), toUserId, position,
                commentId, toUserName);
        final LinearLayout commentLay = commentHolder.mcommentPics;
        // Recycled rows keep their old thumbnails until this clears them.
        commentLay.removeAllViews();
        if (null != imageUrls && !imageUrls.isEmpty()) {
            // A 10 dp gap goes after each image except the one at index 2, so the third image ends
            // flush with the row.
            int pxMargin = DensityUtil2.dp2px(10, activity);
            ArrayList<String> picList = new ArrayList<>();
            for (CommentDetailBean.ImageUrlsBean imageUrlsBean : imageUrls) {
                picList.add(imageUrlsBean.getUrl());
            }
            // GIF thumbnails are registered with a playback group that shares the adapter's
            // handler. The group is stored on the row only when it holds at least one GIF.
            GifPlaybackGroup gifPlaybackGroup = new GifPlaybackGroup(handler);
            for (int i = 0; i < imageUrls.size(); i++) {
                final CommentDetailBean.ImageUrlsBean image = imageUrls.get(i);
                final TagGifNodeView tagGifNodeView = new TagGifNodeView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                if (i != 2) {
                    layoutParams.rightMargin = pxMargin;
                }
                // Only GIF entries get their URL handed to the view and a place in the playback
                // group.
                if ("gif".equals(image.getType())) {
                    tagGifNodeView.setUrl(image.getUrl());
                    gifPlaybackGroup.addPlayer(tagGifNodeView);
                }
                tagGifNodeView.setType(image.getType());
                tagGifNodeView.setLayoutParams(layoutParams);
                tagGifNodeView.setBackgroundResource(R.drawable.img_placeholder_medi_5dp);
                bindImageClick(tagGifNodeView, picList, i);
                clickTracker.bindLongClickReportMenu(tagGifNodeView, toShowText,
                                sb.toString(), toUserId, position,
                                commentId, toUserName);
                // Loads every image, GIF or not, as a still bitmap with rounded corners of 4 into
                // the view's inner image view.
                Glide.with(activity)
                        .asBitmap()
                        .load(image.getUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .listener(new RequestListener<Bitmap>() {
                            // Returning false leaves the failure to Glide's normal handling, so
                            // the placeholder background stays.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The placeholder background is removed once the bitmap arrives.
                                // Returning false lets Glide still put the bitmap into the target.
                                tagGifNodeView.setBackgroundDismiss();
                                return false;
                            }
                        })
                        .into(tagGifNodeView.getGifImageView());
                commentLay.addView(tagGifNodeView);
            }
            commentLay.setVisibility(View.VISIBLE);
            // The group is kept on itemView under gif_player_tag so that code holding the row can
            // find it.
            if (gifPlaybackGroup.getPlayerCount() > 0) {
                gifPlaybackGroup.setContainer(commentLay);
                commentHolder.itemView.setTag(R.string.gif_player_tag, gifPlaybackGroup);
            }
        } else {
            commentLay.setVisibility(View.GONE);
        }
    }

    /**
     * Created in the constructor and shared by every GifPlaybackGroup this adapter creates.
     */
    private Handler handler;

    /**
     * Passes the full URL list and the tapped index, so a viewer can open at that image.
     */
    private void bindImageClick(final View tagGifNodeView, final ArrayList<String> picList, final int position) {
        tagGifNodeView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onImageClick(picList, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title rows are plain TextViews built in code, full width and 45 dp tall, with 15 dp left
        // padding and 14 sp text.
        if (viewType == 0) {
            TextView titleView = new TextView(activity);
            titleView.setBackgroundColor(activity.getResources().getColor(R.color.b_3));
            titleView.setTextColor(activity.getResources().getColor(R.color.t_1));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setPadding(DensityUtil2.dp2px(15, activity), 0, 0, 0);
            titleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(45, activity)));
            return new CommentTitleHolder(titleView);
        } else {
            // Inflated with the parent for its layout params but not attached, because
            // RecyclerView attaches the row itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        }
    }


    /**
     * Holds the views of one comment row. Annotated fields are filled through ButterKnife when the
     * holder is created.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar)
        public CircleImageView userAvatar;
        @BindView(R.id.img_v_flag)
        public ImageView img_v_flag;
        @BindView(R.id.user_name)
        public TextView userName;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.comment_up_count)
        public TextView upCount;
        @BindView(R.id.comment_content)
        public TextView commentContent;
        @BindView(R.id.comment_pics)
        public LinearLayout mcommentPics;
        @BindView(R.id.owner)
        TextView owner;
        @BindView(R.id.tv_nick)
        TextView tv_nick;
        @BindView(R.id.item_content_view)
        public ConstraintLayout itemContentView;
        @BindView(R.id.blurring_view)
        public BlurringView blurringView;
        @BindView(R.id.tv_look_gray)
        public TextView tvLookGray;
        @BindView(R.id.ll_child_comment_wrap)
        public LinearLayout llChildCommentWrap;
        @BindView(R.id.blurring_child_view)
        public BlurringView blurringChildView;
        @BindView(R.id.tv_look_gray_child)
        public TextView tvLookGrayChild;
        @BindView(R.id.tv_more)
        public TextView tvMore;
        @BindView(R.id.reply_content)
        public RecyclerView mReplyContent;
        @BindView(R.id.iv_frame_bg)
        public ImageView iv_frame_bg;
        @BindView(R.id.iv_vip_bg)
        public ImageView iv_vip_bg;
        /**
         * Not annotated, so ButterKnife leaves it alone and the constructor sets it.
         */
        public ImageView tagIcon;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding runs before the lookup below; every annotated view must exist in the layout,
            // or this call throws.
            ButterKnife.bind(this, itemView);
            // If the layout has no ivTag view this is null, and the tag step in onBindViewHolder
            // then throws into its catch.
            tagIcon = itemView.findViewById(R.id.ivTag);
        }
    }

    /**
     * Holder for a title row; the row view itself is the TextView that onCreateViewHolder built.
     */
    public static class CommentTitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CommentTitleHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only creates this holder around a
            // TextView.
            titleView = (TextView) itemView;
        }
    }
}
