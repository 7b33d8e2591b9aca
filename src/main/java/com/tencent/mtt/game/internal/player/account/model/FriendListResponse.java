package com.tencent.mtt.game.internal.player.account.model;

import java.util.List;

/** A friends answer: its code and message, the player's open id and the friends' open ids. */
public class FriendListResponse {
    public int code;
    public String message;
    public String openId;
    public List friendIds;
    public int statValue;

    public FriendListResponse(FriendResult result, String openId, List friendIds) {
        this.code = result.code;
        this.message = result.message;
        this.openId = openId;
        this.friendIds = friendIds;
        this.statValue = friendIds == null ? 0 : friendIds.size();
    }

    public String toString() {
        return "code " + code + " msg " + message + " friends " + statValue;
    }
}
