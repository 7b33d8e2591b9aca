/*
 * Carries one formation's details as flat fields, each with a plain accessor pair and no checks,
 * plus a list of ImageBean entries for its images. Every scalar field is a String, including
 * counts such as good_count and comment_count and flags such as is_fav, is_up and is_recommend, so
 * callers parse or compare text themselves. ImageBean is a non-static inner class, so each
 * instance is tied to an enclosing FormationInfoBean. Fields that were never set read as null.
 */
package com.pelrodex.blct.formation.entity;

import java.util.List;

public class FormationInfoBean {

    private String id; //阵容id
    private String status; //阵容状态
    private String title; //阵容标题
    private String content; //阵容内容
    private String create_time; //创建时间
    private String formation_code; //阵容码
    private String from_source; //阵容来源
    private String level; //段位
    private String post_id;
    /**
     * The reject and shield reasons are separate fields, and nothing here links either one to the
     * value of status.
     */
    private String reject_reason;
    private String share_url;
    private String shield_reason;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String certification_describes;
    private String certification_title;
    private String comment_count;
    /**
     * Held as a String here, while FormationCommentBean keeps good_count as an int, so code moving
     * values between the two must convert; null means never set.
     */
    private String good_count;
    private String hot_point;
    /**
     * These three flags are Strings rather than booleans. Their getters are named getIs_ rather
     * than isIs_, unlike the boolean flags in FormationCommentBean.
     */
    private String is_fav;
    private String is_recommend;
    private String is_up;
    /**
     * Stored and returned by reference, so changes made to the list after setImageUrls show
     * through getImageUrls.
     */
    private List<ImageBean> imageUrls;
    private String layout_tag_str;

    public String getAvatar_url() {
        return avatar_url;
    }

    /**
     * Reads camp_mode, which is declared just below among the methods; Java lets a method use a
     * field declared later in the class body.
     */
    public String getCamp_mode() {
        return camp_mode;
    }

    /**
     * Declared apart from the other fields but otherwise the same: null until setCamp_mode is
     * called.
     */
    private String camp_mode; //游戏模式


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

    public List<ImageBean> getImageUrls() {
        return imageUrls;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getIs_up() {
        return is_up;
    }

    public String getLayout_tag_str() {
        return layout_tag_str;
    }

    public String getLevel() {
        return level;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getShare_url() {
        return share_url;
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

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCamp_mode(String camp_mode) {
        this.camp_mode = camp_mode;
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

    public void setImageUrls(List<ImageBean> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public void setLayout_tag_str(String layout_tag_str) {
        this.layout_tag_str = layout_tag_str;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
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
     * Non-static inner class, so creating one needs an enclosing FormationInfoBean, written as
     * outer.new ImageBean(), and each instance keeps a reference to that outer bean.
     * FormationFilterBean's nested classes are static and have no such tie.
     */
    public class ImageBean{

        private String image_url;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }
}
