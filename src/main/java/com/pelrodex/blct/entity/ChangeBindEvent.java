/*
 * Carries one result as a success flag plus a player tag. The sole constructor sets both, and
 * setters can change them later.
 */
package com.pelrodex.blct.entity;

/**
 * 通过EventBus 传递view层建卡绑卡成功消息
 */

public class ChangeBindEvent {
    private boolean is_success;
    private String player_tag;

    public ChangeBindEvent(boolean is_success, String player_tag) {
        this.is_success = is_success;
        this.player_tag = player_tag;
    }

    public String getPlayer_tag() {
        return player_tag;
    }

    /**
     * Getter name follows the field is_success, giving the doubled isIs_success.
     */
    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public void setPlayer_tag(String player_tag) {
        this.player_tag = player_tag;
    }
}
