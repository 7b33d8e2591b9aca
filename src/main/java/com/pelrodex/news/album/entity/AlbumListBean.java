/*
 * Holds one article entry of an album's list: id, type, title, cover, publish time, comment count
 * and video length. Each accessor reads or writes its field directly, without validation.
 */
package com.pelrodex.news.album.entity;

import java.io.Serializable;

/**
 * An article of an album; type 10 is an image set.
 */
public class AlbumListBean implements Serializable {
    private String id;
    /**
     * Compared as an int, for example type == 10 for an image set; no other value is interpreted
     * in this class.
     */
    private int type;
    private String title;
    private String cover_url;
    private long publish_time;
    private int comment_count;
    /**
     * Video length is text, unlike the numeric publish_time and comment_count, so any arithmetic
     * on it needs parsing first.
     */
    private String video_length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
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

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }
}
