/*
 * Carries one article of a news list as plain data, with its hot comments, videos and a two-sided
 * vote held in nested static classes that are plain holders too. Alongside the article fields it
 * keeps an advert flag and a list of AdvertDetailBean. Nothing here ties the flag to that list,
 * and no getter or setter checks or converts its value. Every class in the file is Serializable
 * with no declared serialVersionUID, so changing any field changes the computed one and breaks
 * reading of copies serialized earlier.
 */
package com.pelrodex.news.main.entity;

import com.pelrodex.advert.entity.AdvertDetailBean;
import java.io.Serializable;
import java.util.List;

/**
 * An article of a news list.
 */
public class NewsListBean implements Serializable {
    private String id;
    private String title;
    private String title_long;
    /**
     * A plain int with no range check, so an article whose type was never set reads as 0 and can't
     * be told from a type coded 0.
     */
    private int type;
    private String game_alias;
    private String game_name;
    /**
     * Both times here are primitive longs, so an unset time reads 0 rather than null.
     */
    private long publish_time;
    private int comment_count;
    private long recommend_time;
    /**
     * Both cover lists are kept as given, not copied, and stay null until set. A caller that edits
     * a returned list edits this bean.
     */
    private List<String> recommend_covers;
    private List<String> recommend_banner_covers;
    private String article_tag;
    /**
     * Null when never set, which differs from an empty list; code reading comments or videos must
     * handle both cases.
     */
    private List<NewsListCommentBean> hot_comments;
    private List<NewsListVideoBean> videos;
    private NewsListBothVoteBean vote;
    /**
     * advert and advertListBean are set independently: setting one leaves the other as it was, so
     * the flag can be true while the list is null, and the reverse.
     */
    private boolean advert;
    /**
     * The only camelCase field here, so its bean property is advertListBean while the others keep
     * their underscores.
     */
    private List<AdvertDetailBean> advertListBean;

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

    public String getTitle_long() {
        return title_long;
    }

    public void setTitle_long(String title_long) {
        this.title_long = title_long;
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

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public long getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(long recommend_time) {
        this.recommend_time = recommend_time;
    }

    public List<String> getRecommend_covers() {
        return recommend_covers;
    }

    public void setRecommend_covers(List<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }

    public List<String> getRecommend_banner_covers() {
        return recommend_banner_covers;
    }

    public void setRecommend_banner_covers(List<String> recommend_banner_covers) {
        this.recommend_banner_covers = recommend_banner_covers;
    }

    public String getArticle_tag() {
        return article_tag;
    }

    public void setArticle_tag(String article_tag) {
        this.article_tag = article_tag;
    }

    public List<NewsListCommentBean> getHot_comments() {
        return hot_comments;
    }

    public void setHot_comments(List<NewsListCommentBean> hot_comments) {
        this.hot_comments = hot_comments;
    }

    public List<NewsListVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<NewsListVideoBean> videos) {
        this.videos = videos;
    }

    public NewsListBothVoteBean getVote() {
        return vote;
    }

    public void setVote(NewsListBothVoteBean vote) {
        this.vote = vote;
    }

    public boolean isAdvert() {
        return advert;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    public List<AdvertDetailBean> getAdvertListBean() {
        return advertListBean;
    }

    public void setAdvertListBean(List<AdvertDetailBean> advertListBean) {
        this.advertListBean = advertListBean;
    }

    /**
     * A two-sided vote: red against blue; user_option_id is the option the user chose.
     */
    public static class NewsListBothVoteBean implements Serializable {
        /**
         * red and blue are separate NewsListVoteBean objects, each with its own option id and
         * count, and either may be null until set.
         */
        private String vote_id;
        private String user_option_id;
        private NewsListVoteBean red;
        private NewsListVoteBean blue;

        public String getVote_id() {
            return vote_id;
        }

        public void setVote_id(String vote_id) {
            this.vote_id = vote_id;
        }

        public String getUser_option_id() {
            return user_option_id;
        }

        public void setUser_option_id(String user_option_id) {
            this.user_option_id = user_option_id;
        }

        public NewsListVoteBean getRed() {
            return red;
        }

        public void setRed(NewsListVoteBean red) {
            this.red = red;
        }

        public NewsListVoteBean getBlue() {
            return blue;
        }

        public void setBlue(NewsListVoteBean blue) {
            this.blue = blue;
        }
    }

    /**
     * One side of a vote.
     */
    public static class NewsListVoteBean implements Serializable {
        private String vote_option_id;
        private String view;
        /**
         * An int, 0 when unset, with no range check in this class.
         */
        private int votes;

        public String getVote_option_id() {
            return vote_option_id;
        }

        public void setVote_option_id(String vote_option_id) {
            this.vote_option_id = vote_option_id;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }
    }

    /**
     * A hot comment shown under the article.
     */
    public static class NewsListCommentBean implements Serializable {
        private String id;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String content;
        private boolean is_blacked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The getter keeps the field name after the is prefix, giving isIs_blacked. Bean
         * introspection therefore sees a property named is_blacked, and an unset value reads
         * false.
         */
        public boolean isIs_blacked() {
            return is_blacked;
        }

        public void setIs_blacked(boolean is_blacked) {
            this.is_blacked = is_blacked;
        }
    }

    /**
     * A video of the article; video_length in seconds.
     */
    public static class NewsListVideoBean implements Serializable {
        /**
         * Kept as a String although it holds a length. A reader that needs a number must parse it
         * and handle null and non-numeric text itself.
         */
        private String video_length;
        /**
         * A primitive boolean, so a video that never had it set reads as not live.
         */
        private boolean is_live;

        public String getVideo_length() {
            return video_length;
        }

        public void setVideo_length(String video_length) {
            this.video_length = video_length;
        }

        public boolean isIs_live() {
            return is_live;
        }

        public void setIs_live(boolean is_live) {
            this.is_live = is_live;
        }
    }
}
