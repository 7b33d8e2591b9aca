/*
 * Holds one entry of a published formation list and its images as plain fields behind getters and
 * setters, with no checks or logic. Most values, counts and sizes included, are kept as String, so
 * a caller must parse them before any arithmetic; is_fav, is_good and hot_point are int and read 0
 * until set. Images sit in a list of the static nested ImageUrlsBean. Both classes are
 * Serializable, so a whole entry, images included, can go through Java serialization as long as
 * the list itself is serializable.
 */
package com.pelrodex.user.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我发布的阵容列表
 */
public class MyFormationPublishBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and bytes serialized under the earlier shape then fail to
     * deserialize.
     */
    private String id;
    private String user_id;
    private String title;
    /**
     * This and the two counters below are Strings: Integer.valueOf("12") gives 12, but a null or
     * non-digit value throws NumberFormatException, so callers should guard the conversion.
     */
    private String image_count;
    private String pv_count;
    private String good_count;
    private String camp_mode;
    private String layout_tag;
    private String level;
    private String create_time;
    /**
     * The is_ values here and at is_down and is_up are Strings, while is_fav and is_good below are
     * ints, so the two groups must be tested differently: string comparison versus numeric
     * comparison.
     */
    private String is_recommend;
    private int is_fav;
    private int is_good;
    private String status;
    private String reject_reason;
    private String content;
    private String user_name;
    private String avatar_url;
    private String is_down;
    private String is_up;
    private String layout_tag_str;
    private String post_id;
    /**
     * An int that defaults to 0, unlike the String base_hot two fields down, so mixing the two in
     * arithmetic needs an explicit parse of base_hot first.
     */
    private int hot_point;
    private String from_source;
    private String base_hot;
    private String formation_code;
    private String comment_count;
    /**
     * Stays null until setImageUrls runs, so readers should treat null and an empty list alike.
     */
    private List<ImageUrlsBean> imageUrls;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_count() {
        return image_count;
    }

    public String getPv_count() {
        return pv_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getCamp_mode() {
        return camp_mode;
    }

    public String getLayout_tag() {
        return layout_tag;
    }

    public String getLevel() {
        return level;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public int getIs_good() {
        return is_good;
    }

    public String getStatus() {
        return status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getContent() {
        return content;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getIs_down() {
        return is_down;
    }

    public String getIs_up() {
        return is_up;
    }

    public String getLayout_tag_str() {
        return layout_tag_str;
    }

    public String getPost_id() {
        return post_id;
    }

    public int getHot_point() {
        return hot_point;
    }

    public String getFrom_source() {
        return from_source;
    }

    public String getBase_hot() {
        return base_hot;
    }

    public String getFormation_code() {
        return formation_code;
    }

    public String getComment_count() {
        return comment_count;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this bean.
     */
    public List<ImageUrlsBean> getImageUrls() {
        return imageUrls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    public void setPv_count(String pv_count) {
        this.pv_count = pv_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public void setCamp_mode(String camp_mode) {
        this.camp_mode = camp_mode;
    }

    public void setLayout_tag(String layout_tag) {
        this.layout_tag = layout_tag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public void setIs_good(int is_good) {
        this.is_good = is_good;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public void setLayout_tag_str(String layout_tag_str) {
        this.layout_tag_str = layout_tag_str;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setHot_point(int hot_point) {
        this.hot_point = hot_point;
    }

    public void setFrom_source(String from_source) {
        this.from_source = from_source;
    }

    public void setBase_hot(String base_hot) {
        this.base_hot = base_hot;
    }

    public void setFormation_code(String formation_code) {
        this.formation_code = formation_code;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Keeps the caller's list reference as is; for the bean to serialize, the list's own class
     * must be Serializable too, as ArrayList is.
     */
    public void setImageUrls(List<ImageUrlsBean> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Static, so its instances carry no reference to an enclosing bean. It must stay Serializable:
     * serializing the outer bean also serializes every element of imageUrls, and a
     * non-serializable element throws NotSerializableException.
     */
    public static class ImageUrlsBean implements Serializable {

        private String image_url;
        private String thumbnail_image_url;
        /**
         * Width and height are stored as Strings, so parse both before any size arithmetic, e.g.
         * "300" and "200" give a ratio of 1.5; a null or blank value fails the parse.
         */
        private String image_width;
        private String image_height;
        private String type;

        public String getImage_url() {
            return image_url;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
        }

        public String getImage_width() {
            return image_width;
        }

        public String getImage_height() {
            return image_height;
        }

        public String getType() {
            return type;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setThumbnail_image_url(String thumbnail_image_url) {
            this.thumbnail_image_url = thumbnail_image_url;
        }

        public void setImage_width(String image_width) {
            this.image_width = image_width;
        }

        public void setImage_height(String image_height) {
            this.image_height = image_height;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
