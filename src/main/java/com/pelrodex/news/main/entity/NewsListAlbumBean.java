/*
 * Holds one album group of a news list and its albums as plain data, with getters and setters and
 * no other logic. The group keeps its albums in collections, a list of the nested
 * NewsListAlbumDetailBean, and each album carries its own game_alias next to the group's. Both
 * classes are Serializable without a declared serialVersionUID, so adding, removing or retyping a
 * field changes the computed one, and copies serialized before the change no longer read back.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of albums shown as one row of a news list.
 */
public class NewsListAlbumBean implements Serializable {
    private String group_name;
    private String game_alias;
    private String cover_shape;
    /**
     * Stored and returned by reference, not copied: a caller that edits the returned list edits
     * this bean's albums. It stays null until set, which read sites must tell apart from an empty
     * list.
     */
    private List<NewsListAlbumDetailBean> collections;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getCover_shape() {
        return cover_shape;
    }

    public void setCover_shape(String cover_shape) {
        this.cover_shape = cover_shape;
    }

    public List<NewsListAlbumDetailBean> getCollections() {
        return collections;
    }

    public void setCollections(List<NewsListAlbumDetailBean> collections) {
        this.collections = collections;
    }

    /**
     * One album of the group.
     */
    public static class NewsListAlbumDetailBean implements Serializable {
        private String id;
        private String name;
        private String cover_image_url;
        private String game_alias;
        /**
         * A primitive long, so an album whose time was never set reads as 0 rather than null, and
         * 0 can't be told from a real 0.
         */
        private long update_time;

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

        public String getCover_image_url() {
            return cover_image_url;
        }

        public void setCover_image_url(String cover_image_url) {
            this.cover_image_url = cover_image_url;
        }

        public String getGame_alias() {
            return game_alias;
        }

        public void setGame_alias(String game_alias) {
            this.game_alias = game_alias;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }
    }
}
