package com.tencent.mtt.game.base.model;

/** Asks the game server for a game's topic circle page. */
public class CircleRequest {
    public Header header;
    public String source;
    public String channel;
    public String gameId;

    public static class Header {
        public String guid;
        public String qua;
        public String stamp;
    }
}
