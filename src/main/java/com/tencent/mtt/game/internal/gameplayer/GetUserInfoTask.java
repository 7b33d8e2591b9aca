/*
 * Carries one user-info request to a worker thread: run reads open id, open key and pf from the
 * argument (empty strings when absent) and hands them to the service with a callback wrapper
 * tagged getUserInfo and the full argument text.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_getUserInfo on the worker. */
class GetUserInfoTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    GetUserInfoTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getService().doGetUserInfo(arg.optString("qbOpenId"), arg.optString("qbOpenKey"), arg.optString("pf"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "getUserInfo"), arg.toString());
    }
}
