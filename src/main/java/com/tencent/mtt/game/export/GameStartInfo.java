package com.tencent.mtt.game.export;

/**
 * What the host knows of a game when it starts it: the game's id, the channel that asked for it
 * and whether it runs against the sandbox (test) servers (sandboxEnv 1).
 */
public class GameStartInfo {
    public String gameId;
    public String channel = "";
    public String extra = "";
    public int sandboxEnv;
}
