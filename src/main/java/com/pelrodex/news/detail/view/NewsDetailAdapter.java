/*
 * Backs a RecyclerView for a news detail screen from one mixed list: an optional top advert,
 * section title rows, recommended news cards, top-level comments with nested replies and picture
 * grids, and a load-more row. The class of each element picks its view type. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder branches on the holder class to fill it.
 * Callers replace the rows with addList or setTopAdvert, and later patch them in place with
 * markCommentUp and removeComment, which notify only the rows they touch. User actions change
 * local bean and view state, then leave through the CommentActionListener, activity starts,
 * routing, or an EventBus delete event posted from the confirmation dialog.
 */
package com.pelrodex.news.detail.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.detail.entity.CommentLoadMoreBean;
import com.pelrodex.news.detail.entity.HotCommentTitleBean;
import com.pelrodex.news.detail.entity.HotRecommendTitleBean;
import com.pelrodex.news.detail.entity.RecommendNewsBean;
import com.pelrodex.news.main.adapter.NewsDetailThreeAdvertHolder;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.CommentAdapter;
import com.pelrodex.view.comment.CommentReplyAdapter;
import com.pelrodex.view.comment.OnReplyClickListener;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.gif.GifPlaybackGroup;
import com.pelrodex.view.gif.TagGifNodeView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.widget.CommentMenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import common.image.loader.core.ImageLoader;
import app.ucm.config.Analytics;

/**
 * Extends the raw RecyclerView.Adapter so that holders of unrelated classes can be returned and
 * told apart with instanceof while binding.
 */
public class NewsDetailAdapter extends RecyclerView.Adapter {

    /**
     * All rows in display order, with adapter positions indexing it directly. Click handlers store
     * a position tag at bind time and look the element up here again on click, so an index must
     * keep its element until the row is rebound.
     */
    private List<Object> items;
    private FragmentActivity activity;
    /**
     * One long-click report and delete menu shared by every comment row; its delete callback opens
     * showDeleteDialog.
     */
    private CommentMenuHelper textHelper;
    private int screenWidth;
    /**
     * Side length in pixels of each square comment picture, computed once in the constructor.
     */
    private int picSize;
    private CommentActionListener commentListener;
    /**
     * Passed to every GifPlaybackGroup built in bindCommentPics, so all groups post through the
     * same Handler.
     */
    private Handler handler;
    /**
     * topicId and gameAlias are read only by the load-more row to open the full comment list; both
     * stay null until setTopicInfo runs.
     */
    private String topicId;
    private String gameAlias;
    private CommentMenuHelper.OnDeleteListener deleteClickListener;
    /**
     * Last advert given to setTopAdvert; addList puts it back at the head whenever it replaces the
     * rows.
     */
    ADOneBean advertBean;

    public void setTopAdvert(ADOneBean bean) {
        this.advertBean = bean;
        List<Object> adOneList = new ArrayList<>();
        // Matches are collected first and removed afterwards, because removing inside this
        // for-each would make the list iterator throw ConcurrentModificationException.
        for (Object o : items) {
            if (o instanceof ADOneBean) {
                adOneList.add(o);
            }
        }
        for (Object o: adOneList) {
            items.remove(o);
        }
        // Leaves exactly one advert, at index 0. Every later row may have shifted, so the whole
        // list is refreshed.
        items.add(0, bean);
        notifyDataSetChanged();
    }

    public NewsDetailAdapter(FragmentActivity context) {
        // Must run before setDeleteListener below; otherwise deleteClickListener is still null
        // when it is handed to the menu helper.
        initDeleteClickListener();
        activity = context;
        this.items = new ArrayList<>();
        textHelper = new CommentMenuHelper(context);
        textHelper.setDeleteListener(deleteClickListener);
        screenWidth = DensityUtil2.getScreenWidth(activity);
        //圖片高度
        picSize = (screenWidth - DensityUtil2.dp2px(90.0f, activity)) / 3;
        // The no-argument Handler binds to the Looper of the thread that builds the adapter.
        handler = new Handler();

    }

