/*
 * Binds each message-board entry (avatar, certification badge, name, time, text, an image grid, up
 * to two replies, a "more replies" footer) and two blur overlays, one over the whole entry and one
 * over the replies. The is_blacked, is_child_blacked, is_blur_show and is_child_blur_show flags
 * live on the bean, so an overlay opened or dismissed by a tap is restored when the row is
 * rebound. The nested ImageAdapter fills the three-column grid and reports taps back through the
 * outer adapter's listener. All user actions go to one optional OnCommentActionListener, and each
 * handler does nothing for a given action while it is unset.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.blurview.BlurringView;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.commentinput.EmojiManager;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.CommentsReplyBean;
import com.pelrodex.view.gif.GifPlaybackGroup;
import com.pelrodex.view.gif.TagGifNodeView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

/**
 * Row adapter for message entries. The Handler is shared by every GifPlaybackGroup built during
 * binding.
 */
public class MsgBoardAdapter extends BaseQuickAdapter<CommentDetailBean, BaseViewHolder> {

    private Context context;
    private OnCommentActionListener clickListener;
    private Handler handler = new Handler();

    public MsgBoardAdapter(List<CommentDetailBean> list, Context context) {
        super(R.layout.user_item_my_message, list);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentDetailBean bean) {

        // Captured once per bind, so every listener below reports the position the row had when it
        // was bound, not its position at tap time.
        final int position = helper.getLayoutPosition();

        final BlurringView blurringView = (BlurringView) helper.getView(R.id.blurring_view);
        final TextView tvLookGray = (TextView) helper.getView(R.id.tv_look_gray);
        RelativeLayout rlRootView = (RelativeLayout) helper.getView(R.id.rl_root_view);
        ImageView ivHead = (ImageView) helper.getView(R.id.iv_head);
        ImageView imgVFlag = (ImageView) helper.getView(R.id.img_v_flag);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        ImageView imgDelete = (ImageView) helper.getView(R.id.img_delete);
        TextView tvComment = (TextView) helper.getView(R.id.tv_comment);
        final RelativeLayout rlImgContent = (RelativeLayout) helper.getView(R.id.rl_img_content);
        final RecyclerView recyclerViewImage = (RecyclerView) helper.getView(R.id.recyclerView_image);
        final LinearLayout llChildCommentWrap = (LinearLayout) helper.getView(R.id.ll_child_comment_wrap);
        final LinearLayout llChildComment = (LinearLayout) helper.getView(R.id.ll_child_comment);
        final BlurringView blurringChildView = (BlurringView) helper.getView(R.id.blurring_child_view);
        LinearLayout llMoreComment = (LinearLayout) helper.getView(R.id.ll_more_comment);
        final TextView tvLookGrayChild = (TextView) helper.getView(R.id.tv_look_gray_child);

        // A tap on a blacked entry brings its overlay back instead of opening the item. The flag
        // is written too, so the overlay stays after the row is rebound.
        rlRootView.setOnClickListener(v -> {
            if (clickListener != null) {
                if (bean.isIs_blacked()) {
                    bean.setIs_blur_show(true);
                    blurringView.setVisibility(View.VISIBLE);
                    tvLookGray.setVisibility(View.VISIBLE);
                    blurringView.invalidate();
                } else {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }

            }
        });

        ivHead.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onUserClick(bean.getUser_id());
            }
        });

        tvName.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onUserClick(bean.getUser_id());
            }
        });

        imgDelete.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onDeleteClick(position);
            }
        });

        // Only entries the server marks deletable show the delete icon. The icon's listener is
        // attached either way.
        if (bean.isCan_delete()) {
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
        }

        Glide.with(context).load(bean.getAvatar_url()).into(ivHead);


        // The certification title is parsed as an integer icon id. A non-numeric value throws, and
        // the catch hides the badge instead of failing the bind.
        try {
            if (!TextUtils.isEmpty(bean.getCertification_title())) {
                CertificationIconLoader.showIcon(Integer.valueOf(bean.getCertification_title()), imgVFlag);
            } else {
                imgVFlag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgVFlag.setVisibility(View.GONE);
        }

        tvName.setText(bean.getUser_name());
        tvTime.setText(TimeUtils.formatTime(bean.getPublish_time()));
        tvComment.setText(CommentTextBuilder.getInstance().buildText(context, bean.getContent()));
        // The text is hidden when the raw content is empty, even though the built text is set
        // first.
        tvComment.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);

        List list = bean.getImage_urls();
        List<CommentDetailBean.ImageUrlsBean> imgList = bean.getImages();

        // Clears any GIF group left on a recycled view, so a row without GIFs never keeps the
        // previous row's group.
        helper.getConvertView().setTag(R.string.gif_player_tag, null);

        // image_urls takes priority. images is used only when image_urls is null or empty.
        if ((list != null && list.size() != 0) || imgList != null && imgList.size() != 0) {

            if (list == null || list.size() == 0) {
                list = imgList;
            }

            rlImgContent.setVisibility(View.VISIBLE);

            // The grid is padded to three cells with blank beans, e.g. one image plus two blanks.
            // Blank cells have no URL, so ImageAdapter makes them forward taps to the entry
            // instead of opening an image. Lists of three or more are left as they are.
            int size = list.size();
            if (list.size() < 3) {
                for (int i = 0; i < 3 - size; i++) {
                    list.add(new CommentDetailBean.ImageUrlsBean());
                }
            }

            ImageAdapter adapter = new ImageAdapter(R.layout.user_item_image, list, context, bean.getContent(), position);
            // A three-column grid. Nested scrolling and focus are turned off so the grid does not
            // take scroll or focus from the outer list.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            recyclerViewImage.setLayoutManager(manager);
            recyclerViewImage.setAdapter(adapter);
            recyclerViewImage.setHasFixedSize(true);
            recyclerViewImage.setNestedScrollingEnabled(false);
            recyclerViewImage.setFocusableInTouchMode(false);
            recyclerViewImage.requestFocus();
            final List imageData = list;
            // Runs after the grid has been laid out, because findViewByPosition returns null for
            // cells that do not exist yet. Only cells whose type is "gif" join the group. The
            // group is stored on the row view only when it has at least one player.
            rlImgContent.post(() -> {
                GifPlaybackGroup gifPlaybackGroup = new GifPlaybackGroup(handler);
                RecyclerView.LayoutManager layoutManager = recyclerViewImage.getLayoutManager();
                for (int i = 0; i < imageData.size(); i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        TagGifNodeView gifImageView = (TagGifNodeView) view.findViewById(R.id.image);
                        if ("gif".equals(gifImageView.getType())) {
                            gifPlaybackGroup.addPlayer(gifImageView);
                        }
                    }
                }
                if (gifPlaybackGroup.getPlayerCount() > 0) {
                    gifPlaybackGroup.setContainer(rlImgContent);
                    helper.getConvertView().setTag(R.string.gif_player_tag, gifPlaybackGroup);
                }
            });


        } else {
            rlImgContent.setVisibility(View.GONE);
        }

        // Rows are recycled, so replies inflated for an earlier entry are cleared first.
        llChildComment.removeAllViews();
        final List<CommentsReplyBean> comments = bean.getComments();
        if (comments != null && comments.size() > 0) {

            llChildCommentWrap.setVisibility(View.VISIBLE);

            //统计前两条评论的条数, 以及其中被屏蔽的条数
            int showNum = 0;
            int showBlockedNum = 0;

            // After this loop showNum is min(size, 2) and showBlockedNum counts blocked replies
            // among those first two. The branches below all depend on these two numbers.
            for (int i = 0; i < comments.size(); i++) {
                if (i < 2) {
                    showNum++;
                    if (comments.get(i).isIs_blacked()) {
                        showBlockedNum++;
                    }
                }
            }

            // Only the first two replies are rendered. The rest are covered by the "more replies"
            // count.
            for (int i = 0; i < comments.size(); i++) {
                if (i < 2) {
                    // Each shown reply is given this message's id as its parent.
                    comments.get(i).setParent_id(bean.getId());
                    String user_name = comments.get(i).getUser_name();
                    String content = comments.get(i).getContent();
                    String userId = comments.get(i).getUser_id();
                    String toUserId = comments.get(i).getTo_user_id();
                    String to_user_name = comments.get(i).getTo_user_name();

                    View view = View.inflate(context, R.layout.user_item_msg_comment, null);
                    TextView tvChildComment = (TextView) view.findViewById(R.id.tv_comment);
                    // A transparent highlight keeps a tapped span from flashing a background
                    // colour.
                    tvChildComment.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

                    ClickableSpan userNameSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onUserClick(userId);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.t_5));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };

                    ClickableSpan toUserNameSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onUserClick(toUserId);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.t_5));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };

                    // A tap on the reply text first re-opens the entry overlay if the entry is
                    // blacked, then the replies overlay if they are blacked. Only when neither
                    // applies does it open the item.
                    ClickableSpan contentSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (bean.isIs_blacked()) {
                                bean.setIs_blur_show(true);
                                blurringView.setVisibility(View.VISIBLE);
                                tvLookGray.setVisibility(View.VISIBLE);
                                blurringView.invalidate();
                            } else if (bean.isIs_child_blacked()) {
                                bean.setIs_child_blur_show(true);
                                blurringChildView.setVisibility(View.VISIBLE);
                                tvLookGrayChild.setVisibility(View.VISIBLE);
                                blurringChildView.invalidate();
                            } else {
                                if (clickListener != null) {
                                    clickListener.onItemClick(position);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.t_6));
                            ds.setUnderlineText(false); //去下划线
                            ds.clearShadowLayer();
                        }
                    };

                    SpannableStringBuilder spannableStringBuilder;
                    int start;
                    int end;
                    // The short form "name：content" is used when the reply targets the message
                    // author or has no target name. Otherwise it is "name回复target：content".
                    // Example: "Ann" replying to "Bo" with "hi" gives the target span [5,7) and
                    // the content span [8,10), with 3 for the full-width colon and the
                    // two-character separator.
                    if (toUserId.equals(bean.getUser_id()) || TextUtils.isEmpty(to_user_name)) {
                        spannableStringBuilder = new SpannableStringBuilder(user_name + "：" + content);
                        start = user_name.length() + 1;
                        end = spannableStringBuilder.length();
                        spannableStringBuilder.setSpan(userNameSpan, 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(contentSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder = new SpannableStringBuilder(user_name + "回复" + to_user_name + "：" + content);
                        start = user_name.length() + 3 + to_user_name.length();
                        end = spannableStringBuilder.length();
                        spannableStringBuilder.setSpan(toUserNameSpan, user_name.length() + 2, user_name.length() + 2 + to_user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(userNameSpan, 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(contentSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Emoji parsing runs after the spans are set, on the same builder.
                    EmojiManager.getInstance().parseEmoji(mContext, spannableStringBuilder);
                    tvChildComment.setText(spannableStringBuilder);
                    // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it
                    // the name and content spans would not react.
                    tvChildComment.setMovementMethod(LinkMovementMethod.getInstance());

                    //留言未被屏蔽且前两条中仅一条被屏蔽时, 不添加被屏蔽的那条
                    if (bean.isIs_blacked() || showNum != 2 || showBlockedNum != 1 || !comments.get(i).isIs_blacked()) {
                        llChildComment.addView(view);
                    }
                }
            }

            //整个评论列表点击逻辑
            llChildComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.isIs_child_blacked()) {
                        bean.setIs_child_blur_show(true);
                        blurringChildView.setVisibility(View.VISIBLE);
                        tvLookGrayChild.setVisibility(View.VISIBLE);
                    } else {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                }
            });

            //子层评论列表蒙层点击逻辑
            blurringChildView.setBlurredView(llChildComment);
            // Dismissing the replies overlay clears is_child_blur_show so a rebind keeps it
            // hidden. A later tap on a reply span brings it back.
            blurringChildView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blurringChildView.setVisibility(View.GONE);
                    tvLookGrayChild.setVisibility(View.GONE);
                    bean.setIs_child_blur_show(false);
                    ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                }
            });

            //留言被屏蔽, 或被屏蔽的评论已不添加, 或无被屏蔽的评论 ----> 不显示子层蒙层
            if (bean.isIs_blacked() || (showNum == 2 && showBlockedNum == 1) || showBlockedNum == 0) {
                blurringChildView.setVisibility(View.GONE);
                tvLookGrayChild.setVisibility(View.GONE);
                bean.setIs_child_blacked(false);
            } else {//留言未被屏蔽 && 有被屏蔽的评论

                bean.setIs_child_blacked(true);
                if (bean.isIs_child_blur_show()) {
                    blurringChildView.invalidate();
                    blurringChildView.setVisibility(View.VISIBLE);
                    tvLookGrayChild.setVisibility(View.VISIBLE);
                } else {
                    blurringChildView.setVisibility(View.GONE);
                    tvLookGrayChild.setVisibility(View.GONE);
                }
            }


            //更多评论
            llMoreComment.removeAllViews();
            // The footer is shown whenever the count is not "0".
            String moreNum = String.valueOf(bean.getMore_num());

            if (!TextUtils.isEmpty(moreNum) && !"0".equals(moreNum)) {
                //未添加的那条被屏蔽评论计入更多回复
                if (!bean.isIs_blacked() && showNum == 2 && showBlockedNum == 1) {
                    moreNum = String.valueOf(bean.getMore_num() + 1);
                }

                View view = View.inflate(context, R.layout.user_item_msg_more_comment, null);
                TextView tvMore = (TextView) view.findViewById(R.id.tv_more);
                tvMore.setText("更多" + moreNum + "回复");
                llMoreComment.addView(view);
                llMoreComment.setVisibility(View.VISIBLE);
            } else {
                // With no server count but one reply dropped, the footer still shows a count of 1.
                if (showNum == 2 && showBlockedNum == 1) {
                    View view = View.inflate(context, R.layout.user_item_msg_more_comment, null);
                    TextView tvMore = (TextView) view.findViewById(R.id.tv_more);
                    tvMore.setText("更多" + 1 + "回复");
                    llMoreComment.addView(view);
                    llMoreComment.setVisibility(View.VISIBLE);
                } else {
                    llMoreComment.setVisibility(View.GONE);
                }
            }

            //唯一一条评论被屏蔽时隐藏评论区
            if (!bean.isIs_blacked() && showNum == 1 && showBlockedNum == 1) {
                llChildCommentWrap.setVisibility(View.GONE);
            }

        } else {
            llChildCommentWrap.setVisibility(View.GONE);
        }

        // The entry overlay blurs the whole root layout.
        blurringView.setBlurredView(rlRootView);

        //整条留言蒙层点击逻辑
        if (bean.isIs_blacked()) {
            blurringView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blurringView.setVisibility(View.GONE);
                    tvLookGray.setVisibility(View.GONE);
                    bean.setIs_blur_show(false);
                    ToastUtil.show("已展示被屏蔽的内容，再次点击恢复蒙层");
                }
            });
        }

        // The overlay is shown only when the entry is blacked and not dismissed. The delayed
        // invalidate makes the blur redraw 100 ms later, after this bind's changes to the root
        // view.
        if (bean.isIs_blacked() && bean.isIs_blur_show()) {
            blurringView.setVisibility(View.VISIBLE);
            tvLookGray.setVisibility(View.VISIBLE);
            blurringView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blurringView.invalidate();
                }
            }, 100);
        } else {
            blurringView.setVisibility(View.GONE);
            tvLookGray.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the image grid of one message entry. position is the outer row, used to look up the
     * entry and to report taps. Cell sizes are fixed in the constructor, so every cell gets the
     * same dimensions.
     */
    public class ImageAdapter extends BaseQuickAdapter<CommentDetailBean.ImageUrlsBean,
            BaseViewHolder> {

        private Context context;
        private int itemWidth;
        private int itemHeight;
        private int position;

        public ImageAdapter(int layoutResId, List<CommentDetailBean.ImageUrlsBean> data, Context context, String content, int position) {
            super(layoutResId, data);
            this.context = context;

            // Three cells share the screen width minus 60dp, e.g. a 1080px screen at density 3:
            // (1080 - 180) / 3 = 300px. Height equals width, so cells are square.
            itemWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(60, context)) / 3;

            itemHeight = itemWidth - DensityUtil2.dp2px(0, context);
            this.position = position;
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommentDetailBean.ImageUrlsBean bean) {

            // The cell's index in the grid, reported with image taps.
            final int itemPosition = helper.getLayoutPosition();

            RelativeLayout rlContent = (RelativeLayout) helper.getView(R.id.rl_content);
            final TagGifNodeView gifImageView = (TagGifNodeView) helper.getView(R.id.image);
            gifImageView.setUrl(bean.getUrl());

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rlContent.getLayoutParams();

            lp.width = itemWidth;
            lp.height = itemHeight;
            rlContent.setLayoutParams(lp);

            // Empty-URL cells are the padding blanks. Tapping one either marks the blacked entry
            // for blurring and rebinds that row, or opens the item.
            if (TextUtils.isEmpty(bean.getUrl())) {
                gifImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            if (MsgBoardAdapter.this.getData().get(position).isIs_blacked()) {
                                MsgBoardAdapter.this.getData().get(position).setIs_blur_show(true);
                                MsgBoardAdapter.this.notifyItemChanged(position);
                            } else {
                                clickListener.onItemClick(position);
                            }
                        }
                    }
                });
            } else {
                // The type is set only for real images. The GIF scan in the outer convert reads it
                // to find "gif" cells.
                gifImageView.setType(bean.getType());
                gifImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onImageClick(position, itemPosition);
                        }
                    }
                });
                // Every image is loaded as a still bitmap with 4-unit rounded corners into the
                // cell's inner image view.
                Glide.with(context).asBitmap().load(bean.getUrl()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(gifImageView.getGifImageView());
            }
        }
    }

    /**
     * Optional. Until this is called, taps that would reach the listener are ignored.
     */
    public void setClickListener(OnCommentActionListener onCommentActionListener) {
        clickListener = onCommentActionListener;
    }

    /**
     * Callbacks give positions in the outer list, imagePosition is the grid cell index, and user
     * ids come from the entry or reply that was tapped.
     */
    public interface OnCommentActionListener {

        void onItemClick(int position);

        void onImageClick(int position, int imagePosition);

        void onUserClick(String userId);

        void onDeleteClick(int position);
    }
}
