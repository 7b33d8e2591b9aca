package com.pelrodex.blct.entity;

import java.io.Serializable;

/**
 * Every field, including create_time and status, is a raw String with no validation or default,
 * and any field may be null.
 */
public class UserCreateTribeStatue implements Serializable {
    private String background_icon;
    private String badge_url;
    private String create_time;
    private String icon;
    private String id;
    private String location;
    private String name;
    private String reject_reason;
    private String status;
    private String uk_label;

    /**
     * Accessor names keep the underscored field names. If a field is renamed, rename its getter
     * and setter the same way so all three still match.
     */
    public String getBackground_icon () {
        return this.background_icon;
    }

    public String getBadge_url () {
        return this.badge_url;
    }

    public String getCreate_time () {
        return this.create_time;
    }

    public String getIcon () {
        return this.icon;
    }

    public String getId () {
        return this.id;
    }

    public String getLocation () {
        return this.location;
    }

    public String getName () {
        return this.name;
    }

    public String getReject_reason () {
        return this.reject_reason;
    }

    public String getStatus () {
        return this.status;
    }

    public String getUk_label () {
        return this.uk_label;
    }

    public void setBackground_icon ( String str ) {
        this.background_icon = str;
    }

    public void setBadge_url ( String str ) {
        this.badge_url = str;
    }

    public void setCreate_time ( String str ) {
        this.create_time = str;
    }

    public void setIcon ( String str ) {
        this.icon = str;
    }

    public void setId ( String str ) {
        this.id = str;
    }

    public void setLocation ( String str ) {
        this.location = str;
    }

    public void setName ( String str ) {
        this.name = str;
    }

    public void setReject_reason ( String str ) {
        this.reject_reason = str;
    }

    public void setStatus ( String str ) {
        this.status = str;
    }

    public void setUk_label ( String str ) {
        this.uk_label = str;
    }
}
