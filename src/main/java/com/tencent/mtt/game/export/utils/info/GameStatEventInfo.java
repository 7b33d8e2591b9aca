package com.tencent.mtt.game.export.utils.info;

/** One quality event of the player: what happened (type), its result and details. */
public class GameStatEventInfo {
    public int type;
    public int result;
    public int errCode = -1;
    public String expand = "";

    public static GameStatEventInfo createSuccessStatEvent(int type) {
        GameStatEventInfo ev = new GameStatEventInfo();
        ev.type = type;
        ev.result = 0;
        return ev;
    }
}
