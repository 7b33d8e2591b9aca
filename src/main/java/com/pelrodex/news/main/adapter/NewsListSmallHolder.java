/*
 * Binds one article entry into a list row with a small cover: the title, the first cover image,
 * tags, a video badge, the comment count with the date, hot comments, and a separator above every
 * row except the first. bindData copies the article id, game alias, advert flag and first advert
 * into fields that the shared click listener reads later, so a click acts on the most recently
 * bound item. A row click either hands that advert to AdvertNextPageHelper or marks the article
 * read and opens NewsDetailActivity. Comment clicks open CommentDetailActivity, and setReadState
 * recolours the title.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.advert.AdvertNextPageHelper;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import common.image.loader.core.ImageLoader;

import java.util.List;

/**
 * 综合攻略列表holder,小图show模式
 */
public class NewsListSmallHolder extends NewsListBaseHolder {


    public NewsListSmallHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        // initClickListener has to run before the row listener is registered below; otherwise
        // setOnClickListener would receive a still-null field.
        initClickListener();
        coverImage = itemView.findViewById(R.id.news_small_image);
        videoIcon = itemView.findViewById(R.id.news_small_video);
        videoTimeView = itemView.findViewById(R.id.news_video_time);
        titleView = itemView.findViewById(R.id.news_title);
        commentCountView = itemView.findViewById(R.id.comment_count);
        commentIcon = itemView.findViewById(R.id.ivComment);
        dateView = itemView.findViewById(R.id.news_date);
        topLine = itemView.findViewById(R.id.news_item_top_line);
        tagLayout = itemView.findViewById(R.id.label_layout);
        commentLayout = itemView.findViewById(R.id.comment_layout);

