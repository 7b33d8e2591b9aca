package com.tencent.mtt.game.export;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * The player's side of a web view: where the page's x5GamePlayer_* calls go, and the game's
 * offline package.
 */
public interface IGamePlayerWebViewClient {

    /**
     * One call of the page on x5GamePlayer (method without the "x5GamePlayer_" prefix, its JSON
     * argument); the answer goes to callback. false when there is no such method or no game runs.
     */
    boolean dispatch(String method, String json, ValueCallback callback);

    /**
     * Makes the game's offline package {gameId, cacheUrl, cacheVersion, checksum} ready; the
     * callback gets the package's folder path, or null when it can't be had.
     */
    void prepareGameCache(JSONObject game, boolean silent, ValueCallback callback);
}
