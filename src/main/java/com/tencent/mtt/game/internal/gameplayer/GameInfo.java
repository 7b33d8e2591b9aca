/*
 * Parses the server's game object into fields with defaults, and writes back the subset used to
 * initialise the engine.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/** The running game as the game server describes it. */
public class GameInfo {
    public String gameId;
    public String gameName;
    public String gameIconUrl;
    public String runUrl;
    public String gameSchemeUrl;
    public String engineName;
    /** 0 portrait, 1 landscape. */
    public int orientation;
    public String cacheUrl;
    public int cacheVersion;
    public String checksum;
    /**
     * from never sets this, so it stays null until assigned.
     */
    public Bitmap gameIconBitmap;

    public static GameInfo from(JSONObject json) {
        GameInfo info = new GameInfo();
        // optString gives "" for missing keys, so absent strings become empty rather than null.
        info.gameId = json.optString("gameId");
        info.gameName = json.optString("gameName");
        info.gameIconUrl = json.optString("gameIconUrl");
        info.runUrl = json.optString("runUrl");
        info.gameSchemeUrl = json.optString("gameSchemeUrl", "x5gameplayer://game?gameId=" + info.gameId);
        // The server's key is engine, not engineName; when it is absent the default engine name is
        // used.
        info.engineName = json.optString("engine", "x5GamePlayer");
        info.orientation = json.optInt("orientation", 0);
        info.cacheUrl = json.optString("cacheUrl");
        info.cacheVersion = json.optInt("cacheVersion", 0);
        info.checksum = json.optString("checksum");
        return info;
    }

    /** What game_engine_init is given. */
    public JSONObject toJson() throws JSONException {
        // Leaves out the icon url, scheme url, engine name and bitmap.
        JSONObject json = new JSONObject();
        json.put("gameId", gameId);
        json.put("gameName", gameName);
        json.put("runUrl", runUrl);
        json.put("orientation", orientation);
        json.put("cacheUrl", cacheUrl);
        json.put("cacheVersion", cacheVersion);
        json.put("checksum", checksum);
        return json;
    }
}
