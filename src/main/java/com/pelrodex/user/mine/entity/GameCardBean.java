/*
 * Read-only card entry for one game: identity and art strings, card texts, an open flag, and a
 * nested CardInfoBean that carries only verify_status. Nothing in the class assigns these fields,
 * so strings read null, is_open reads false and card_info can be null; check it before calling
 * getVerify_status.
 */
package com.pelrodex.user.mine.entity;

public class GameCardBean {
    private String game_alias;
    private String game_name;
    private String game_icon;
    private String back_img;
    private String card_name;
    private String card_label;
    private boolean is_open;
    private CardInfoBean card_info;

    public String getGame_alias() {
        return game_alias;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getBack_img() {
        return back_img;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_label() {
        return card_label;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public CardInfoBean getCard_info() {
        return card_info;
    }

    public static class CardInfoBean {
        private String verify_status;

        public String getVerify_status() {
            return verify_status;
        }
    }
}