        itemView.setOnClickListener(clickListener);
    }

    private ImageView coverImage;
    private ImageView videoIcon;
    private TextView videoTimeView;
    private TextView titleView;
    private TextView commentCountView;
    private View commentIcon;
    private TextView dateView;
    private View topLine;
    private LinearLayout tagLayout;
    private LinearLayout commentLayout;

    private View.OnClickListener clickListener;
    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdvert and advertBean come from the last bindData call, so an advert row never
                // opens the article detail.
                if (isAdvert) {
                    AdvertNextPageHelper.getmInstance().advertNextPage(advertBean);
                } else {
                    markAsRead(true, topicId, gameAlias);
                    Bundle bd = new Bundle();
                    bd.putString("topic_id",topicId);
                    bd.putString("game_alias",gameAlias);
                    ActivityUtil.startActivity(activity, NewsDetailActivity.class, bd);
                }
            }
        };
    }

    /**
     * Only bindData writes these. When it returns early on a null entry or article, they keep the
     * previous item's values.
     */
    private String topicId;
    private String gameAlias;
    private boolean isAdvert;
    private AdvertDetailBean advertBean;

    /**
     * Only the first cover is used. For a null list, an empty list or an empty first URL, the
     * image view is left cleared and nothing is loaded.
     */
    private void loadCover(NewsListBean bean){
        // Cleared up front so a recycled row does not keep the previous item's cover while the new
        // one loads, or when the new item has none.
        coverImage.setImageDrawable(null);
        List<String> covers = bean.getRecommend_covers();
        if (covers == null)
            return;
        if (covers.isEmpty())
            return;
        String image = covers.get(0);
        if (TextUtils.isEmpty(image))
            return;
        ImageLoader.getInstance().load(coverImage,image, R.dimen.dp_5);
    }

    /**
     * The long title wins unless it is null or empty; otherwise the short title is shown, and a
     * null short title becomes empty text. Example: title_long "" with title "Patch notes" shows
     * "Patch notes".
     */
    private void bindTitle(NewsListBean bean){
        String title = bean.getTitle_long();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            return;
        }

        title = bean.getTitle();
        if (title == null) {
            titleView.setText("");
        }else {
            titleView.setText(title);
        }
    }

    /**
     * A null video list and an empty one both hide the badge and the duration. Otherwise only the
     * first video counts: a null entry shows 00:00, a live one shows 直播, and any other shows its
     * formatted length.
     */
    private void bindVideo(NewsListBean bean){
        List<NewsListBean.NewsListVideoBean> videos = bean.getVideos();
        if (videos == null) {
            videoIcon.setVisibility(View.GONE);
            videoTimeView.setVisibility(View.GONE);
            return;
        }

        if (videos.isEmpty()) {
            videoIcon.setVisibility(View.GONE);
            videoTimeView.setVisibility(View.GONE);
            return;
        }

        videoIcon.setVisibility(View.VISIBLE);
        videoTimeView.setVisibility(View.VISIBLE);
        NewsListBean.NewsListVideoBean video = videos.get(0);
        if (video == null) {
            videoTimeView.setText("00:00");
            return;
        }

        if (video.isIs_live()) {
            videoTimeView.setText("直播");
            return;
        }

        // video_length is parsed as a float and rounded to the nearest int before formatting, so
        // "125.6" becomes 126. A null or non-numeric value throws; the exception is logged and
        // length stays 0.
        float length = 0;
        try {
            length = Float.valueOf(video.getVideo_length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoTimeView.setText(TimeUtils.formatDuration(Math.round(length)));
    }

    private void bindCommentAndDate(NewsListBean bean){
        int commentCount = bean.getComment_count();
        // The date is made visible on every bind. A zero count blanks the count text and hides the
        // icon, so no empty counter shows.
        dateView.setVisibility(View.VISIBLE);
        if (commentCount == 0) {
            commentCountView.setText("");
            commentIcon.setVisibility(View.GONE);
        }else {
            commentCountView.setText(NumberFormatUtil.format(commentCount));
            commentIcon.setVisibility(View.VISIBLE);
        }

        long publish_time = bean.getPublish_time();
        String game = bean.getGame_name();
        // A non-empty game name goes in front of the date with a middle dot: game "X" gives "X·"
        // followed by the formatted publish time.
        if (TextUtils.isEmpty(game)) {
            dateView.setText(TimeUtils.formatTime(String.valueOf(publish_time)));
        }else {
            dateView.setText(game + "·" + TimeUtils.formatTime(String.valueOf(publish_time)));
        }
    }

    @Override
    public void bindData(int position, NewsTypeBean bean) {
        if (bean == null)
            return;
        NewsListBean newsBean = bean.getArticle();
        if (newsBean == null)
            return;

        // These fields are set first so that clicks after this bind target this article. The
        // helpers then fill the views, and the separator above the row is hidden only at position
        // 0.
        topicId = newsBean.getId();
        gameAlias = newsBean.getGame_alias();
        isAdvert = newsBean.isAdvert();
        List<AdvertDetailBean> adverts = newsBean.getAdvertListBean();
        // Only the first advert is kept; a null or empty list stores null.
        advertBean = adverts == null || adverts.isEmpty() ? null : adverts.get(0);

        //初始化标题
        bindTitle(newsBean);
        //加载封面图
        loadCover(newsBean);
        //标签
        bindLabels(tagLayout,newsBean.getArticle_tag());
        //是否为视频,显示播放图标及时长
        bindVideo(newsBean);
        //评论数及日期
        bindCommentAndDate(newsBean);
        //神评
        bindHotComments(commentLayout,newsBean.getHot_comments());
        //分隔条
        topLine.setVisibility(position == 0? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCommentClicked(String commentId){
        // The base handling runs first. Then the comment detail screen opens with the comment id
        // and the alias of the last bound article.
        super.onCommentClicked(commentId);
        Bundle bd = new Bundle();
        bd.putString("comment_id",commentId);
        bd.putString("game_alias",gameAlias);
        ActivityUtil.startActivity(activity, CommentDetailActivity.class, bd);
    }

    @Override
    public void setReadState(boolean isRead) {
        super.setReadState(isRead);
        // Read titles use colour t_1 and unread ones use t_3.
        titleView.setTextColor((isRead? activity.getResources().getColor(R.color.t_1)
                : activity.getResources().getColor(R.color.t_3)));
    }
}
