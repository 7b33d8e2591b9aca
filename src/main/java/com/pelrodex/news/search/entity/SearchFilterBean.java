/*
 * Holds a category id, a display name and the category's games, each game carrying an alias and a
 * name. Both classes implement Serializable, and GamesBean must stay Serializable so that a
 * SearchFilterBean with games can be serialized whole.
 */
package com.pelrodex.news.search.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A search result category (tab), with the games it covers.
 */
public class SearchFilterBean implements Serializable {
    private String category_id;
    private String name;
    private ArrayList<GamesBean> games;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes games changes
     * this bean; it is null until setGames is called.
     */
    public ArrayList<GamesBean> getGames() {
        return games;
    }

    public void setGames(ArrayList<GamesBean> games) {
        this.games = games;
    }

    /**
     * A game of the category.
     */
    public static class GamesBean implements Serializable {
        private String game_alias;
        private String game_name;

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }
    }
}
