/*
 * Holds the video posts on both sides of a given post as two lists of VideoBean, with each post's
 * media in ResourceBean. Ids, user ids and counts are Strings here, while likes and favourites are
 * booleans, unlike TopicDetailInfoBean. Only the like count and the like and favourite flags have
 * setters. Those are the fields a screen can change in place, for example after a tap on like,
 * without loading the post again.
 */
package com.pelrodex.moments.main.entity;

import java.io.Serializable;
import java.util.List;

/** The video posts before and after a given one (the vertical video feed pages both ways). */
public class VideoListBean implements Serializable {
    /**
     * before and after are kept apart, so any feed that joins them decides the combined order
     * itself.
     */
    private List<VideoBean> before;
    private List<VideoBean> after;

    public List<VideoBean> getBefore() {
        return before;
    }

    public List<VideoBean> getAfter() {
        return after;
    }

    /** A video post. */
    public static class VideoBean implements Serializable {
        private String id;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String game_alias;
        private String content;
        private String share_url;
        /**
         * The like count is text, so a local like has to parse it, change it and write it back.
         * For example "12" becomes "13" through setGood_count; a parse such as Integer.parseInt
         * throws on text that is not a number.
         */
        private String good_count;
        private String comment_count;
        /**
         * These flags are booleans here, whereas TopicDetailInfoBean holds the same state as ints.
         */
        private boolean is_up;
        private boolean is_fav;
        /**
         * A post's video and cover are read from this list; nothing here fixes how many entries it
         * holds.
         */
        private List<ResourceBean> resource_list;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public String getContent() {
            return content;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public boolean isIs_up() {
            return is_up;
        }

        public void setIs_up(boolean is_up) {
            this.is_up = is_up;
        }

        public boolean isIs_fav() {
            return is_fav;
        }

        public void setIs_fav(boolean is_fav) {
            this.is_fav = is_fav;
        }

        public List<ResourceBean> getResource_list() {
            return resource_list;
        }

    }

    /** The video (its url and length in seconds) and its cover picture. */
    public static class ResourceBean implements Serializable {
        private String type;
        private String image_url;
        private String thumbnail_image_url;
        private int image_width;
        private int image_height;
        /**
         * The video fields sit beside the picture fields in one type, and the video length is a
         * String, so a caller parses it before using it as a number.
         */
        private String video_url;
        private String video_length;

        public String getType() {
            return type;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public int getImage_width() {
            return image_width;
        }

        public int getImage_height() {
            return image_height;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_length() {
            return video_length;
        }

    }
}
