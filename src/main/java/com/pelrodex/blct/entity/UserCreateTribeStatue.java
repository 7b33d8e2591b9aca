/*
 * Carries one user-submitted tribe record as ten String fields, each with a plain getter and
 * setter that store and return the value unchanged. Fields and accessors keep their underscore
 * spelling, such as getReject_reason, so anything that maps by field or bean-property name sees
 * exactly these names, and renaming one changes that mapping.
 */
package com.pelrodex.blct.entity;

import java.io.Serializable;

public class UserCreateTribeStatue implements Serializable {
    private String background_icon;
    private String badge_url;
    /**
     * The creation time is kept as an unparsed string, and no format is checked here.
     */
    private String create_time;
    private String icon;
    private String id;
    private String location;
    private String name;
    /**
     * Held as plain text alongside status. Nothing here ties the two together, so a reason can be
     * set whatever status holds.
     */
    private String reject_reason;
    private String status;
    private String uk_label;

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

    public void setBackground_icon ( String background_icon ) {
        this.background_icon = background_icon;
    }

    public void setBadge_url ( String badge_url ) {
        this.badge_url = badge_url;
    }

    public void setCreate_time ( String create_time ) {
        this.create_time = create_time;
    }

    public void setIcon ( String icon ) {
        this.icon = icon;
    }

    public void setId ( String id ) {
        this.id = id;
    }

    public void setLocation ( String location ) {
        this.location = location;
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public void setReject_reason ( String reject_reason ) {
        this.reject_reason = reject_reason;
    }

    public void setStatus ( String status ) {
        this.status = status;
    }

    public void setUk_label ( String uk_label ) {
        this.uk_label = uk_label;
    }
}
