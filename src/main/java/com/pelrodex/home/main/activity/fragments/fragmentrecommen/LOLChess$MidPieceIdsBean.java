/*
 * Holds one piece record with the same seven string fields as the other piece beans. It has only
 * plain getters and setters, with no checks or defaults.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

public class LOLChess$MidPieceIdsBean {

    /**
     * Every field stays null until set; the accessor names keep the snake_case spelling, such as
     * getPiece_nickname.
     */
    private String id;
    private String item_id;
    private String piece_nickname;
    private String piece_name;
    private String big_pic;
    private String cartoon_pic;
    private String quality_color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPiece_nickname() {
        return piece_nickname;
    }

    public void setPiece_nickname(String piece_nickname) {
        this.piece_nickname = piece_nickname;
    }

    public String getPiece_name() {
        return piece_name;
    }

    public void setPiece_name(String piece_name) {
        this.piece_name = piece_name;
    }

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public String getCartoon_pic() {
        return cartoon_pic;
    }

    public void setCartoon_pic(String cartoon_pic) {
        this.cartoon_pic = cartoon_pic;
    }

    public String getQuality_color() {
        return quality_color;
    }

    public void setQuality_color(String quality_color) {
        this.quality_color = quality_color;
    }
}
