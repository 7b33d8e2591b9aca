package com.tencent.mtt.game.base.wup;

/** The host's token a request carries: its login type, the token and the host's app id. */
public class WupToken {
    public int type;
    public String token;
    public String appId;
}
