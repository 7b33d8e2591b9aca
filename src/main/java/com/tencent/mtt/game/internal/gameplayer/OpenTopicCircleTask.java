/*
 * Opens the game's topic circle from a worker thread; the shared CircleConfigManager is pointed at
 * this controller and its current game on every run, before the fetch.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.ui.hover.CircleConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/** x5GamePlayer_open_topicCircle on the worker: asks the game server for the game's circle and opens it. */
class OpenTopicCircleTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final ValueCallback callback;

    OpenTopicCircleTask(GameEngineRuntimeProxy proxy, ValueCallback callback) {
        this.proxy = proxy;
        this.callback = callback;
    }

    @Override
    public void run() {
        CircleConfigManager manager = CircleConfigManager.getInstance();
        manager.setGamePlayer(proxy.controller);
        manager.setGameId(proxy.controller.getGameInfo().gameId);
        manager.fetchCircleConfig();
        // The callback, if any, gets result 0 once fetchCircleConfig returns; the code does not
        // look at the fetch's outcome.
        if (callback != null) {
            try {
                callback.onReceiveValue(new JSONObject().put("result", 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
