/*
 * Lazily created singleton that turns event fields into a GameStatEventInfo and writes it as one
 * debug log line; nothing is stored or sent elsewhere.
 */
package com.tencent.mtt.game.export.stat;

import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

/**
 * The player's events (type, result 0 ok / 1 failed / 2 started, error code, value, message),
 * written to the player's log.
 */
public class GamePlayerStatistics {
    private static GamePlayerStatistics instance;

    public static synchronized GamePlayerStatistics getInstance() {
        if (instance == null) {
            instance = new GamePlayerStatistics();
        }
        return instance;
    }

    public void statEvent(int type, int result, int errCode, long value, String msg) {
        GameStatEventInfo ev = new GameStatEventInfo();
        ev.type = type;
        ev.result = result;
        ev.errCode = errCode;
        // value and msg are packed into expand as "value:msg", e.g. statEvent(20, 0, -1, 0, "ad
        // click a1") gives "0:ad click a1".
        ev.expand = value + ":" + msg;
        statGameQuality(ev);
    }

    public void statGameQuality(GameStatEventInfo ev) {
        Log.d("GamePlayerStatistics", "event " + ev.type + " result " + ev.result + " err " + ev.errCode + " " + ev.expand);
    }
}
