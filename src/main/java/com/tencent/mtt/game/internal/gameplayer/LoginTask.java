/*
 * Carries one login request to a worker thread: run reads open id, open key, pf and pfKey from the
 * argument, empty when absent, and hands them to the service with a callback wrapper tagged login
 * and the full argument text.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_login on the worker: signs the player in through the service. */
class LoginTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    LoginTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getService().doLogin(arg.optString("qbOpenId"), arg.optString("qbOpenKey"), arg.optString("pf"),
                arg.optString("pfKey"), new GameEngineRuntimeProxy.JsonCallback(callback, "login"), arg.toString());
    }
}
