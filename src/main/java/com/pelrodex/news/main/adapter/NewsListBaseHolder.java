/*
 * Shared base for news-list row holders. It maps a list entry to a numeric row type and gives
 * subclasses helpers that fill a tag-icon strip and up to three hot-comment rows. One listener,
 * built in the constructor, serves the avatar and comment-text views of every hot-comment row by
 * reading the id stored in each view's tag_first tag. Avatar taps open the user's home page, and
 * comment taps go to the onCommentClicked hook. markAsRead records the id in a static map shared
 * by all holders, calls the setReadState hook, then persists the record. Subclasses supply
 * bindData and may override both hooks.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.philer.adapter.AdapterBase;
import com.bumptech.glide.Glide;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.common.helper.ReadStateHelper;
import com.pelrodex.news.R;
import com.pelrodex.news.widget.span.UserNameSpan;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import java.util.HashMap;
import java.util.List;

public abstract class NewsListBaseHolder extends AdapterBase.HolderBaseAdapter {
    protected Activity activity;
    private View.OnClickListener commentClickListener;
    /**
     * Static, so one map of news ids marked read is shared by every holder instance for the life
     * of the class; the shown code only ever stores true in it.
     */
    public static HashMap<String, Boolean> readRecords = new HashMap<>();

    public NewsListBaseHolder(@NonNull View itemView, Activity act) {
        super(itemView);
        activity = act;
        // initClickListener is private here and in the subclasses, so this call always runs this
        // class's version and builds the comment listener; each subclass version is a separate
        // method that its own constructor calls.
        initClickListener();
    }

    /**
     * 获取viewType
     */
    public static int getItemViewType(NewsTypeBean typeBean) {
        // Priority order is: a collection group, then an article (vote first, then the cover-based
        // layouts), then an ad with advertOneBeans. A null input gives 0, and anything else gives
        // 100088. Example: an article of type 5 with 2 recommend covers, no banner covers and no
        // advert flag returns 1001. The same article with one banner cover returns 1002, and type
        // 10 or three or more recommend covers returns 1003.
        NewsListBean bean = typeBean == null ? null : typeBean.getArticle();
        if (typeBean == null) {
            return 0;
        }
        if (typeBean.getCollection_group() != null) {
            return 1004;
        } else if (bean != null) {
            if (bean.getVote() != null) {
                return 1005;
            } else if (10 != bean.getType() && bean.getRecommend_covers().size() < 3) { // 大图
                List<String> covers = bean.getRecommend_banner_covers();
                if (covers == null || covers.size() == 0) {
                    // The advert flag is checked only when there are no banner covers, so an
                    // advert that has banner covers still gets 1002.
                    if (bean.isAdvert()) {//广告
                        return 10010;
                    }
                    return 1001;
                } else { // banner
                    return 1002;
                }
            } else { // 多图
                return 1003;
            }
        } else if (typeBean.getBeanAd() != null && typeBean.getBeanAd().advertOneBeans != null) {
            return 10011;
        }
        return 100088;
    }

    private void initClickListener() {
        commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both views; the view id picks the action, and taps on any
                // other id do nothing.
                int id = v.getId();
                if (id == R.id.news_comment_header) {
                    // 跳转到个人主页
                    Object user_id_obj = v.getTag(R.id.tag_first);
                    // A missing tag means no id was bound to this view, so the tap is dropped.
                    if (user_id_obj == null) {
                        return;
                    }
                    String userId = (String) user_id_obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", userId);
                    RouterUtil.openUserHome(activity, bundle);
                } else if (id == R.id.news_hot_comment) {
                    // 跳转至帖子详情热评界面
                    Object comment_id_obj = v.getTag(R.id.tag_first);
                    if (comment_id_obj == null) {
                        return;
                    }
                    String commentId = (String) comment_id_obj;
                    // The base hook is empty; each subclass decides which screen a comment tap
                    // opens.
                    onCommentClicked(commentId);
                }
            }
        };
    }

    public abstract void bindData(int position, NewsTypeBean bean);

    protected void onCommentClicked(String commentId) {

    }

    public void setReadState(boolean read) {

    }

    /**
     * Steps run in this order: in-memory map, then the view hook, then persistence through
     * ReadStateHelper. markRead only feeds the hook, while the map always stores true.
     */
    protected void markAsRead(boolean markRead, String newsId, String gameAlias) {
        readRecords.put(newsId, true);
        setReadState(markRead);
        // 保存阅读记录
        ReadStateHelper.saveReadRecord(activity, newsId, gameAlias);
    }

    /**
     * 设置标签
     */
    protected void bindLabels(LinearLayout labelLayout, String tags) {
        if (TextUtils.isEmpty(tags)) {
            labelLayout.setVisibility(View.GONE);
            return;
        }
        String[] split = tags.split(",");
        // split never returns null; this check catches input made only of commas. For example,
        // ",," gives an empty array because trailing empty strings are dropped.
        if (split == null || split.length == 0) {
            labelLayout.setVisibility(View.GONE);
            return;
        }
        // Cleared on every bind so labels from an earlier bind of this reused row don't pile up.
        labelLayout.removeAllViews();
        labelLayout.setVisibility(View.VISIBLE);
        int marginLeft = DensityUtil2.dp2px(5.0F, activity);
        for (int i = 0; i < split.length; i++) {
            ImageView label = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            label.setLayoutParams(layoutParams);
            // The margin follows the token index, not the number of icons added. For "new,hot",
            // the unknown first token is skipped, yet the hot icon still gets the 5dp left margin.
            if (i > 0) {
                layoutParams.leftMargin = marginLeft;
            }
            if ("hot".equals(split[i])) {
                label.setImageResource(R.drawable.news_label_hot);
            } else if ("top".equals(split[i])) {
                label.setImageResource(R.drawable.news_label_top);
            } else if ("vote".equals(split[i])) {
                label.setImageResource(R.drawable.news_label_vote);
            } else {
                // Only hot, top and vote map to icons; any other token adds no view.
                continue;
            }
            labelLayout.addView(label);
        }
    }

    /**
     * 设置热评
     */
    protected void bindHotComments(LinearLayout commentLayout, List<NewsListBean.NewsListCommentBean> comments) {
        if (comments == null || comments.isEmpty()) {
            commentLayout.removeAllViews();
            commentLayout.setVisibility(View.GONE);
            return;
        }
        int marginTop = DensityUtil2.dp2px(5.0F, activity);
        commentLayout.setVisibility(View.VISIBLE);
        commentLayout.removeAllViews();
        // At most the first three comments are considered. Null or blacked-out ones are skipped
        // but still use up a slot, so with four comments and the second blacked out, only the
        // first and third are shown.
        int minSize = comments.size();
        if (minSize > 3) {
            minSize = 3;
        }
        for (int i = 0; i < minSize; i++) {
            NewsListBean.NewsListCommentBean commentBean = comments.get(i);
            if (commentBean == null) {
                continue;
            }
            if (commentBean.isIs_blacked()) {
                continue;
            }
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View commentView = LayoutInflater.from(activity).inflate(R.layout.news_layout_hot_comment, null, false);
            // The gap follows the index too, so a row after a skipped first comment still gets the
            // top margin.
            if (i > 0) {
                commentParams.topMargin = marginTop;
            }
            commentView.setLayoutParams(commentParams);
            ImageView mHeader = (ImageView) commentView.findViewById(R.id.news_comment_header);
            TextView mHotComment = (TextView) commentView.findViewById(R.id.news_hot_comment);
            // Lets spans inside the comment text react to taps.
            mHotComment.setMovementMethod(new LinkMovementMethod());
            mHeader.setOnClickListener(commentClickListener);
            String header = commentBean.getAvatar_url();
            if (!TextUtils.isEmpty(header)) {
                Glide.with(activity).load(header).into(mHeader);
            }
            String nickname = commentBean.getUser_name();
            String content = commentBean.getContent();
            final String userId = commentBean.getUser_id();
            if (!TextUtils.isEmpty(nickname)) {
                // Builds "nickname：content". The span covers the nickname plus the full-width
                // colon, so nickname "Ann" spans characters 0 to 4.
                SpannableStringBuilder spanString = new SpannableStringBuilder(nickname);
                spanString.append("：");
                spanString.append(content);
                // Tapping the name opens the commenter's home page with the userId captured for
                // this comment.
                UserNameSpan userNameSpan = new UserNameSpan(activity) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userId);
                        RouterUtil.openUserHome(activity, bundle);
                    }
                };
                spanString.setSpan(userNameSpan, 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHotComment.setText(spanString);
                spanString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.t_5)), 0, nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mHotComment.setText(content);
            }
            // The tags carry the ids that the shared comment listener reads back: the user id on
            // the avatar and the comment id on the text.
            mHeader.setTag(R.id.tag_first, userId);
            mHotComment.setTag(R.id.tag_first, commentBean.getId());
            mHotComment.setOnClickListener(commentClickListener);
            commentLayout.addView(commentView);
        }
        // Every candidate may have been skipped, so the block is hidden again when nothing was
        // added.
        if (commentLayout.getChildCount() == 0) {
            commentLayout.setVisibility(View.GONE);
        }
    }

}
