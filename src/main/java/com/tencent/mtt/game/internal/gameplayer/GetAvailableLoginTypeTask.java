/*
 * Carries one engine request to a worker thread: run passes the csInfo field, a callback wrapper
 * tagged getAvailableLoginType and the whole argument as text to the player's service; an absent
 * csInfo goes as an empty string.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_getAvailableLoginType on the worker. */
class GetAvailableLoginTypeTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    GetAvailableLoginTypeTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getService().doGetAvailableLoginType(arg.optString("csInfo"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "getAvailableLoginType"), arg.toString());
    }
}
