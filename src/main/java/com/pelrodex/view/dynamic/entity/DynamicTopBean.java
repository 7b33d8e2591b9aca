/*
 * Holds the id, title and game alias of a pinned post, read and written only through plain
 * accessors. It is Serializable, so it can be put in an Intent or a Bundle.
 */
package com.pelrodex.view.dynamic.entity;

/** A post pinned above a circle's feed. */
public class DynamicTopBean implements java.io.Serializable {
    private String id;
    private String title;
    private String game_alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }
}
