/*
 * Carries one third-party profile between screens as a Serializable bean of String fields with
 * plain getters and setters. Nothing is checked, so every field is null until it is set.
 */
package com.evvenix.share.entity;

import java.io.Serializable;

/**
 * A third-party sign-in's profile, handed to the login screen.
 */
public class ThirdLoginBean implements Serializable {
    private String nickname;
    private String openid;
    /**
     * The snake_case names third_name and third_token are repeated in their accessors, so renaming
     * a field means renaming its getter and setter as well.
     */
    private String third_name;
    private String third_token;
    private String avatar;
    /**
     * A String rather than a number or enum, so whatever value the sign-in result gives is stored
     * as it is.
     */
    private String sexual;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }
}
