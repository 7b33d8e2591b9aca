/*
 * Carries one game's circle as a mutable serializable value, with a getter and a setter for each
 * field, so it can be filled field by field and then handed to another screen. Every field is a
 * String, including the visitor count and is_group. A caller therefore compares is_group with the
 * text "1" rather than as a number or boolean.
 */
package com.pelrodex.moments.gameselect.entity;

import java.io.Serializable;

/** One game's circle, as handed to CircleMainActivity: its alias, name, tag id, icons, cover, today's visitors and whether a post must carry a label (is_group "1"). */
public class GameInfo implements Serializable {
    private String game_alias;
    private String game_name;
    /**
     * These are the same eight fields, of the same types, as GameSelectDetailBean's nested game
     * beans, so a picked game can be copied into this type field for field.
     */
    private String game_tag_id;
    private String big_icon;
    private String small_icon;
    private String cover_url;
    /**
     * The visitor count is text, so any formatting or arithmetic on it is left to the caller.
     */
    private String users_count_num;
    private String is_group;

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

    public String getGame_tag_id() {
        return game_tag_id;
    }

    public void setGame_tag_id(String game_tag_id) {
        this.game_tag_id = game_tag_id;
    }

    public String getBig_icon() {
        return big_icon;
    }

    public void setBig_icon(String big_icon) {
        this.big_icon = big_icon;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getUsers_count_num() {
        return users_count_num;
    }

    public void setUsers_count_num(String users_count_num) {
        this.users_count_num = users_count_num;
    }

    public String getIs_group() {
        return is_group;
    }

    public void setIs_group(String is_group) {
        this.is_group = is_group;
    }
}