    public void setCommentListener(CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    /** 点赞
     * @param commentId
     */
    public void markCommentUp(String commentId) {
        // Finds the first top-level comment whose id equals commentId, sets its liked flag, adds
        // one to good_count and rebinds only that row. Nested replies are not searched, and the
        // count is raised without checking the previous flag.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object == null) {
                continue;
            }
            if (object instanceof CommentDetailBean) {
                CommentDetailBean model = (CommentDetailBean) object;
                if ( commentId.equals(model.getId())) {
                    model.setIs_up(true);
                    model.setGood_count(model.getGood_count() + 1);
                    notifyItemChanged(i);
                    return;
                }
            }
        }


    }

    /**
     * 设置topicId
     *  @param topicId
     */
    public void setTopicInfo(String topicId, String game_alias) {
        // Stored only for the load-more click, which passes both values to
        // CommentListActivity.start.
        this.topicId = topicId;
        this.gameAlias = game_alias;
    }

    /**
     * 更新刪除後的評論列表
     *
     * @param isChild   是否是二級評論
     * @param commentId 主评论的ID
     * @param replyId   二级评论时表示子回复的ID
     */
    public void removeComment(boolean isChild, String commentId, String replyId) {
        // For a reply, finds the parent comment by commentId, removes the reply with replyId from
        // the parent's own reply list, and rebinds the parent row, which rebuilds its nested list
        // from that list. For a top-level comment, removes the whole row. Only the first match is
        // handled, and any blank id stops the call.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (isChild) {//二级评论
            if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(commentId)) {
                return;
            }
            List<CommentsReplyBean> replyItems;
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object == null) {
                    continue;
                }
                if (object instanceof CommentDetailBean) {
                    CommentDetailBean model = (CommentDetailBean) object;
                    if (commentId.equals(model.getId())) {
                        replyItems = model.getComments();
                        if (replyItems == null || replyItems.isEmpty()) {
                            // The parent was found but has no replies, so the search ends here
                            // rather than scanning further rows.
                            return;
                        }
                        for (int j = 0; j < replyItems.size(); j++) {
                            if (replyId.equals(replyItems.get(j).getId())) {
                                // Removes from the list owned by the bean, so the next
                                // bindChildComments for row i shows the reply gone.
                                replyItems.remove(j);
                                notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }
            }
        } else {//一级评论
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object == null) {
                    continue;
                }
                if (object instanceof CommentDetailBean) {
                    CommentDetailBean model = (CommentDetailBean) object;
                    if (commentId.equals(model.getId())) {
                        items.remove(i);
                        // The top-level row is reported removed, and the rows from i to the end
                        // are rebound. Their stored position tags then match the new indices. For
                        // example, with 10 rows and index 3 removed, the range is (3, 6), covering
                        // new indices 3 to 8.
                        notifyItemRemoved(i);
                        notifyItemRangeChanged(i, items.size() - i);
                        return;
                    }
                }
            }
        }
    }

    public void addList(List<Object> items) {
        // Replaces every row. A null or empty list is ignored and leaves the current rows in
        // place, so this method cannot clear the adapter.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            // Keeps the stored advert as the first row across reloads.
            if (advertBean != null) {
                this.items.add(advertBean);
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private void bindImageClick(View target, final ArrayList<String> urls, final int index) {
        // Each picture gets the full URL list plus its own index, so the viewer can open on the
        // tapped picture. The listener field is read at click time, so a listener set after
        // binding still receives the click.
        target.setOnClickListener(v -> {
            if (commentListener != null) {
                commentListener.onImageClick(urls, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the element class alone. These numbers must match the branches in
        // onCreateViewHolder.
        Object model = items.get(position);
        if (model instanceof CommentDetailBean) {
            return 23;
        } else if (model instanceof CommentLoadMoreBean) {
            return 24;
        } else if (model instanceof HotCommentTitleBean) {//热门评论标题
            return 21;
        } else if (model instanceof HotRecommendTitleBean) {//热门推荐标题
            return 22;
        } else if (model instanceof RecommendNewsBean) {
            return 25;
        }else if(model instanceof ADOneBean) {
            return 26;
        }
        // Any other class gets the base adapter's default type, 0, which onCreateViewHolder sends
        // to its final branch, the comment layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A stale position or a null element leaves the holder as it is.
        if (position >= items.size() || items.get(position) == null) {
            return;
        }
        Object model = items.get(position);
        // Binding branches on the holder class rather than the view type. The anonymous title
        // holders match no branch, so their static layouts are never filled.
        if (holder instanceof RecommendHolder) {//热门推荐
            final RecommendNewsBean bean = (RecommendNewsBean) model;
            RecommendHolder recommendHolder = (RecommendHolder) holder;
            Glide.with(activity).load(bean.getCover_url()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(recommendHolder.cover);
            recommendHolder.title.setText(bean.getTitle());

            // The count text is written only when it is positive.
            if (bean.getComment_count() > 0) {
                String commentNums = NumberFormatUtil.format(bean.getComment_count());
                recommendHolder.commentCount.setText(commentNums);
            }
            StringBuilder builder = new StringBuilder();
            // The timestamp goes to the formatter as a string. A zero or negative value leaves the
            // source/time line empty.
            if (bean.getCreate_time() > 0) {
                String timeString = TimeUtils.formatDate(bean.getCreate_time() + "");
                builder.append(timeString);
            }
            recommendHolder.sourceTime.setText(builder);

            // INVISIBLE rather than GONE keeps the space of the video badge and duration, so card
            // layouts stay aligned.
            if (bean.isHas_video()) {//是否視頻
                recommendHolder.videoTag.setVisibility(View.VISIBLE);
                recommendHolder.videoLenth.setVisibility(View.VISIBLE);
            } else {
                recommendHolder.videoTag.setVisibility(View.INVISIBLE);
                recommendHolder.videoLenth.setVisibility(View.INVISIBLE);
            }
            recommendHolder.videoLenth.setText(TimeUtils.formatDuration(bean.getVideo_lenth()));
            // The click handler below reads this tag and fetches the element at click time instead
            // of using the bean captured here.
            recommendHolder.itemView.setTag(position);
            recommendHolder.itemView.setOnClickListener(view -> {
                int currPosition = (int) view.getTag();
                RecommendNewsBean recommendNewsBean = (RecommendNewsBean) items.get(currPosition);
                String newsId = recommendNewsBean.getId();
                String game_alias = recommendNewsBean.getGame_alias();
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", newsId);
                bundle.putString("game_alias", game_alias);
                // The type is compared as a string. Only a match opens ImageDetailActivity with
                // news_type_image set; every other value opens NewsDetailActivity. Both get
                // topic_id and game_alias.
                if (String.valueOf(10).equals(recommendNewsBean.getType())) {
                    bundle.putBoolean("news_type_image", true);
                    ActivityUtil.startActivity(activity, ImageDetailActivity.class, bundle);
                } else {
                    ActivityUtil.startActivity(activity, NewsDetailActivity.class, bundle);
                }
            });
        } else if (holder instanceof CommentLoadMoreHolder) {//评论列表
            CommentLoadMoreHolder commentLoadMoreHolder = (CommentLoadMoreHolder) holder;
            // Logs an analytics event and then opens the full comment list for the topic and alias
            // from setTopicInfo.
            commentLoadMoreHolder.loadMore.setOnClickListener(onClickListener -> {
                Analytics.onEvent(activity,activity.getResources().getString(R.string.news_detail_more_comment));
                CommentListActivity.start(activity, topicId, gameAlias, false);
            });
        } else if (holder instanceof CommentAdapter.CommentViewHolder) {//评论类型TypeHolder

            CommentAdapter.CommentViewHolder commentViewHolder = (CommentAdapter.CommentViewHolder) holder;
            //评论数据
            CommentDetailBean commentDetailBean = (CommentDetailBean) items.get(position);
            //评论的图标
            String amazing = commentDetailBean.getAmazing();
            // A non-empty value is loaded as the tag icon image. An empty one hides the icon,
            // which also clears a recycled holder.
            if (TextUtils.isEmpty(amazing)) {
                commentViewHolder.tagIcon.setVisibility(View.GONE);
            } else {
                commentViewHolder.tagIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(commentViewHolder.tagIcon, amazing, 0, R.drawable.trans_bg);
            }
            Glide.with(activity).load(commentDetailBean.getAvatar_url()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop())
                    .into(commentViewHolder.userAvatar);
            //博主排名
            try {
                // Integer.valueOf throws on a non-numeric title. The catch then hides the
                // certification flag as if the title were empty.
                if(!TextUtils.isEmpty(commentDetailBean.getCertification_title())) {
                    CertificationIconLoader.showIcon(Integer.valueOf(commentDetailBean.getCertification_title()), commentViewHolder.img_v_flag);
                } else {
                    commentViewHolder.img_v_flag.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                commentViewHolder.img_v_flag.setVisibility(View.GONE);
            }
            //评论时间
            String time = TimeUtils.formatTime(commentDetailBean.getPublish_time());
            commentViewHolder.time.setText(time);

            // Zero clears the text so a recycled holder does not keep an earlier count.
            if (commentDetailBean.getGood_count() > 0) {
                commentViewHolder.upCount.setText(NumberFormatUtil.format(commentDetailBean.getGood_count()));
            } else {
                commentViewHolder.upCount.setText("");
            }
            //用户昵称
            commentViewHolder.userName.setText(commentDetailBean.getUser_name());
            commentViewHolder.upCount.setSelected(commentDetailBean.isIs_up());
            //点赞
            View.OnClickListener upclick = v -> {
                // The position comes from the tag at click time, but the blocked check uses the
                // bean captured at bind. A like happens once: an already liked comment only shows
                // a toast, a logged-out user is routed to login, and otherwise the flag and count
                // change locally before the listener sends the like.
                int plisition = (int) v.getTag();
                if (!commentDetailBean.isIs_blacked()) {
                    CommentDetailBean currComment = (CommentDetailBean) items.get(plisition);
                    if (currComment.isIs_up()) {
                        ToastUtil.show(v.getContext(), "您已经点过赞了");
                        return;
                    }
                    if(!AccountManager.getInstance().isLogin()){
                        RouterUtil.navigate(activity, RouteConfig.MODULE_USER, "/login");
                        return;
                    }
                    // isIs_up() is false at this point, so this always marks the button selected.
                    v.setSelected(!currComment.isIs_up());
                    currComment.setIs_up(true);
                    currComment.setGood_count(currComment.getGood_count() + 1);
                    ((TextView) v).setText(NumberFormatUtil.format(currComment.getGood_count()));
                    if (commentListener != null) {
                        commentListener.onCommentUp(currComment.getId(), "1", "0");
                    }
                } else {
                    //已被被屏蔽的评论，点击将对其进行恢复模糊显示
                    commentDetailBean.setIs_blur_show(true);
                    // On a blocked comment, tapping like brings back the blur overlay.
                    // is_blur_show is recorded so a rebind keeps the overlay.
                    commentViewHolder.blurringView.setVisibility(View.VISIBLE);
                    commentViewHolder.tvLookGray.setVisibility(View.VISIBLE);
                    commentViewHolder.blurringView.invalidate();

                }
            };
            //点赞按钮
            commentViewHolder.upCount.setTag(position);
            commentViewHolder.upCount.setOnClickListener(upclick);
            //评论内容
            if (!TextUtils.isEmpty(commentDetailBean.getContent())) {
                // The text given to the long-click menu is the content followed by one picture
                // marker per image. With two images it is the content plus two markers, so a
                // report shows how many pictures were attached.
                commentViewHolder.commentContent.setVisibility(View.VISIBLE);
                commentViewHolder.commentContent.setText(CommentTextBuilder.getInstance().buildText(activity, commentDetailBean.getContent()));
                String content = commentDetailBean.getContent();
                String user_id = commentDetailBean.getUser_id();
                String id = commentDetailBean.getId();
                String userName = commentDetailBean.getUser_name();
                List<CommentDetailBean.ImageUrlsBean> reportImages = commentDetailBean.getImage_urls();
                StringBuilder builder = new StringBuilder(content);
                if (reportImages != null && reportImages.size() > 0) {
                    for (int i = 0; i < reportImages.size(); i++) {
                        builder.append("[图片]");
                    }
                }
                textHelper.bindLongClickReportMenu(commentViewHolder.commentContent,
                        content, builder.toString(), user_id, position, id, userName);
            } else {
                // Empty content hides the text view. In that case no long-click menu is bound on
                // it for this bind.
                commentViewHolder.commentContent.setVisibility(View.GONE);
            }
            //设置评论图片
            bindCommentPics(commentViewHolder, commentDetailBean.getImage_urls(), commentDetailBean, position);
            //二级评论
            bindChildComments(commentViewHolder, commentViewHolder.mReplyContent, commentDetailBean);
            /*******************设置用户id信息*************************/
            commentViewHolder.userAvatar.setTag(R.string.app_name, commentDetailBean.getUser_id());
            // The user id is kept under a keyed tag, with the resource id used only as the key, so
            // it does not collide with the plain position tags used elsewhere on these views.
            commentViewHolder.userName.setTag(R.string.app_name, commentDetailBean.getUser_id());
            commentViewHolder.time.setTag(R.string.app_name, commentDetailBean.getUser_id());

            /**获取用户Id 头像 时间 点击事件**/
            View.OnClickListener userInfoClick = v -> {
                // Reads the id stored on whichever of avatar, name or time was tapped.
                String user_id = (String) v.getTag(R.string.app_name);
                if (commentListener != null) {
                    commentListener.onUserClick(user_id);
                }
            };
            commentViewHolder.userAvatar.setOnClickListener(userInfoClick);
            commentViewHolder.userName.setOnClickListener(userInfoClick);
            commentViewHolder.time.setOnClickListener(userInfoClick);


            //整个布局的点击事件
            commentViewHolder.itemView.setTag(commentDetailBean.getId());
            // The plain tag of itemView holds the comment id. It is separate from the keyed
            // gif_player_tag slot that bindCommentPics fills.
            View.OnClickListener mCommentClickListener = view -> {
                String commentId = (String) view.getTag();
                if (!commentDetailBean.isIs_blacked()) {
                    if (commentListener != null) {
                        commentListener.onCommentClick(commentId);
                    }
                } else {
                    //已被被屏蔽的评论，点击将对其进行恢复模糊显示
                    commentDetailBean.setIs_blur_show(true);
                    commentViewHolder.blurringView.setVisibility(View.VISIBLE);
                    commentViewHolder.tvLookGray.setVisibility(View.VISIBLE);
                    commentViewHolder.blurringView.invalidate();
                }
            };
            commentViewHolder.itemView.setOnClickListener(mCommentClickListener);
            //评论回复的点击事件
            commentViewHolder.mcommentPics.setTag(position);
            // Text and picture container share replyClick and both carry the position tag it
            // reads.
            commentViewHolder.commentContent.setTag(position);
            View.OnClickListener replyClick = view -> {
                // Builds reply info from the comment at the tapped position: its topic, its author
                // name as the addressee, and its id as the parent.
                int plisi = (int) view.getTag();
                if (!commentDetailBean.isIs_blacked()) {
                    CommentDetailBean currComment = (CommentDetailBean) items.get(plisi);
                    if (commentListener != null && currComment != null) {
                        SendCommentInfo commentInfo = new SendCommentInfo();
                        commentInfo.setTopicId(currComment.getTopic_id());
                        commentInfo.setToUserName(currComment.getUser_name());
                        commentInfo.setParentId(currComment.getId());
                        commentListener.onReplyToComment(commentInfo);
                    }
                } else {
                    //已被被屏蔽的评论，点击将对其进行恢复模糊显示
                    commentDetailBean.setIs_blur_show(true);
                    commentViewHolder.blurringView.setVisibility(View.VISIBLE);
                    commentViewHolder.tvLookGray.setVisibility(View.VISIBLE);
                    commentViewHolder.blurringView.invalidate();

                }
            };
            commentViewHolder.commentContent.setOnClickListener(replyClick);
            commentViewHolder.mcommentPics.setOnClickListener(replyClick);


            //屏蔽蒙层的显示
            commentViewHolder.blurringView.setBlurredView(commentViewHolder.itemContentView);
            // Tapping the overlay reveals the blocked content and clears is_blur_show. Any later
            // tap on like, text or row brings the overlay back.
            commentViewHolder.blurringView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentViewHolder.blurringView.setVisibility(View.GONE);
                    commentViewHolder.tvLookGray.setVisibility(View.GONE);
                    //将屏蔽布局的show恢复为false
                    commentDetailBean.setIs_blur_show(false);
                    ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                }
            });

            // The overlay shows only for a blocked comment whose show flag is set. Every other
            // case hides it, which also resets a recycled holder.
            if (commentDetailBean.isIs_blacked() && commentDetailBean.isIs_blur_show()) {
                commentViewHolder.blurringView.setVisibility(View.VISIBLE);
                commentViewHolder.tvLookGray.setVisibility(View.VISIBLE);
                //此处方法进行重绘，背景模糊在200毫秒后需要更新
                commentViewHolder.blurringView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentViewHolder.blurringView.invalidate();
                    }
                }, 200);
            } else {
                commentViewHolder.blurringView.setVisibility(View.GONE);
                commentViewHolder.tvLookGray.setVisibility(View.GONE);
            }
            //加载头像框
            IconUrlLoader.getInstance().loadIcon(commentDetailBean.getUserLogoFrameId(),commentViewHolder.iv_frame_bg);
            //加载会员标识
            if (commentDetailBean.getIs_vip()) {
                // Both branches set the name colour and the VIP badge, so a recycled holder never
                // keeps the previous user's VIP styling.
                commentViewHolder.userName.setTextColor(Color.parseColor("#FBAF33"));
                commentViewHolder.iv_vip_bg.setVisibility(View.VISIBLE);
            } else {
                commentViewHolder.userName.setTextColor(Color.parseColor("#222222"));
                commentViewHolder.iv_vip_bg.setVisibility(View.GONE);
            }


        } else if (holder instanceof NewsDetailThreeAdvertHolder) {
            NewsDetailThreeAdvertHolder advertHolder = (NewsDetailThreeAdvertHolder) holder;
            // The advert holder fills itself from the position alone.
            advertHolder.bindAdvert(position);

        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every layout except the advert gets these params: full screen width and wrapped height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, RecyclerView.LayoutParams.WRAP_CONTENT);

        if (viewType == 25) {//热门推荐
            View recommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_detail_recomend_view, parent, false);
            recommendView.setLayoutParams(layoutParams);
            return new RecommendHolder(recommendView);
        } else if (viewType == 24) {//评论-加载更多
            View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_coment_loadmore, parent, false);
            loadMoreView.setLayoutParams(layoutParams);
            return new CommentLoadMoreHolder(loadMoreView);
        } else if (viewType == 21) {//热门评论
            View hotTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_hot_title, parent, false);
            hotTitleView.setLayoutParams(layoutParams);
            // The title rows need no fields, so an empty anonymous holder is enough.
            return new RecyclerView.ViewHolder(hotTitleView) {
            };
        } else if (viewType == 22) {//热门推荐标题类型
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_hot_recommend_title, parent, false);
            itemView.setLayoutParams(layoutParams);
            return new RecyclerView.ViewHolder(itemView) {
            };

        } else if (viewType == 26) {//广告
            // The advert layout comes from another module's resources. It is inflated with the
            // activity and keeps the params from its own XML.
            View itemView = LayoutInflater.from(activity).inflate(com.pelrodex.advert.R.layout.advert_detail_item, parent, false);
            return new NewsDetailThreeAdvertHolder(itemView, activity);

        } else {//评论
            // Type 23 and any unknown type, including the default 0, end here with the comment
            // layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            itemView.setLayoutParams(layoutParams);
            return new CommentAdapter.CommentViewHolder(itemView);
        }
    }

    /**
     * ButterKnife binds these fields from the R2 ids in the constructor, so they are ready before
     * the first bind.
     */
    public class RecommendHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.cover)
        ImageView cover;           //封面
        @BindView(R2.id.title)
        TextView title;            //标题
        @BindView(R2.id.source_time)
        TextView sourceTime;       //来源和时间
        @BindView(R2.id.video_tag)
        ImageView videoTag;        //视频标签
        @BindView(R2.id.video_lenth)
        TextView videoLenth;       //视频播放时长
        @BindView(R2.id.commentCount)
        TextView commentCount;       //评论个数

        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holds only the load-more text view, whose click is set in onBindViewHolder.
     */
    public class CommentLoadMoreHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.load_more)
        TextView loadMore;

        public CommentLoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void bindCommentPics(CommentAdapter.CommentViewHolder commentViewHolder, List<CommentDetailBean.ImageUrlsBean> image_urls, CommentDetailBean commentBean, int position) {
        // Rebuilds the picture grid of a comment from scratch on every bind. Each picture becomes
        // a TagGifNodeView with a long-click menu, a tap that opens the viewer, and a place in one
        // playback group.
        String content = commentBean.getContent();
        String user_id = commentBean.getUser_id();
        String id = commentBean.getId();
        String userName = commentBean.getUser_name();
        StringBuilder builder = new StringBuilder(content);
        if (image_urls != null && image_urls.size() > 0) {
            for (int i = 0; i < image_urls.size(); i++) {
                builder.append("[图片]");
            }
        }
        textHelper.bindLongClickReportMenu(commentViewHolder.mcommentPics,
                content, builder.toString(), user_id, position, id, userName);
        // The holder may be recycled, so nodes from the previous comment are removed before
        // anything is added.
        commentViewHolder.mcommentPics.removeAllViews();
        if (image_urls == null || image_urls.isEmpty()) {
            commentViewHolder.mcommentPics.setVisibility(View.GONE);

        } else {
            // The 10dp gap between pictures.
            int padding = DensityUtil2.dp2px(10.0f, activity);
            //播放的view集合
            GifPlaybackGroup playbackGroup = new GifPlaybackGroup(handler);
            //点击放大图片
            ArrayList<String> urls = new ArrayList<>();
            // Built once and shared by every node's click, so each tap sees the same list in the
            // same order.
            for (CommentDetailBean.ImageUrlsBean imageUrlBean : image_urls) {
                urls.add(imageUrlBean.getUrl());
            }
            for (int i = 0; i < image_urls.size(); i++) {
                CommentDetailBean.ImageUrlsBean url = image_urls.get(i);
                TagGifNodeView node = new TagGifNodeView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
                // Every picture except index 2 gets a right margin. With three pictures on the
                // 1080 px example, the row is 3 x 270 + 2 x 30 = 870 px, with no trailing gap
                // after the third.
                if (i != 2) {
                    params.rightMargin = padding;
                }
                node.setUrl(url.getUrl());
                node.setType(url.getType());
                // Long-pressing a single picture opens the same report menu as the text, with the
                // same data.
                textHelper.bindLongClickReportMenu(node,
                        content, builder.toString(), user_id, position, id, userName);

                node.setLayoutParams(params);
                // Loaded as a bitmap with rounded corners into the node's inner image view.
                Glide.with(activity).asBitmap().load(url.getUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                // Once the bitmap arrives, the node's placeholder background is
                                // dismissed. Returning false in both callbacks lets Glide finish
                                // its normal handling of the target.
                                node.setBackgroundDismiss();
                                return false;
                            }
                        }).into(node.getGifImageView());

                commentViewHolder.mcommentPics.addView(node);
                //图片点击的事件处理
                bindImageClick(node, urls, i);
                //添加播放
                playbackGroup.addPlayer(node);
            }
            commentViewHolder.mcommentPics.setVisibility(View.VISIBLE);
            //数据添加完成之后，添加播放器container
            if (playbackGroup.getPlayerCount() > 0) {
                playbackGroup.setContainer(commentViewHolder.mcommentPics);
                //将播放器控制组赋值到item中
                commentViewHolder.itemView.setTag(R.string.gif_player_tag, playbackGroup);
            }
        }
    }

    private void bindChildComments(CommentAdapter.CommentViewHolder commentViewHolder, RecyclerView miniReplyView, CommentDetailBean commentBean) {
        // Decides which replies to show under a comment, the "more" label, and the blur overlay
        // for blocked replies. It builds a new layout manager and reply adapter on every bind.
        List<CommentsReplyBean> replyList = commentBean.getComments();
        //更多子评论数量
        int moreNum = commentBean.getMore_num();
        if (replyList != null && !replyList.isEmpty()) {
            //添加子评论的布局
            commentViewHolder.llChildCommentWrap.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            miniReplyView.setLayoutManager(manager);


            List<CommentsReplyBean> replyDataList = new ArrayList<>();
            int normalMaxNum = 0;//前两条子评论的数量
            int blackNum = 0;//前两条中屏蔽的评论数
            // A blocked parent shows all its replies, and both counters stay 0.
            if (commentBean.isIs_blacked()) {
                replyDataList.addAll(replyList);
            } else {
                //本条评论是正常评论，判断子回复是否有需要屏蔽的评论
                for (int i = 0; i < replyList.size(); i++) {
                    // Counts at most the first two replies and how many of them are blocked, so
                    // normalMaxNum ends as min(size, 2).
                    if (i < 2) {
                        normalMaxNum++;
                        if (replyList.get(i).isIs_blacked()) {
                            blackNum++;
                        }
                    }
                }
                //根据不同的条件对所需要展示的子评论集合进行过滤
                //如果只有前两条的子评论的一条被屏蔽，则剔除被屏蔽的评论，取最前面的非屏蔽评论
                if (normalMaxNum == 2 && blackNum == 1) {
                    // Exactly one of the first two is blocked, so only the unblocked one of those
                    // two is shown. Example: [A blocked, B, C] shows just [B], and C is not
                    // listed.
                    for (int i = 0; i < replyList.size(); i++) {
                        if (i < 2 && !replyList.get(i).isIs_blacked()) {
                            replyDataList.add(replyList.get(i));
                        }
                    }
                } else {
                    // Otherwise every reply is passed to the nested adapter.
                    replyDataList.addAll(replyList);
                }
            }

            //子评论的显示与否，总共几条
            if (moreNum > 0) {
                // The hidden blocked reply is added to the server's count. Example: more_num 3
                // with one of two blocked gives a label of 4.
                if (!commentBean.isIs_blacked() && normalMaxNum == 2 && blackNum == 1) {
                    moreNum += 1;
                }
                commentViewHolder.tvMore.setVisibility(View.VISIBLE);
                commentViewHolder.tvMore.setText("更多" + moreNum + "回复");
            } else {
                //查看当前的子评论是否只有两条，并且有一条被屏蔽。则显示更多按钮
                if (normalMaxNum == 2 && blackNum == 1) {
                    // No extra replies remain, but one was hidden, so the label offers exactly
                    // that one.
                    commentViewHolder.tvMore.setVisibility(View.VISIBLE);
                    commentViewHolder.tvMore.setText("更多1回复");
                } else {
                    commentViewHolder.tvMore.setVisibility(View.GONE);
                }
            }

            // A new adapter per bind, fed the filtered list and linked to the parent id and bean.
            CommentReplyAdapter replyAdapter = new CommentReplyAdapter(replyDataList, activity, commentBean.getId());
            replyAdapter.setParentComment(commentBean);
            miniReplyView.setAdapter(replyAdapter);
            replyAdapter.setOnReplyClickListener(new OnReplyClickListener() {
                @Override
                public void onMoreClick() {
                    if (commentListener != null) {
                        commentListener.onCommentClick(commentBean.getId());
                    }
                }

                @Override
                public void onReplyClick(CommentsReplyBean replyBean) {
                    // A blocked parent takes precedence and re-shows its own overlay. Next, a
                    // parent with blocked replies re-shows the child overlay. Only when neither
                    // applies is a reply-to-reply sent, addressed to the tapped reply's author and
                    // post.
                    if (commentBean.isIs_blacked()) {
                        commentBean.setIs_blur_show(true);
                        commentViewHolder.blurringView.setVisibility(View.VISIBLE);
                        commentViewHolder.tvLookGray.setVisibility(View.VISIBLE);
                        commentViewHolder.blurringView.invalidate();
                    } else if (commentBean.isIs_child_blacked()) {
                        commentViewHolder.blurringChildView.invalidate();
                        commentViewHolder.blurringChildView.setVisibility(View.VISIBLE);
                        commentViewHolder.tvLookGrayChild.setVisibility(View.VISIBLE);
                        commentBean.setIs_child_blur_show(true);
                    } else {
                        if (commentListener != null) {
                            SendCommentInfo info = new SendCommentInfo();
                            info.setParentId(commentBean.getId());
                            info.setTopicId(replyBean.getTopic_id());
                            info.setToUserName(replyBean.getUser_name());
                            info.setToUserId(replyBean.getUser_id());
                            info.setToPostId(replyBean.getId());
                            commentListener.onReplyToReply(info);
                        }
                    }
                }
            });

            //针对子评论对屏蔽的单独处理
            commentViewHolder.blurringChildView.setBlurredView(miniReplyView);
            // Tapping the child overlay reveals the replies and clears is_child_blur_show until a
            // reply is tapped again.
            commentViewHolder.blurringChildView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentViewHolder.blurringChildView.setVisibility(View.GONE);
                    commentViewHolder.tvLookGrayChild.setVisibility(View.GONE);
                    //将屏蔽布局的show恢复为false
                    commentBean.setIs_child_blur_show(false);
                    ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                }
            });
            //只有在父评论属于正常评论的情况下，才对子评论的屏蔽进行判断
            if (commentBean.isIs_blacked()
                    || (normalMaxNum == 2 && blackNum == 1)
                    || blackNum == 0) {
                // Recomputed on every bind. is_child_blacked becomes true only when the parent is
                // normal and either both of the first two replies are blocked or the single reply
                // is blocked. Example: [A blocked] or [A blocked, B blocked] sets it, while [A
                // blocked, B] does not.
                commentViewHolder.blurringChildView.setVisibility(View.GONE);
                commentViewHolder.tvLookGrayChild.setVisibility(View.GONE);
                //将子评论的屏蔽状态恢复为false
                commentBean.setIs_child_blacked(false);
            } else {
                //将此条评论的状态设置为被屏蔽
                commentBean.setIs_child_blacked(true);
                //只有确切属于屏蔽掉的评论并处于展开状态，才显示模糊蒙层
                if (commentBean.isIs_child_blur_show()) {
                    commentViewHolder.blurringChildView.invalidate();
                    // The child overlay appears only when the replies are blocked and
                    // is_child_blur_show was set by a reply tap.
                    commentViewHolder.blurringChildView.setVisibility(View.VISIBLE);
                    commentViewHolder.tvLookGrayChild.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.blurringChildView.setVisibility(View.GONE);
                    commentViewHolder.tvLookGrayChild.setVisibility(View.GONE);
                }
            }

            // A normal parent whose only reply is blocked hides the whole reply area, even though
            // is_child_blacked was set just above.
            if (!commentBean.isIs_blacked()
                    && normalMaxNum == 1 && blackNum == 1) {
                commentViewHolder.llChildCommentWrap.setVisibility(View.GONE);
            }
        } else {

            // No replies, so the reply area is hidden on this possibly recycled holder.
            commentViewHolder.llChildCommentWrap.setVisibility(View.GONE);
        }
    }

    private void initDeleteClickListener() {
        // A method reference, so the menu's delete callback passes its index straight to
        // showDeleteDialog.
        deleteClickListener = this::showDeleteDialog;
    }

    public void showDeleteDialog(int plisi) {
        // Asks for confirmation first. The left button confirms and the right one cancels.
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除这条评论吗？");
        dialog.setLeftButtonMessage("确定删除");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(v -> {
            // With no network the dialog just closes and nothing is posted.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                dialog.dismiss();
                return;
            }
            dialog.dismiss();
            // The index was captured when the menu was bound. Removing rows since then can push it
            // past the end, and this check stops the call in that case.
            if (items == null || items.size() <= plisi) {
                return;
            }
            Object currObj = items.get(plisi);
            if (currObj == null) {
                return;
            }
            // The element at the index is cast to a comment without a type check.
            CommentDetailBean comment = (CommentDetailBean) currObj;
            //删除评论
            DeleteCommentEvent event = new DeleteCommentEvent();
            event.setCommentId(comment.getId());
            // Only posts the delete request with the comment id; this dialog does not remove any
            // row from items.
            EventBus.getDefault().post(event);
        });
        // The dialog is shown through the activity, which is also what
        // DialogFactory.createDialog1() produced it for.
        dialog.showStyleDialog(activity);
    }

}
