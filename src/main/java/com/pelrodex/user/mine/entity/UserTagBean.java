/*
 * Holds one user tag as two ints and three strings, each with a plain getter and setter that store
 * or return the value as given. Nothing is checked or derived, so an unset string reads as null
 * and an unset int as 0.
 */
package com.pelrodex.user.mine.entity;

public class UserTagBean {
    private int tagType;
    private String gameCardName;
    private String game_alias;
    private String card_label;
    private int certification_title;

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getGameCardName() {
        return gameCardName;
    }

    public void setGameCardName(String gameCardName) {
        this.gameCardName = gameCardName;
    }

    public String getGame_alias() {
        return game_alias;
    }

    public void setGame_alias(String game_alias) {
        this.game_alias = game_alias;
    }

    public String getCard_label() {
        return card_label;
    }

    public void setCard_label(String card_label) {
        this.card_label = card_label;
    }

    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }
}
