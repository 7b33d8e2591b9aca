/*
 * Holds one article recommended beneath another: id, title, type, game alias, cover, comment
 * count, creation time and video info. Each value is set and read as is.
 */
package com.pelrodex.news.detail.entity;

import java.io.Serializable;

/**
 * An article recommended under another.
 */
public class RecommendNewsBean implements Serializable {
    private String id;
    private String title;
    /**
     * A String here, whereas AlbumListBean's type is an int, so checks against it must compare
     * text with equals rather than with ==.
     */
    private String type;
    private String game_alias;
    private String cover_url;
    private int comment_count;
    /**
     * create_time is this bean's only time field; it has no publish_time.
     */
    private long create_time;
    private boolean has_video;
    /**
     * An int here, whereas AlbumListBean keeps its video_length as a String, so code for both
     * needs a conversion. The value is not tied to has_video.
     */
    private int video_lenth;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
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

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public int getVideo_lenth() {
        return video_lenth;
    }

    public void setVideo_lenth(int video_lenth) {
        this.video_lenth = video_lenth;
    }
}
