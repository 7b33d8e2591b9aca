package com.tencent.mtt.game.base;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

/** The player's ads: the game server's ad shown on the splash, and the reports of clicks on it. */
public class AdManager {

    /** 1: the player shows the game server's ads. */
    public Object getAdSupport() {
        return 1;
    }

    public void reportAdClick(String adId) {
        GamePlayerStatistics.getInstance().statEvent(20, 0, -1, 0, "ad click " + adId);
    }
}
