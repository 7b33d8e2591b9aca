/*
 * Carries one news article for the detail screen: its text fields, an author string plus a nested
 * AuthorDeatil, counts, the user's up, down and favourite flags, optional videos and images, share
 * data and vote data. Every accessor reads or writes its field directly, with no copying or
 * checks. The lists returned are therefore the bean's own and are null when never set. The class
 * and its nested AuthorDeatil are Serializable; the video element type comes from the player
 * library.
 */
package com.pelrodex.news.detail.entity;

import com.evvenix.player.model.NewsVideosBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article with its counts and the user's up, down and favourite state.
 */
public class NewsDetailBean implements Serializable {
    private String id;
    private String title;
    private String title_long;
    private String description;
    private String content;
    private String author;
    /**
     * Separate from the plain author string; either one can be set without the other.
     */
    private AuthorDeatil author_detail;
    /**
     * A String here, whereas AlbumListBean keeps publish_time as a long, so time-formatting code
     * cannot treat the two the same way.
     */
    private String publish_time;
    private int comment_count;
    /**
     * good_count and down_count are plain ints with no link to is_up and is_down. A caller that
     * flips is_up must adjust good_count itself, as CommentDetailActivity.upAction does for a
     * comment.
     */
    private int good_count;
    private int down_count;
    /**
     * is_up and is_down are independent booleans; nothing in this class stops both from being
     * true.
     */
    private boolean is_up;
    private boolean is_down;
    private boolean is_fav;
    /**
     * A separate flag, not derived from videos, so it can disagree with an empty or null list.
     */
    private boolean has_video;
    /**
     * Declared as ArrayList rather than List, so the setters need that concrete type.
     */
    private ArrayList<NewsVideosBean> videos;
    private ArrayList<String> image_urls;
    /**
     * share_url and share_icon_url are kept apart from the cover and image fields; this class has
     * no fallback from image_urls to a share icon.
     */
    private String share_url;
    private String share_icon_url;
    /**
     * The element type is left as Object, so readers must check each item's type before using it.
     */
    private List<Object> votes;
    /**
     * Not computed from votes; it holds only what was set.
     */
    private int voted_total_sum;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public AuthorDeatil getAuthor_detail() {
        return author_detail;
    }

    public void setAuthor_detail(AuthorDeatil author_detail) {
        this.author_detail = author_detail;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getDown_count() {
        return down_count;
    }

    public void setDown_count(int down_count) {
        this.down_count = down_count;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }

    public boolean isIs_down() {
        return is_down;
    }

    public void setIs_down(boolean is_down) {
        this.is_down = is_down;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public ArrayList<NewsVideosBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<NewsVideosBean> videos) {
        this.videos = videos;
    }

    public ArrayList<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_icon_url() {
        return share_icon_url;
    }

    public void setShare_icon_url(String share_icon_url) {
        this.share_icon_url = share_icon_url;
    }

    public List<Object> getVotes() {
        return votes;
    }

    public void setVotes(List<Object> votes) {
        this.votes = votes;
    }

    public int getVoted_total_sum() {
        return voted_total_sum;
    }

    public void setVoted_total_sum(int voted_total_sum) {
        this.voted_total_sum = voted_total_sum;
    }

    /**
     * The author.
     */
    public static class AuthorDeatil implements Serializable {
        private String user_id;
        private String avatar_url;
        private String certification_title;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(String certification_title) {
            this.certification_title = certification_title;
        }
    }
}
