/*
 * Row holder for a news item shown with three equal-width cover thumbnails. bindData stores the
 * article, its id and its game alias in fields. It then rebuilds the thumbnail strip and fills the
 * title, tag icons, comment count and date, and hot comments. The item listener, attached once in
 * the constructor, reads the stored article when tapped. It marks the item read, which recolours
 * the title through the setReadState override, then opens ImageDetailActivity for type 10 articles
 * or NewsDetailActivity otherwise. Hot-comment taps open CommentDetailActivity with a flag to show
 * hot comments.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.common.util.DimenUtil;
import common.image.loader.core.ImageLoader;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import java.util.List;

public class NewsListMultiHolder extends NewsListBaseHolder {
    private View.OnClickListener itemClickListener;
    private LinearLayout imageLayout;
    private TextView titleView;
    private TextView commentCountView;
    private View commentIcon;
    private TextView dateView;
    private View topLine;
    private LinearLayout labelLayout;
    private LinearLayout commentLayout;

    /**
     * Read by the item listener; it is null before the first bind or after a bind with no article,
     * and taps then do nothing.
     */
    private NewsListBean article;
    private String newsId;
    private String gameAlias;

    public NewsListMultiHolder(@NonNull View itemView, Activity act) {
        super(itemView, act);
        initClickListener();
        titleView = itemView.findViewById(R.id.news_title);
        imageLayout = itemView.findViewById(R.id.news_multi_image_layout);
        commentIcon = itemView.findViewById(R.id.ivComment);
        commentCountView = itemView.findViewById(R.id.comment_count);
        dateView = itemView.findViewById(R.id.news_date);
        topLine = itemView.findViewById(R.id.news_item_top_line);
        labelLayout = itemView.findViewById(R.id.label_layout);
        commentLayout = itemView.findViewById(R.id.comment_layout);
        // Attached once here; this works because the listener looks up the article and ids when
        // tapped, not when it is built.
        itemView.setOnClickListener(itemClickListener);
    }

    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article == null) {
                    return;
                }
                markAsRead(true, newsId, gameAlias);
                Bundle bundle = new Bundle();
                Class<?> cls;
                // Type 10 items open the image viewer with news_type_image set. The id and alias
                // come straight from the article and equal newsId and gameAlias from the same
                // bind.
                if (10 == article.getType()) {
                    bundle.putString("topic_id", article.getId());
                    bundle.putString("game_alias", article.getGame_alias());
                    bundle.putBoolean("news_type_image", true);
                    cls = ImageDetailActivity.class;
                } else {
                    bundle.putString("topic_id", newsId);
                    bundle.putString("game_alias", gameAlias);
                    cls = NewsDetailActivity.class;
                }
                ActivityUtil.startActivity(activity, cls, bundle);
            }
        };
    }

    private void bindImages(NewsListBean article) {
        List<String> covers = article.getRecommend_covers();
        // New slot views are inflated on every bind, so the old ones are removed first.
        imageLayout.removeAllViews();
        // Always builds three slots with weight 1 so they share the width equally, and a missing
        // cover gets the placeholder. For example, two covers leave the third slot showing the
        // placeholder.
        for (int i = 0; i < 3; i++) {
            String cover = null;
            if (covers != null && i < covers.size()) {
                cover = covers.get(i);
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.news_layout_list_multi_image, null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            if (i > 0) {
                // Only the second and third slots get the 5dp gap.
                params.leftMargin = DimenUtil.getDimenPx(R.dimen.dp_5);
            }
            ImageView image = view.findViewById(R.id.multi_image);
            TextView multiLabel = view.findViewById(R.id.multi_label);
            if (TextUtils.isEmpty(cover)) {
                image.setImageResource(R.drawable.img_placeholder_large);
            } else {
                ImageLoader.getInstance().load(image, cover, R.dimen.dp_5);
            }
            // The per-image label is hidden for every slot in this row.
            multiLabel.setVisibility(View.GONE);
            view.setLayoutParams(params);
            imageLayout.addView(view);
        }
    }

    private void bindCommentAndDate(NewsListBean article) {
        int commentCount = article.getComment_count();
        dateView.setVisibility(View.VISIBLE);
        // A zero count hides the icon and blanks the text instead of showing 0.
        if (commentCount == 0) {
            commentCountView.setText("");
            commentIcon.setVisibility(View.GONE);
        } else {
            commentCountView.setText(NumberFormatUtil.format(commentCount));
            commentIcon.setVisibility(View.VISIBLE);
        }
        long publishTime = article.getPublish_time();
        if (TextUtils.isEmpty(article.getGame_name())) {
            dateView.setText(TimeUtils.formatTime(String.valueOf(publishTime)));
        } else {
            dateView.setText(article.getGame_name() + "·" + TimeUtils.formatTime(String.valueOf(publishTime)));
        }
    }

    private void bindTitle(NewsListBean article) {
        // Prefers the long title, falls back to the short title, and shows empty text when both
        // are missing.
        String titleLong = article.getTitle_long();
        if (!TextUtils.isEmpty(titleLong)) {
            titleView.setText(titleLong);
        } else {
            String title = article.getTitle();
            if (title == null) {
                titleView.setText("");
            } else {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void bindData(int pos, NewsTypeBean typeBean) {
        if (typeBean == null) {
            return;
        }
        // Assigned before the null check, so a missing article also clears the field the listener
        // relies on.
        this.article = typeBean.getArticle();
        if (article == null) {
            return;
        }
        gameAlias = article.getGame_alias();
        newsId = article.getId();
        // 1.设置多图
        bindImages(article);
        // 2.文章标题
        bindTitle(article);
        // 3.设置标签
        bindLabels(labelLayout, article.getArticle_tag());
        // 5.设置评论数和发布时间
        bindCommentAndDate(article);
        // 6.热评处理
        bindHotComments(commentLayout, article.getHot_comments());
        // The divider above the row is hidden only for the first position.
        topLine.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCommentClicked(String commentId) {
        super.onCommentClicked(commentId);
        Bundle bundle = new Bundle();
        // Asks the comment screen to show hot comments, which the large-cover row does not do.
        bundle.putBoolean("comment_show_hot", true);
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(activity, CommentDetailActivity.class, bundle);
    }

    @Override
    public void setReadState(boolean markRead) {
        super.setReadState(markRead);
        // Read items use colour t_1 and unread ones t_3; markAsRead in the base class calls this
        // when the row is tapped.
        titleView.setTextColor(markRead ? activity.getResources().getColor(R.color.t_1) :
                activity.getResources().getColor(R.color.t_3)
        );
    }
}
