/*
 * Read-only user row (user_id, nickname, avatar_small, signature, certification, frame id,
 * is_vip); is_black is the only field with a setter.
 */
package com.pelrodex.user.mine.entity;

public class UserListBean {
    private String user_id;
    private String nickname;
    private String avatar_small;
    private String signature;
    private String certification_title;
    private String userLogoFrameId;
    /**
     * is_vip is a String here, not an int as in MyCommentBean.
     */
    private String is_vip;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when unfilled; unboxing null
     * throws NullPointerException.
     */
    private Boolean is_black;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getSignature() {
        return signature;
    }

    public String getCertification_title() {
        return certification_title;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public Boolean getIs_black() {
        return is_black;
    }

    public void setIs_black(Boolean is_black) {
        this.is_black = is_black;
    }
}
