/*
 * Read-only faction entry: id, title, role_icon and fav_time, all strings that read null when
 * absent.
 */
package com.pelrodex.user.mine.entity;

public class LSCSCollectionFactionListBean {
    private String id;
    private String title;
    private String role_icon;
    private String fav_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRole_icon() {
        return role_icon;
    }

    public String getFav_time() {
        return fav_time;
    }
}
