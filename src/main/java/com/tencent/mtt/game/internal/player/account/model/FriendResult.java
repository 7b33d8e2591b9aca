package com.tencent.mtt.game.internal.player.account.model;

/** The game server's code and message for a friends request. */
public class FriendResult {
    public final int code;
    public final String message;

    public FriendResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
