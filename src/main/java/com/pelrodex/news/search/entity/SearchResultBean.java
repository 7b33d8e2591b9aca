/*
 * Carries one set of search results as two lists: article holds ArticleBean items and circle holds
 * DynamicBean items. Getters return the stored lists themselves and setters replace them, so
 * either list reads null until it is set. Both classes implement Serializable, so serializing a
 * result with a non-empty circle list also needs each DynamicBean to be serializable.
 */
package com.pelrodex.news.search.entity;

import com.pelrodex.view.dynamic.entity.DynamicBean;
import java.io.Serializable;
import java.util.List;

/**
 * A page of search results: articles, or circle posts.
 */
public class SearchResultBean implements Serializable {
    private List<ArticleBean> article;
    private List<DynamicBean> circle;

    public List<ArticleBean> getArticle() {
        return article;
    }

    public void setArticle(List<ArticleBean> article) {
        this.article = article;
    }

    public List<DynamicBean> getCircle() {
        return circle;
    }

    public void setCircle(List<DynamicBean> circle) {
        this.circle = circle;
    }

    /**
     * A found article.
     */
    public static class ArticleBean implements Serializable {
        private String id;
        private String title;
        /**
         * type is an int that reads 0 when unset; which numbers are used and what they mean is
         * decided outside this class.
         */
        private int type;
        private String game_alias;
        private String cover_url;
        private int comment_count;
        /**
         * image_count is a String while comment_count is an int, so an image count needs parsing
         * before arithmetic, and an unset one reads null, not 0.
         */
        private String image_count;
        /**
         * publish_time is a long and reads 0 when unset; its unit is not fixed by this class, so
         * whoever sets it and whoever reads it must agree on it.
         */
        private long publish_time;
        private String video_length;
        /**
         * has_video is stored apart from video_length and nothing here keeps the two in step, so a
         * reader checks has_video before relying on video_length.
         */
        private boolean has_video;
        private String article_tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String getImage_count() {
            return image_count;
        }

        public void setImage_count(String image_count) {
            this.image_count = image_count;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public String getVideo_length() {
            return video_length;
        }

        public void setVideo_length(String video_length) {
            this.video_length = video_length;
        }

        public boolean isHas_video() {
            return has_video;
        }

        public void setHas_video(boolean has_video) {
            this.has_video = has_video;
        }

        public String getArticle_tag() {
            return article_tag;
        }

        public void setArticle_tag(String article_tag) {
            this.article_tag = article_tag;
        }
    }
}
