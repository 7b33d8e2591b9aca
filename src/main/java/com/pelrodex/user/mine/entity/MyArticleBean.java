/*
 * Read-only article row: ids, game fields, title, status, a video flag with video_length, and a
 * cover URL. comment_count and video_length are strings, so numeric use needs parsing and handling
 * of null or non-numeric text; has_video reads false when unfilled.
 */
package com.pelrodex.user.mine.entity;

public class MyArticleBean {
    private String id;
    private String type;
    private String game_alias;
    private String game_name;
    private String title;
    private String status;
    private String comment_count;
    private boolean has_video;
    private String video_length;
    private String cover_url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getComment_count() {
        return comment_count;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public String getVideo_length() {
        return video_length;
    }

    public String getCover_url() {
        return cover_url;
    }
}
