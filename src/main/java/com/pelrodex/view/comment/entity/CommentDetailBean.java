/*
 * Carries one comment as the server sends it: its author, text, counts and flags, its first
 * replies as CommentsReplyBean items, and two picture lists. It only stores values, and every
 * getter and setter passes its value through unchanged. It is Serializable, as is the nested
 * ImageUrlsBean, so a comment can be put into an Intent or Bundle, provided the list
 * implementations it holds are serializable too.
 */
package com.pelrodex.view.comment.entity;

import java.util.List;

/** A comment with its first replies and images, as the server sends it. */
public class CommentDetailBean implements java.io.Serializable {
    /**
     * The comment's id, kept as text.
     */
    private String id;
    /** Paging cursor of the comment list. */
    private String sort;
    private String topic_id;
    private String content;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String publish_time;
    /**
     * An int here, while CommentsReplyBean keeps its good_count as a String, so code that handles
     * both must convert one of them. Each int field left unset stays 0.
     */
    private int good_count;
    private int image_count;
    private int more_num;
    private String amazing;
    private String card_name;
    private String card_label;
    private String certification_title;
    private String game_alias;
    private String userLogoFrameId;
    private String type;
    private String url;
    /**
     * is_vip and is_lz are read through getIs_ getters, and the other flags through isIs_, so a
     * caller must use each getter's exact name. Each flag left unset stays false.
     */
    private boolean is_vip;
    private boolean is_lz;
    private boolean is_up;
    private boolean can_delete;
    private boolean is_blacked;
    private boolean is_blur_show;
    private boolean is_child_blacked;
    private boolean is_child_blur_show;
    /**
     * Stays null unless set. CommentReplyAdapter accepts such a list as is and shows a null list
     * as zero rows.
     */
    private List<CommentsReplyBean> comments;
    /**
     * image_urls and images are separate lists of the same bean type; a value in one does not
     * appear in the other.
     */
    private List<ImageUrlsBean> image_urls;
    private List<ImageUrlsBean> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getImage_count() {
        return image_count;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public int getMore_num() {
        return more_num;
    }

    public void setMore_num(int more_num) {
        this.more_num = more_num;
    }

    public String getAmazing() {
        return amazing;
    }

    public void setAmazing(String amazing) {
        this.amazing = amazing;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_label() {
        return card_label;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(String certification_title) {
        this.certification_title = certification_title;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(boolean is_lz) {
        this.is_lz = is_lz;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public boolean isIs_blacked() {
        return is_blacked;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    public boolean isIs_blur_show() {
        return is_blur_show;
    }

    public void setIs_blur_show(boolean is_blur_show) {
        this.is_blur_show = is_blur_show;
    }

    public boolean isIs_child_blacked() {
        return is_child_blacked;
    }

    public void setIs_child_blacked(boolean is_child_blacked) {
        this.is_child_blacked = is_child_blacked;
    }

    public boolean isIs_child_blur_show() {
        return is_child_blur_show;
    }

    public void setIs_child_blur_show(boolean is_child_blur_show) {
        this.is_child_blur_show = is_child_blur_show;
    }

    public List<CommentsReplyBean> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getComments.
     */
    public void setComments(List<CommentsReplyBean> comments) {
        this.comments = comments;
    }

    public List<ImageUrlsBean> getImage_urls() {
        return image_urls;
    }

    /**
     * Like setComments, this keeps the list reference rather than a copy.
     */
    public void setImage_urls(List<ImageUrlsBean> image_urls) {
        this.image_urls = image_urls;
    }

    public List<ImageUrlsBean> getImages() {
        return images;
    }

    public void setImages(List<ImageUrlsBean> images) {
        this.images = images;
    }

    /** One picture of a comment; type "gif" marks an animated one. */
    public static class ImageUrlsBean implements java.io.Serializable {
        /**
         * The picture's address exactly as sent; the kind of picture is kept separately in type.
         */
        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
