/*
 * Read-only news entry: ids, game_alias, title, comment_count, publish_time and fav_time, an image
 * count, article_tag, two lists of cover strings, and a list of VideoBean (is_live, video_length,
 * image_url). itemType is the only field with a setter; nothing in this class sets it, so it reads
 * 0 until outside code does.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class MyNewsBean {
    private String id;
    private String type;
    private String game_alias;
    private String title;
    private String comment_count;
    private String publish_time;
    private String fav_time;
    /**
     * image_count is an int while comment_count is a string; an unfilled image_count reads 0.
     */
    private int image_count;
    private String article_tag;
    private List<String> recommend_covers;
    private List<String> recommend_banner_covers;
    /**
     * Can be null or empty; nothing here ties its length to image_count or to the cover lists.
     */
    private List<VideoBean> videos;
    private int itemType;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getTitle() {
        return title;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getFav_time() {
        return fav_time;
    }

    public int getImage_count() {
        return image_count;
    }

    public String getArticle_tag() {
        return article_tag;
    }

    public List<String> getRecommend_covers() {
        return recommend_covers;
    }

    public List<String> getRecommend_banner_covers() {
        return recommend_banner_covers;
    }

    public List<VideoBean> getVideos() {
        return videos;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public static class VideoBean {
        private boolean is_live;
        private String video_length;
        private String image_url;

        public boolean isIs_live() {
            return is_live;
        }

        public String getVideo_length() {
            return video_length;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
