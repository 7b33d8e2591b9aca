/*
 * Holds one entry of a feed as a Serializable bean with snake_case fields and matching getters and
 * setters. Nested types describe the pictures, the shared lineup and its bonds. Counts and the
 * certification title are kept as text and parsed by DynamicAdapter. beanAd is transient, so a
 * copy restored through Java serialization has it null and is bound as a post, not an ad slot.
 */
package com.pelrodex.view.dynamic.entity;

import com.pelrodex.advertnew.ADOneBean;

import java.util.List;

/** A post (moment) of a feed: its author, text, pictures or video, labels, likes and comments; a lineup plan when it shares one. Rows with beanAd set are ad slots. */
public class DynamicBean implements java.io.Serializable {
    /** The ads shown in this row's place; null for a post. */
    public transient List<ADOneBean> beanAd;
    private String id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String card_name;
    /**
     * Text that DynamicAdapter parses as an int to pick the badge, e.g. "2" gives badge 2; a value
     * that is not a number shows no badge.
     */
    private String certification_title;
    /**
     * DynamicAdapter colours the author name by this flag.
     */
    private boolean is_vip;
    /**
     * An empty text hides the post text view.
     */
    private String content;
    /**
     * Passed as is to TimeUtils.formatTime for the row's time.
     */
    private String publish_time;
    private String fav_time;
    private String game_alias;
    /**
     * Counts are text. DynamicAdapter reads a missing or non-numeric value as 0 and then shows a
     * fixed label instead of a number.
     */
    private String good_count;
    private String comment_count;
    /**
     * Whether the current user liked the post; it drives the like view's selected state.
     */
    private boolean is_up;
    /**
     * Only "video" makes the row show image_url as a video cover; any other value, including null,
     * shows resource_list instead.
     */
    private String resource_type;
    /**
     * For a video post, the cover picture shown in the row.
     */
    private String image_url;
    private String video_url;
    /**
     * Only its first three entries are shown in a row.
     */
    private List<ResourceBean> resource_list;
    /**
     * Each entry becomes a "#name" label; null or empty hides the label row.
     */
    private List<TagBean> tag_list;
    /**
     * Null hides the lineup panel; otherwise only its name is shown.
     */
    private PiecePlanInfo piece_plan_info;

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

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(String certification_title) {
        this.certification_title = certification_title;
    }

    public boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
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

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public List<ResourceBean> getResource_list() {
        return resource_list;
    }

    public void setResource_list(List<ResourceBean> resource_list) {
        this.resource_list = resource_list;
    }

    public List<TagBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagBean> tag_list) {
        this.tag_list = tag_list;
    }

    public PiecePlanInfo getPiece_plan_info() {
        return piece_plan_info;
    }

    public void setPiece_plan_info(PiecePlanInfo piece_plan_info) {
        this.piece_plan_info = piece_plan_info;
    }

    /** One picture (or the video's cover) of a post. */
    public static class ResourceBean implements java.io.Serializable {
        private String id;
        private String type;
        private String image_url;
        private String thumbnail_image_url;
        /**
         * Only a getter exists for the picture size, so it is set only when the bean is filled
         * from outside its setters.
         */
        private int image_width;
        private int image_height;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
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
    }

    /** A bond of a lineup: its picture and its data. */
    public static class Fetter implements java.io.Serializable {
        private String pic;
        private String fetter_data;
        private String latitude;
        private String latitude_pic;

        public String getPic() {
            return pic;
        }

        public String getFetter_data() {
            return fetter_data;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLatitude_pic() {
            return latitude_pic;
        }
    }

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    /** The lineup plan a post shares. */
    public static class PiecePlanInfo implements java.io.Serializable {
        private String id;
        private String name;
        private String score;
        private List<Fetter> fetter;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public List<Fetter> getFetter() {
            return fetter;
        }
    }
}
