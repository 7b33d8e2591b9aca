/*
 * Carries one token refresh to a worker thread: run hands open id, open key and pf (empty strings
 * when absent) to the service, with a callback wrapper tagged refresh_token and the whole argument
 * as text.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_refresh_token on the worker. */
class RefreshTokenTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    RefreshTokenTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getService().doRefreshToken(arg.optString("qbOpenId"), arg.optString("qbOpenKey"), arg.optString("pf"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "refresh_token"), arg.toString());
    }
}
