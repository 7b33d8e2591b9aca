/*
 * Describes one tool entry: its name, a cover given either as a URL field or as an image path, a
 * login field, a red_dot number, and a redirect type and target. All values are plain stored
 * fields with no checks. They start null, or zero for the int.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;

/**
 * A tool entry above a news list.
 */
public class EnterConfigBean implements Serializable {
    private String enter_name;
    private String enter_cover_url;
    /**
     * Camel case, unlike the snake_case fields around it; it sits beside enter_cover_url and is
     * set independently of it.
     */
    private String imagePath;
    /**
     * Held as a String rather than a boolean, so readers have to compare its text, and it is null
     * when never set.
     */
    private String login;
    /**
     * An int, so an entry that never had it set reads as 0.
     */
    private int red_dot;
    private String redirect_type;
    /**
     * Set independently of redirect_type, so a pairing that makes no sense is stored without
     * complaint.
     */
    private String redirect_uri;

    public String getEnter_name() {
        return enter_name;
    }

    public void setEnter_name(String enter_name) {
        this.enter_name = enter_name;
    }

    public String getEnter_cover_url() {
        return enter_cover_url;
    }

    public void setEnter_cover_url(String enter_cover_url) {
        this.enter_cover_url = enter_cover_url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getRed_dot() {
        return red_dot;
    }

    public void setRed_dot(int red_dot) {
        this.red_dot = red_dot;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }
}
