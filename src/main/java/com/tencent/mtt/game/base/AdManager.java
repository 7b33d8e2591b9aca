package com.tencent.mtt.game.base;

import com.tencent.mtt.game.base.model.AdItem;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;

/**
 * The ad the game server gave with the running game (shown on the player's splash), and the
 * reports of clicks on it.
 */
public class AdManager {
    private AdItem currentAd;

    public synchronized void setCurrentAd(AdItem ad) {
        currentAd = ad;
    }

    public synchronized AdItem getCurrentAd() {
        return currentAd;
    }

    /** 1: the player shows the game server's ads. */
    public Object getAdSupport() {
        return 1;
    }

    public void reportAdClick(String adId) {
        GamePlayerStatistics.getInstance().statEvent(20, 0, -1, 0, "ad click " + adId);
    }
}
