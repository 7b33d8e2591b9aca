package com.pelrodex.moments.label.entity;

import java.io.Serializable;

/** A label (tag) of a game's circle: posts carry up to three of them. */
public class LabelDetailBean implements Serializable {
    private String id;
    private String title;
    private String game_alias;
    private String game_name;
    private String dynamic_count;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getDynamic_count() {
        return dynamic_count;
    }
}
