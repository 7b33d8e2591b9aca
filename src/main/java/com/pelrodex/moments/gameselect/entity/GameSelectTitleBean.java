package com.pelrodex.moments.gameselect.entity;

import java.io.Serializable;

/** A section title of the game picker ("我的关注", "其他游戏"). */
public class GameSelectTitleBean implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
