package com.tencent.mtt.game.export;

import android.view.View;

import org.json.JSONObject;

/**
 * The web view a web game runs in.
 */
public interface IGamePlayerWebViewProxy {

    /** Whether the web core is there and ready. */
    boolean loadWebEngine();

    View getView();

    /** Loads the game described by {gameId, gameName, runUrl, cacheUrl, cacheVersion, checksum}. */
    void loadGame(JSONObject game);

    /** Runs a "javascript:" url in the page. */
    void loadUrl(String url);

    void reload();

    void onPause();

    void onResume();

    void onStop();
}
