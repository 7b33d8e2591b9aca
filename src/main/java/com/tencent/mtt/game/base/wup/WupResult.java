package com.tencent.mtt.game.base.wup;

import java.util.List;

/** The game server's answer: the player's open id and the open ids of the friends who play. */
public class WupResult {
    public String openId;
    public List<String> friendIds;
}
