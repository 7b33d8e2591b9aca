/*
 * Holds the game tabs split into two lists by follow state. Both lists are null until set, and the
 * getters return the stored lists themselves, so changes made through them change this bean.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The followed and the other game tabs.
 */
public class AllGamesBean implements Serializable {
    /**
     * Null here is a different state from an empty list, so readers need to check for both.
     */
    private List<NewsTabBean> focused_game;
    private List<NewsTabBean> unfocused_game;

    public List<NewsTabBean> getFocused_game() {
        return focused_game;
    }

    public void setFocused_game(List<NewsTabBean> focused_game) {
        this.focused_game = focused_game;
    }

    public List<NewsTabBean> getUnfocused_game() {
        return unfocused_game;
    }

    public void setUnfocused_game(List<NewsTabBean> unfocused_game) {
        this.unfocused_game = unfocused_game;
    }
}
