package com.tencent.mtt.game.export.stat;

import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the player's events (type, result 0 ok / 1 failed / 2 started, error code, value,
 * message); the last 100 are kept.
 */
public class GamePlayerStatistics {
    private static GamePlayerStatistics instance;
    private final List<GameStatEventInfo> events = new ArrayList<>();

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
        ev.expand = value + ":" + msg;
        statGameQuality(ev);
    }

    public synchronized void statGameQuality(GameStatEventInfo ev) {
        Log.d("GamePlayerStatistics", "event " + ev.type + " result " + ev.result + " err " + ev.errCode + " " + ev.expand);
        events.add(ev);
        if (events.size() > 100) {
            events.remove(0);
        }
    }
}
