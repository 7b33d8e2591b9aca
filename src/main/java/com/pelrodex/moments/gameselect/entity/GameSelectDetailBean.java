/*
 * Holds the game picker's two lists in a serializable bean. The lists can be replaced through
 * setters, while the games inside them are read-only. SelectGameViewModel uses those setters to
 * swap a null list for an empty one before it publishes the bean. Observers of its LiveData
 * therefore always get non-null lists. The two nested game types declare identical fields but
 * share no supertype, so code that handles both treats each one separately.
 */
package com.pelrodex.moments.gameselect.entity;

import java.io.Serializable;
import java.util.List;

/** The game picker's data: the games the user follows, then the others. */
public class GameSelectDetailBean implements Serializable {
    /**
     * Either list may be null as it arrives; SelectGameViewModel replaces a null list with an
     * empty one.
     */
    private List<FollowedGamesBean> followed_games;
    private List<OtherGamesBean> other_games;

    public List<FollowedGamesBean> getFollowed_games() {
        return followed_games;
    }

    public void setFollowed_games(List<FollowedGamesBean> followed_games) {
        this.followed_games = followed_games;
    }

    public List<OtherGamesBean> getOther_games() {
        return other_games;
    }

    public void setOther_games(List<OtherGamesBean> other_games) {
        this.other_games = other_games;
    }

    /** A followed game. */
    public static class FollowedGamesBean implements Serializable {
        /**
         * This type has the same fields as GameInfo, all Strings, and no setters, so a followed
         * game is only read as it arrives.
         */
        private String game_alias;
        private String game_name;
        private String game_tag_id;
        private String big_icon;
        private String small_icon;
        private String cover_url;
        private String users_count_num;
        /**
         * As in GameInfo and LabelListActivity, is_group is text that is compared with "1".
         */
        private String is_group;

        public String getGame_alias() {
            return game_alias;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_tag_id() {
            return game_tag_id;
        }

        public String getBig_icon() {
            return big_icon;
        }

        public String getSmall_icon() {
            return small_icon;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getUsers_count_num() {
            return users_count_num;
        }

        public String getIs_group() {
            return is_group;
        }

    }

    /** A game not followed. */
    public static class OtherGamesBean implements Serializable {
        /**
         * Its fields match FollowedGamesBean exactly, with no shared supertype, so a field added
         * to one has to be added to the other to keep them alike.
         */
        private String game_alias;
        private String game_name;
        private String game_tag_id;
        private String big_icon;
        private String small_icon;
        private String cover_url;
        private String users_count_num;
        private String is_group;

        public String getGame_alias() {
            return game_alias;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_tag_id() {
            return game_tag_id;
        }

        public String getBig_icon() {
            return big_icon;
        }

        public String getSmall_icon() {
            return small_icon;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getUsers_count_num() {
            return users_count_num;
        }

        public String getIs_group() {
            return is_group;
        }

    }
}
