/*
 * Row holder for a single news item with one large cover, optionally showing a video badge.
 * bindData copies the article's id, game alias, advert flag and first advert entry into fields. It
 * then fills the cover, title, tag icons, video badge, comment count and date, and hot comments in
 * turn. The item listener, set on each bind, reads those fields when tapped: adverts go to
 * AdvertNextPageHelper with the stored advert entry, and other items are marked read and open
 * NewsDetailActivity. Comment taps routed from the base class open CommentDetailActivity with the
 * stored game alias.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.advert.AdvertNextPageHelper;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import java.util.List;

import common.image.loader.core.ImageLoader;

public class NewsListBigHolder extends NewsListBaseHolder {
    private View.OnClickListener itemClickListener;
    private ImageView bigImage;
    private ImageView videoIcon;
    private TextView videoTime;
    private TextView titleView;
    private TextView commentCountView;
    private View commentIcon;
    private TextView dateView;
    private View topLine;
    private LinearLayout labelLayout;
    private LinearLayout commentLayout;

    /**
     * Set in bindData from the first advert in the article's list, or null; the listener uses it
     * only when isAdvert is true.
     */
    private AdvertDetailBean advertDetail;
    private boolean isAdvert;

    private String newsId;
    private String gameAlias;

    public NewsListBigHolder(@NonNull View itemView, Activity act) {
        super(itemView, act);
        // Calls this class's private initClickListener, which is separate from the base one that
        // already built the comment listener.
        initClickListener();
        bigImage = itemView.findViewById(R.id.news_big_image);
        videoIcon = itemView.findViewById(R.id.news_big_video);
        videoTime = itemView.findViewById(R.id.news_video_time);
        titleView = itemView.findViewById(R.id.news_title);
        commentCountView = itemView.findViewById(R.id.comment_count);
        commentIcon = itemView.findViewById(R.id.ivComment);
        dateView = itemView.findViewById(R.id.news_date);
        topLine = itemView.findViewById(R.id.news_item_top_line);
        FrameLayout imageLayout = itemView.findViewById(R.id.news_big_pic_layout);
        labelLayout = itemView.findViewById(R.id.label_layout);
        commentLayout = itemView.findViewById(R.id.comment_layout);
    }

    private void initClickListener() {
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdvert) {
                    AdvertNextPageHelper.getmInstance().advertNextPage(advertDetail);
                } else {
                    markAsRead(true, newsId, gameAlias);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", newsId);
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(activity, NewsDetailActivity.class, bundle);
                }
            }
        };
    }

    private void bindImage(NewsListBean article) {
        // Cleared first so a reused row shows no stale image when this article has no usable
        // cover.
        bigImage.setImageDrawable(null);
        DensityUtil2.getScreenWidth(activity);
        DensityUtil2.dp2px(30.0F, activity);
        List<String> covers = article.getRecommend_banner_covers();
        if (covers == null || covers.isEmpty()) {
            return;
        }
        // Only the first banner cover is shown; an empty list or an empty first entry leaves the
        // image blank.
        String cover = covers.get(0);
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        ImageLoader.getInstance().load(bigImage, cover, R.dimen.dp_5);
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
        // With a game name the text reads "GameName·time"; without one it is the formatted time
        // alone.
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

    private void bindVideo(NewsListBean article) {
        List<NewsListBean.NewsListVideoBean> videos = article.getVideos();
        if (videos == null || videos.isEmpty()) {
            videoIcon.setVisibility(View.GONE);
            videoTime.setVisibility(View.GONE);
            return;
        }
        videoIcon.setVisibility(View.VISIBLE);
        videoTime.setVisibility(View.VISIBLE);
        // Only the first video drives the badge. A null entry shows 00:00, and a live entry shows
        // the live label instead of a duration.
        NewsListBean.NewsListVideoBean videoBean = videos.get(0);
        if (videoBean == null) {
            videoTime.setText("00:00");
            return;
        }
        if (videoBean.isIs_live()) {
            videoTime.setText("直播");
            return;
        }
        // The length is text parsed as a float and rounded for formatDuration, so "125.6" becomes
        // 126. A null or unparsable value throws inside the try and leaves the length at 0.
        float length = 0;
        try {
            length = Float.valueOf(videoBean.getVideo_length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoTime.setText(TimeUtils.formatDuration(Math.round(length)));
    }

    @Override
    public void bindData(int pos, NewsTypeBean typeBean) {
        // A null entry or article returns before any field or view is touched, so values from the
        // previous bind remain.
        if (typeBean == null) {
            return;
        }

        NewsListBean article = typeBean.getArticle();

        if (article == null) {
            return;
        }
        // Re-attached on every bind; the listener reads newsId, gameAlias, isAdvert and
        // advertDetail only when tapped.
        itemView.setOnClickListener(itemClickListener);
        gameAlias = article.getGame_alias();
        newsId = article.getId();
        isAdvert = article.isAdvert();
        List<AdvertDetailBean> adverts = article.getAdvertListBean();
        // Only the first advert entry is kept; a null or empty list stores null.
        advertDetail = adverts == null || adverts.isEmpty() ? null : adverts.get(0);
        // 1.设置大图
        bindImage(article);
        // 2.文章标题
        bindTitle(article);
        // 3.设置标签
        bindLabels(labelLayout, article.getArticle_tag());
        // 4.设置视频
        bindVideo(article);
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
        // The game alias comes from the most recent bind.
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(activity, CommentDetailActivity.class, bundle);
    }
}
