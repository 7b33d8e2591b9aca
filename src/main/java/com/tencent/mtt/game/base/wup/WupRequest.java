package com.tencent.mtt.game.base.wup;

/** A signed request of a game's player to the game server (the friends of a player). */
public class WupRequest {
    public String appId;
    public String qbOpenId;
    public String qbOpenKey;
    public String signature;
    public WupToken token;
}
