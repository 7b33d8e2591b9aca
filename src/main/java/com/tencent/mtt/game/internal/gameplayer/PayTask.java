/*
 * Carries one payment request to a worker thread, handing the account fields, the order fields and
 * the full argument text to the service with a callback wrapper tagged pay.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_pay on the worker: the order {appid, serverId, regionId, ts, payItem} goes to the service. */
class PayTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    PayTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Absent strings become empty and an absent regionId 0; an absent ts becomes the current
        // time in whole seconds, e.g. 5,000,999 ms gives 5000.
        proxy.controller.getService().doPay(arg.optString("qbOpenId"), arg.optString("qbOpenKey"), arg.optString("pf"),
                arg.optString("pfKey"), arg.optString("appid"), arg.optString("serverId"), arg.optInt("regionId"),
                arg.optLong("ts", System.currentTimeMillis() / 1000), arg.optString("payItem"),
                new GameEngineRuntimeProxy.JsonCallback(callback, "pay"), arg.toString());
    }
}
