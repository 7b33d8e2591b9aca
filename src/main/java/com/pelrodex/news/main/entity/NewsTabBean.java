/*
 * Holds the data of one tab as plain fields with getters and setters and no other logic, and is
 * Serializable without a declared serialVersionUID, so changing a field changes the computed one.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;

/**
 * A game tab of the news home.
 */
public class NewsTabBean implements Serializable {
    private String id;
    private String name;
    /**
     * A single String rather than a list, so several aliases, if any, share one value.
     */
    private String game_aliases;
    private String focus_icon;
    private String unfocus_icon;
    /**
     * The three flags are primitive booleans, false until set, and independent of each other.
     * Setting is_selected on one tab does not clear it on any other tab.
     */
    private boolean is_new;
    private boolean is_reddot;
    private boolean is_selected;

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

    public String getGame_aliases() {
        return game_aliases;
    }

    public void setGame_aliases(String game_aliases) {
        this.game_aliases = game_aliases;
    }

    public String getFocus_icon() {
        return focus_icon;
    }

    public void setFocus_icon(String focus_icon) {
        this.focus_icon = focus_icon;
    }

    public String getUnfocus_icon() {
        return unfocus_icon;
    }

    public void setUnfocus_icon(String unfocus_icon) {
        this.unfocus_icon = unfocus_icon;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isIs_reddot() {
        return is_reddot;
    }

    public void setIs_reddot(boolean is_reddot) {
        this.is_reddot = is_reddot;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
