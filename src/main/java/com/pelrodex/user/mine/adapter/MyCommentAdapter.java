/*
 * Binds each of the user's comments to a list row: the comment text, the author's avatar, badges
 * and name, the quoted comment it answers, and the card of the topic it was posted under. The
 * constructor prepares two Glide option sets and two paddings that convert reuses for every row.
 * When the comment has images, convert builds its text as a spannable string whose parts call the
 * CommentClickListener with the row position captured at bind time. Other taps go through the base
 * adapter's child-click registration at the end of convert. fromPage decides which status field
 * gates the image link and which reply view is shown.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;
import lib.core.common.util.DimenUtil;

import com.evvenix.next.view.IconUrlLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyCommentBean;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.commentinput.EmojiManager;
import com.pelrodex.view.commentinput.EmojiSpan;

import java.util.List;

/**
 * <b>描述：</b>我的评论adapter<br>
 */
public class MyCommentAdapter
        extends BaseQuickAdapter<MyCommentBean, BaseViewHolder> {

    /**
     * Used for resources, dp conversion and the Glide request of every row.
     */
    private Context context;
    /**
     * Compared with "my_comment" by calling equals on it in convert, so it must not be null.
     */
    private String fromPage;
    /**
     * Read when a span is tapped, not when the row is bound, so a listener set after binding still
     * gets the taps; while it is null, taps on the spans do nothing.
     */
    private CommentClickListener listener;
    /**
     * Used as the height of the picture icon inside the comment text, not as a padding.
     */
    private int smallPadding;// 小的padding
    /**
     * Applied to all four sides of the topic card, but only when a quoted comment is shown.
     */
    private int largePadding;// 大的padding
    /**
     * Center-inside followed by 2dp corners, so the whole cover stays visible; chosen when
     * isSpecialType is true.
     */
    private final RequestOptions circleOptions;
    /**
     * Center-crop followed by 2dp corners, so the cover fills the view; used for all other topic
     * types.
     */
    private final RequestOptions roundedOptions;

    public MyCommentAdapter(int layoutResId , List<MyCommentBean> data , Context context , String fromPage) {
        super (R.layout.user_item_my_comment ,data);
        this.context = context;
        this.fromPage = fromPage;
        // Both sizes are converted once with the constructor's context and then shared by all
        // rows.
        smallPadding = DensityUtil2.dp2px (13.0F , context);
        largePadding = DensityUtil2.dp2px (15.0F , context);
        circleOptions = new RequestOptions ()
                .placeholder (R.drawable.b1_placeholder_rectangle)
                .error (R.drawable.b1_placeholder_rectangle)
                .transforms (new Transformation[]{ new CenterInside () , new RoundedCorners (DimenUtil.getDimenPx (R.dimen.dp_2)) });
        roundedOptions = new RequestOptions ()
                .placeholder (R.drawable.b1_placeholder_rectangle)
                .error (R.drawable.b1_placeholder_rectangle)
                .transforms (new Transformation[]{ new CenterCrop () , new RoundedCorners (DimenUtil.getDimenPx (R.dimen.dp_2)) });
    }

    @Override
    protected void convert(final BaseViewHolder helper , final MyCommentBean item) {
        // Captured once per bind; the spans below close over it, so a tap reports the position the
        // row had when it was last bound.
        int position = helper.getLayoutPosition ();
        final ImageView headIv = helper.getView (R.id.iv_head);
        final ImageView imgvIv = helper.getView (R.id.img_v_flag);
        final TextView contentTv = helper.getView (R.id.tv_comment);
        final TextView replyNumTv = helper.getView (R.id.tv_reply_num);
        final TextView replyTv = helper.getView (R.id.tv_reply);
        final RelativeLayout rootRl = helper.getView (R.id.rl_body);
        final LinearLayout mainll = helper.getView (R.id.ll_main_comment);
        final RelativeLayout newsRl = helper.getView (R.id.rl_news);
        final RelativeLayout imgvRl = helper.getView (R.id.rl_img_content);
        final TextView topicUserNameTv = helper.getView (R.id.tv_topic_user_name);
        final ImageView newsIconIv = helper.getView (R.id.iv_news_cover);
        final TextView videoTimeTv = helper.getView (R.id.tv_video_time);
        final ImageView videoTypeIv = helper.getView (R.id.img_video_flag);
        final ImageView vipIv = helper.getView (R.id.iv_vip_bg);
        final ImageView borderIv = helper.getView (R.id.iv_frame_bg);
        final ImageView ivTag = helper.getView (R.id.ivTag);
        // An empty tag URL hides the tag view; otherwise the tag is shown and loaded with trans_bg
        // as its fallback.
        String url = item.getAmazing ();
        if (TextUtils.isEmpty (url)) {
            ivTag.setVisibility (View.GONE);
        } else {
            ivTag.setVisibility (View.VISIBLE);
            ImageLoader
                    .getInstance ()
                    .load (ivTag ,url ,0 ,R.drawable.trans_bg);
        }
        ////////////是否有有图片////////////
        List<MyCommentBean.ImageBean> imageUrls = item.getImage_urls ();
        // Takes the clickable path only when the image list is non-empty and the status is "1".
        // The my_comment page checks the comment's own status, other pages check frompost_status;
        // every other case falls back to plain text.
        if (imageUrls != null && imageUrls.size () != 0
                && (fromPage.equals ("my_comment") ?
                    "1".equals (item.getStatus ()) :
                    "1".equals (item.getFrompost_status ()))) {
            Drawable drawable = context.getResources ().getDrawable (R.drawable.my_picture_ic);
            // The icon keeps its minimum width but its height is fixed at the 13dp value, whatever
            // the drawable's own size.
            drawable.setBounds (0, 0, drawable.getMinimumWidth (), smallPadding);
            EmojiSpan imageSpanTwo = new EmojiSpan (drawable);
            String contentText;
            if(TextUtils.isEmpty (item.getContent ())) {
                contentText = "";
            } else {
                // The trailing space separates the text from the icon. With empty content,
                // contentText stays empty, so the content span below covers nothing.
                contentText = item.getContent () + " ";
            }
            // Calls onContentClick and draws in t_5 without underline or shadow.
            ClickableSpan contentClick = new ClickableSpan () {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onContentClick (position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState (paint);
                    paint.setColor (context.getResources ().getColor (R.color.t_5));
                    paint.setUnderlineText (false);
                    paint.clearShadowLayer ();
                }
            };
            // Calls onReplyClick, drawn the same way as the content span.
            ClickableSpan replyClick = new ClickableSpan () {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onReplyClick (position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState (paint);
                    paint.setColor (context.getResources ().getColor (R.color.t_5));
                    paint.setUnderlineText (false);
                    paint.clearShadowLayer ();
                }
            };
            // Also calls onReplyClick but draws in t_3; it is laid over the comment's own words,
            // unlike the two spans above.
            ClickableSpan viewImageClick = new ClickableSpan () {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onReplyClick (position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState (paint);
                    paint.setColor (context.getResources ().getColor (R.color.t_3));
                    paint.setUnderlineText (false);
                    paint.clearShadowLayer ();
                }
            };
            // 内容后接图标和“查看图片”，各段挂不同的点击
            final SpannableStringBuilder imageStr = new SpannableStringBuilder (contentText + "     查看图片  ");
            // The offsets depend on the exact space counts in the literal, so change them
            // together. Example: content "好" gives contentText "好 " (length 2) and a 13-char string.
            // The icon covers 2..6, the text 0..2 calls onReplyClick, 2..11 (spaces and 查看图片)
            // calls onContentClick, and the last space 12..13 calls onReplyClick.
            imageStr.setSpan (imageSpanTwo ,contentText.length () ,(contentText + "    ").length () ,1);
            imageStr.setSpan (viewImageClick ,0 ,contentText.length () ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            imageStr.setSpan (contentClick ,contentText.length () ,imageStr.length () - 2 ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            imageStr.setSpan (replyClick ,imageStr.length () - 1 ,imageStr.length () ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            EmojiManager
                    .getInstance ()
                    .parseEmoji (mContext ,imageStr);
            contentTv.setText (imageStr);
            // ClickableSpan.onClick only receives taps when the view has this movement method;
            // without it the spans would just draw their colours.
            contentTv.setMovementMethod (LinkMovementMethod.getInstance ());
        } else {
            // Plain path: the content is rendered by CommentTextBuilder and no click spans are
            // added.
            contentTv.setText (CommentTextBuilder.getInstance ().buildText (context
                    , item.getContent ()));
        }
        ////////////id获取////////////
        ImageLoader.getInstance().load (headIv , item.getAvatar_url(),0,R.drawable.user_avator_bg);
        // A non-numeric certification title throws here; it is printed, and the icon view is
        // hidden.
        try {
            if (!TextUtils.isEmpty(item.getCertification_title ())) {
                CertificationIconLoader.showIcon (
                        Integer.valueOf(item.getCertification_title ()) ,imgvIv);
            } else {
                imgvIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgvIv.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getUser_name());
        // The avatar frame is looked up by the user's frame id and drawn into its own view on
        // every bind.
        IconUrlLoader.getInstance ().loadIcon (item.getUserLogoFrameId () , borderIv);

        // Only is_vip equal to 1 counts as VIP. Both branches set the name colour and the badge,
        // so a recycled row never keeps the previous user's look.
        if(item.getIs_vip () == 1) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#FBAF33"));
            vipIv.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#222222"));
            vipIv.setVisibility(View.GONE);
        }
        // The count is followed by 条回复, so a count of 3 shows "3条回复".
        helper.setText(R.id.tv_reply_num, item.getComment_count()+"条回复");
        helper.setText(R.id.tv_time, TimeUtils.formatTime(item.getCreate_time()));
        // Topic type "12" hides both reply views on any page. Otherwise the my_comment page shows
        // the reply count and other pages show the reply button.
        if("12".equals(item.getTopic_type())) {
            replyNumTv.setVisibility (View.GONE);
            replyTv.setVisibility (View.GONE);
        } else {
            if (!fromPage.equals ("my_comment")) {
                replyNumTv.setVisibility (View.GONE);
                replyTv.setVisibility (View.VISIBLE);
            } else {
                replyNumTv.setVisibility (View.VISIBLE);
                replyTv.setVisibility (View.GONE);
            }
        }

        ////////////回复////////////

        MyCommentBean.ParentPostBean superComment = item.getParent_post ();
        MyCommentBean.ParentPostBean reply = item.getTo_post ();
        // Without a quoted comment the quote block is hidden and the topic card drops its
        // background and padding. The cover then grows to 100x60dp.
        if(reply == null && superComment == null){
            mainll.setVisibility(View.GONE);
            newsRl.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            newsRl.setPadding(0, 0, 0, 0);
            // The root gets match-parent width and wrap-content height here and in the other
            // branch alike.
            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) rootRl.getLayoutParams();
            rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootRl.setLayoutParams(rootLp);

            RelativeLayout.LayoutParams imgvRlLp = (RelativeLayout.LayoutParams) imgvRl.getLayoutParams();
            imgvRlLp.width = DensityUtil2.dp2px(100.0F, context);
            imgvRlLp.height = DensityUtil2.dp2px(60.0F, context);
            imgvRl.setLayoutParams(imgvRlLp);
        }else{
            // Sets the same visibility, background, padding and cover size as the branch above, so
            // a recycled row never keeps the other branch's layout.
            mainll.setVisibility(View.VISIBLE);

            // Its onClick is empty; it only draws the quoted author's name in t_1 with no
            // underline. No movement method is set on the quote view here.
            ClickableSpan authorSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor (context.getResources ().getColor (R.color.t_1));
                    ds.setUnderlineText (false);
                    ds.clearShadowLayer ();
                }
            };
            String status = "";
            String main_name = "";
            String main_message = "";
            // to_post wins over parent_post when both are present. If building the text throws,
            // the error is printed, fields assigned before the failure keep their values, and the
            // rest stay empty.
            try {

                if(reply == null){
                    status = superComment.getStatus();
                    main_name = superComment.getUser_name();
                    main_message = CommentTextBuilder.getInstance().buildText(context, superComment.getContent()).toString();
                }else{
                    status = reply.getStatus();
                    main_name = reply.getUser_name();
                    main_message = CommentTextBuilder.getInstance().buildText(context, reply.getContent()).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A quoted status of "3" or "4" replaces the name and text with the deleted message.
            if("4".equals(status) || "3".equals(status)) {
                helper.setText(R.id.tv_main_comment, "这条评论已被删除了");
            } else {
                SpannableStringBuilder replyStr = new SpannableStringBuilder(main_name + "：" + main_message);
                // The span runs from 0 to the name length plus one, so it also covers the
                // full-width colon: name "ab" gives 0..3 over "ab：".
                replyStr.setSpan(authorSpan, 0, main_name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                EmojiManager.getInstance().parseEmoji(mContext, replyStr);
                helper.setText(R.id.tv_main_comment, replyStr);
            }

            // The quoted layout uses a smaller 90x57dp cover to leave room for the card's 15dp
            // padding.
            RelativeLayout.LayoutParams imgvRlLp = (RelativeLayout.LayoutParams) imgvRl.getLayoutParams();
            imgvRlLp.width = DensityUtil2.dp2px(90.0F, context);
            imgvRlLp.height = DensityUtil2.dp2px(57.0F, context);
            imgvRl.setLayoutParams(imgvRlLp);

            newsRl.setBackgroundColor(context.getResources().getColor(R.color.b_2));
            newsRl.setPadding(largePadding, largePadding, largePadding,  largePadding);

            RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) rootRl.getLayoutParams();
            rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootRl.setLayoutParams(rootLp);
        }
        // Topic status "3" replaces the title with the deleted message and hides the topic author
        // and the cover.
        if("3".equals(item.getTopic_status())) {
            helper.setText(R.id.tv_topic_title, "这条动态已经被删除了");
            topicUserNameTv.setVisibility (View.GONE);
            imgvRl.setVisibility(View.GONE);
        } else {
            ////////////动态////////////
            helper.setText(R.id.tv_topic_title, item.getTopic_title());
            topicUserNameTv.setText(item.getTopic_user_name());
            topicUserNameTv.setVisibility (View.VISIBLE);
            String type = item.getTopic_cover_type();
            if (TextUtils.isEmpty(item.getTopic_cover_url())) {
                imgvRl.setVisibility(View.GONE);
            } else {
                imgvRl.setVisibility(View.VISIBLE);
                // The options come from isSpecialType: topic types 7, 8 and 9 keep the whole
                // cover, all others crop it.
                Glide
                        .with (context)
                        .load (item.getTopic_cover_url ())
                        .apply (isSpecialType (item.getTopic_type ()) ? circleOptions :
                                roundedOptions)
                        .into (newsIconIv);
                // Only the cover type "video" shows the video flag and the time text; any other
                // type hides both.
                if ("video".equals(type)) {
                    videoTypeIv.setVisibility(View.VISIBLE);
                    videoTimeTv.setVisibility(View.VISIBLE);
                    // Live videos show 直播. Otherwise the length string is parsed as a float and
                    // truncated, so "12.9" becomes 12. A parse failure is printed and the text
                    // is cleared.
                    try {
                        videoTimeTv.setText(
                                item.isTopic_video_is_live() ? "直播" : TimeUtils.formatDuration((int) Float.parseFloat(item.getTopic_video_length())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        videoTimeTv.setText("");
                    }
                } else {
                    videoTypeIv.setVisibility(View.GONE);
                    videoTimeTv.setVisibility(View.GONE);
                }
            }
        }
        // These five child views report through the base adapter's item-child click listener, not
        // through CommentClickListener.
        helper.addOnClickListener(R.id.rl_root_view);
        helper.addOnClickListener(R.id.iv_head);
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_reply);
        helper.addOnClickListener(R.id.rl_news);
    }

    /**
     * True only for "7", "8" or "9"; a null type gives false.
     */
    private boolean isSpecialType(String topicType) {
        return "7".equals (topicType) || "8".equals (topicType) || "9".equals (topicType);
    }

    /**
     * Can be called at any time; rows already bound pick up the new listener on their next tap.
     */
    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the layout position captured when the row was bound. The text spans
     * of commented images call onReplyClick on the comment's words and on the last space, and
     * onContentClick on the icon and 查看图片.
     */
    public interface CommentClickListener {
        // 点击了回复
        void onReplyClick(int position);
        // 点击了内容
        void onContentClick(int position);
    }
}
