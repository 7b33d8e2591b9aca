/*
 * Carries a share request to a worker thread: run gives the whole argument to the share manager,
 * wrapping the callback tagged share, or passing null when the engine gave none.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_share on the worker. */
class ShareTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject arg;
    final ValueCallback callback;

    ShareTask(GameEngineRuntimeProxy proxy, JSONObject arg, ValueCallback callback) {
        this.proxy = proxy;
        this.arg = arg;
        this.callback = callback;
    }

    @Override
    public void run() {
        proxy.controller.getShareManager().share(arg,
                callback == null ? null : new GameEngineRuntimeProxy.JsonCallback(callback, "share"));
    }
}
