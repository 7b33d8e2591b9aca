package com.tencent.mtt.game.base.model;

/** What the player tells the game server when it launches a game. */
public class GameLaunchParams {
    public String gameId;
    public long cachedSize;
    public long lastTipsTime;
    public int launchType;
}
