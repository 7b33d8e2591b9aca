/*
 * Holds one formation post: ids for the post, its author and an attachment, author display data,
 * title and content, status text with two reason strings, counters, a formation code, layout tags
 * and a list of attached images. Every scalar field is a String with a plain getter and setter and
 * no validation. A field therefore stays null until set, and any number, flag or time must be
 * parsed by whoever reads it.
 */
package com.pelrodex.blct.entity;

import java.util.List;

/**
 * 阵容广场
 */

public class FormationItemEntity {
    /**
     * id and post_id are two independent strings; nothing here links them or requires either to be
     * present.
     */
    private String id;
    private String post_id;
    private String user_id;
    private String avatar_url;
    private String level;
    private String nickname;
    private String title;
    private String content;
    private String status;
    /**
     * Kept as unparsed text, so sorting or formatting by time must convert it first.
     */
    private String create_time;
    /**
     * A string, not a number: adding a like means parsing first, e.g. "12" becomes 12, then 13 is
     * written back as "13". Null or non-numeric text must be handled by the caller.
     */
    private String good_count;
    private String shield_reason;
    /**
     * is_good and is_recommend are strings rather than booleans, and nothing here fixes their
     * encoding. Compare against the values the data actually carries.
     */
    private String is_good;
    private String is_recommend;
    private String from_source;
    private String user_name;
    private String attachment_id;
    private String camp_mode;
    /**
     * layout_tag and layout_tag_str are set separately; changing one never updates the other.
     */
    private String layout_tag;
    private String layout_tag_str;
    /**
     * Stored as a plain string with no format check.
     */
    private String formation_code;
    private String hot_point;
    private String  reject_reason;
    /**
     * Unlike the other fields, the name is camelCase, so any name-based mapping must use imageUrls
     * exactly. The list may be null or empty.
     */
    private List<ImageUrls> imageUrls;

    public String getAttachment_id() {
        return attachment_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCamp_mode() {
        return camp_mode;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFormation_code() {
        return formation_code;
    }

    public String getFrom_source() {
        return from_source;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getHot_point() {
        return hot_point;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this entity's images too.
     */
    public List<ImageUrls> getImageUrls() {
        return imageUrls;
    }

    public String getIs_good() {
        return is_good;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getLayout_tag() {
        return layout_tag;
    }

    public String getLayout_tag_str() {
        return layout_tag_str;
    }

    public String getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getShield_reason() {
        return shield_reason;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCamp_mode(String camp_mode) {
        this.camp_mode = camp_mode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFormation_code(String formation_code) {
        this.formation_code = formation_code;
    }

    public void setFrom_source(String from_source) {
        this.from_source = from_source;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public void setHot_point(String hot_point) {
        this.hot_point = hot_point;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * here.
     */
    public void setImageUrls(List<ImageUrls> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIs_good(String is_good) {
        this.is_good = is_good;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setLayout_tag(String layout_tag) {
        this.layout_tag = layout_tag;
    }

    public void setLayout_tag_str(String layout_tag_str) {
        this.layout_tag_str = layout_tag_str;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setShield_reason(String shield_reason) {
        this.shield_reason = shield_reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Static nested, so an image entry can exist without a post. Each entry holds a full image
     * URL, a thumbnail URL and a type string, all optional.
     */
    public static class ImageUrls{
        private String image_url;
        private String type;
        private String thumbnail_image_url;

        public String getImage_url() {
            return image_url;
        }

        public String getThumbnail_image_url() {
            return thumbnail_image_url;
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

        public void setType(String type) {
            this.type = type;
        }
    }
}
