/*
 * Carries one logout request to a worker thread: run hands open id, open key and pf (empty strings
 * when absent) to the service, with a callback wrapper tagged logout and the whole argument as
 * text.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_logout on the worker. */
class LogoutTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    LogoutTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getService().doLogout(arg.optString("qbOpenId"), arg.optString("qbOpenKey"), arg.optString("pf"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "logout"), arg.toString());
    }
}
