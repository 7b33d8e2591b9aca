package com.pelrodex.view.dynamic.entity;

/** A label of posts (a topic tag): its id, name, game and number of posts. */
public class TagBean implements java.io.Serializable {
    private String id;
    private String name;
    private String game_alias;
    private String num;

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

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
