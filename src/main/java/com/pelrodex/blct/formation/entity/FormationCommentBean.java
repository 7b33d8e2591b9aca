/*
 * Mutable carrier for one comment entry. Every field is private and reached only through a plain
 * getter and setter with no validation, so values come back exactly as set. itemType is meant to
 * hold one of the three ITEM_ constants, but nothing enforces that. Numbers are mixed: good_count,
 * image_count and more_num are ints, while comment_count, floor, the time fields and has_video are
 * Strings that callers must parse themselves. Apart from is_blur_show, which starts true, fields
 * default to null, zero or false.
 */
package com.pelrodex.blct.formation.entity;

public class FormationCommentBean {

    /**
     * Values for itemType are the distinct ints 1, 2 and 3. A bean whose itemType was never set
     * reports 0, which matches none of them.
     */
    public static final int  ITEM_HEAD = 1;
    public static final int ITEM_CONTENT = 2;
    public static final int ITEM_STATUS = 3;

    /**
     * Not tied to the ITEM_ constants by any check, so a freshly built bean returns 0 from
     * getItemType().
     */
    private int itemType;
    /**
     * Read through isEmpty() and written through setEmpty(boolean), so these accessor names drop
     * the field's "is" prefix, while is_blacked keeps its full name in isIs_blacked().
     */
    private boolean isEmpty;
    private boolean isEmptyLine;
    /**
     * 是否被拉黑
     */
    private boolean is_blacked;
    private String certification_describes;  //认证描述
    private String certification_title; //认证标题描述

    private String avatar_url;
    /**
     * Kept as a String, unlike the int good_count and image_count. Any arithmetic on it needs
     * parsing, and null here means never set rather than zero.
     */
    private String comment_count;
    private String content;
    private String content_raw;
    private String create_time;
    private String floor;
    private int good_count;
    /**
     * A String rather than a boolean, so callers compare its text, and null means it was never
     * set.
     */
    private String  has_video;
    private String headType;
    private String id;
    private boolean is_up;
    private boolean is_lz;
    private int image_count;
    private int more_num;
    private String publish_time;
    private String user_id;
    private String user_name;
    //更新时间
    private String update_time;
    private String reject_reason;
    private String sort;
    private String status;
    private String statusDesc;
    private String title;
    private String topic_id;
    /**
     * The only field with a non-default starting value: a new bean reports isIs_blur_show() true
     * until setIs_blur_show(false) is called.
     */
    private boolean is_blur_show = true;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCertification_describes() {
        return certification_describes;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getContent() {
        return content;
    }

    public String getContent_raw() {
        return content_raw;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Returns the isEmpty field, which is false unless setEmpty(true) was called.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isEmptyLine() {
        return isEmptyLine;
    }

    public String getFloor() {
        return floor;
    }

    public int getGood_count() {
        return good_count;
    }

    public String getHas_video() {
        return has_video;
    }

    public String getHeadType() {
        return headType;
    }

    public String getId() {
        return id;
    }

    public int getImage_count() {
        return image_count;
    }

    public boolean isIs_blacked() {
        return is_blacked;
    }

    public boolean isIs_blur_show() {
        return is_blur_show;
    }

    public boolean isIs_lz() {
        return is_lz;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public int getMore_num() {
        return more_num;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCertification_describes(String certification_describes) {
        this.certification_describes = certification_describes;
    }

    public void setCertification_title(String certification_title) {
        this.certification_title = certification_title;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_raw(String content_raw) {
        this.content_raw = content_raw;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Writes the isEmpty field read by isEmpty().
     */
    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setEmptyLine(boolean emptyLine) {
        isEmptyLine = emptyLine;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_count(int image_count) {
        this.image_count = image_count;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    public void setIs_blur_show(boolean is_blur_show) {
        this.is_blur_show = is_blur_show;
    }

    public void setIs_lz(boolean is_lz) {
        this.is_lz = is_lz;
    }

    /**
     * Stores any int without comparing it against ITEM_HEAD, ITEM_CONTENT or ITEM_STATUS.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }

    public void setMore_num(int more_num) {
        this.more_num = more_num;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
