/*
 * Plain holder for one tribe in a list, with a getter and setter for each field and no checks or
 * derived values. Every field except has_message is a String and stays null until set.
 */
package com.pelrodex.common.entity;

/**
 * A tribe (clan) in a list: identity, badge, level, members and whether it has new messages.
 */
public class TribeListBean {
    /**
     * The id is kept as a string, so comparisons have to use equals rather than ==.
     */
    private String id;
    private String name;
    private String uk_label;
    private String icon;
    private String badge_url;
    private String background_icon;
    private String type;
    /**
     * Level, league level and member count are strings too; any numeric display or sorting has to
     * parse them and cope with null or non-numeric text.
     */
    private String level;
    private String league_level;
    private String people;
    /**
     * This is a primitive boolean, so a tribe built without setting it reads as having no new
     * messages.
     */
    private boolean has_message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUk_label() {
        return uk_label;
    }

    public void setUk_label(String uk_label) {
        this.uk_label = uk_label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getBackground_icon() {
        return background_icon;
    }

    public void setBackground_icon(String background_icon) {
        this.background_icon = background_icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLeague_level() {
        return league_level;
    }

    public void setLeague_level(String league_level) {
        this.league_level = league_level;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public boolean isHas_message() {
        return has_message;
    }

    public void setHas_message(boolean has_message) {
        this.has_message = has_message;
    }
}
