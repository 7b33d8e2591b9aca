/*
 * Holds one reply as the server sends it: who wrote it, the user it is addressed to, its text, a
 * count and several flags. It only stores values, and every getter and setter passes its value
 * through unchanged. Its good_count is a String, unlike the int of the same name in
 * CommentDetailBean. Being Serializable, a reply can travel inside a serialized CommentDetailBean
 * list.
 */
package com.pelrodex.view.comment.entity;

/** A reply under a comment, as the server sends it. */
public class CommentsReplyBean implements java.io.Serializable {
    /**
     * The reply's own id, apart from topic_id and parent_id.
     */
    private String id;
    private String topic_id;
    private String content;
    private String parent_id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    /**
     * These two fields are separate from user_id and user_name. Either may be null when the data
     * leaves it out.
     */
    private String to_user_id;
    private String to_user_name;
    private String publish_time;
    /**
     * Stored as text, not a number, so a count must be parsed before any arithmetic.
     * Integer.parseInt throws on null or non-numeric text, so a caller that parses it has to guard
     * against both.
     */
    private String good_count;
    private String amazing;
    private String card_name;
    private String card_label;
    private String certification_title;
    private String userLogoFrameId;
    /**
     * Each flag left unset stays false.
     */
    private boolean is_vip;
    private boolean is_up;
    private boolean is_blacked;
    private boolean is_blur_show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getGood_count() {
        return good_count;
    }

    /**
     * Stores the text as given; nothing checks that it holds digits.
     */
    public void setGood_count(String good_count) {
        this.good_count = good_count;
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

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    /**
     * This flag uses a getIs_ getter, while the other flags use isIs_.
     */
    public boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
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

    /**
     * parent_id is read and written only through this pair; nothing in the class checks it against
     * id or topic_id.
     */
    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
