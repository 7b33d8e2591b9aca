package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_get_game_friends on the worker: the open ids of the player's friends in this game. */
class GetGameFriendsTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    GetGameFriendsTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        // (app id, open id, open id, open key): the service hands on app id, open id and open key.
        proxy.controller.getService().doGetFriendIds(arg.optString("appid"), arg.optString("qbOpenId"),
                arg.optString("qbOpenId"), arg.optString("qbOpenKey"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "get_game_friends"), arg.toString());
    }
}
