package com.tencent.h5game.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Stand-in for the H5 game SDK's page interface (a host program that can't be had), given to the
 * game centre's page as "h5gamesdk": h5gamesdk.startGame(gameId) starts a game.
 */
public class H5GameJsInterface {
    private final Context context;

    public H5GameJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void startGame(String gameId) {
        H5GameBooter.startH5Game(context, gameId, "210701", "", false, null);
    }
}
