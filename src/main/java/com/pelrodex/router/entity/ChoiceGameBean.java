/*
 * Holds one game's id, name, alias, image URL, image path and a selected flag, each with a plain
 * getter and setter. Only selected is a boolean, reading false until setSelected(true); the others
 * are Strings that read null until set.
 */
package com.pelrodex.router.entity;

/**
 * A game the user can follow: from the preset asset, the cache or the server.
 */
public class ChoiceGameBean {
    private String id;
    private String game_name;
    private String game_alias;
    private String game_img_url;
    /**
     * game_img_path is kept separate from game_img_url, and setting one leaves the other as it
     * was.
     */
    private String game_img_path;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getGame_img_url() {
        return game_img_url;
    }

    public void setGame_img_url(String game_img_url) {
        this.game_img_url = game_img_url;
    }

    public String getGame_img_path() {
        return game_img_path;
    }

    public void setGame_img_path(String game_img_path) {
        this.game_img_path = game_img_path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
