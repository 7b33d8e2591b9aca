/*
 * Holds one change entry: its time, text, game version, like count, id and an is_up flag. The
 * snake_case field names are what Gson matches to JSON keys, so renaming one stops that value from
 * being read. Serializable lets the bean be put in a Bundle.
 */
package com.pelrodex.zzq.chess.entity;

import java.io.Serializable;

/**
 * Answer of the ChessChangedBean api (see the net helper), as Gson reads it.
 */
public class ChessChangedBean implements Serializable {
    private String change_time;
    private String content;
    private String game_version;
    /**
     * Left at 0 when the JSON has no such key, just as is_up is left false.
     */
    private int good_count;
    private String id;
    private boolean is_up;

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isIs_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }
}
