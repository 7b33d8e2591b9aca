package com.tencent.mtt.game.internal.gameplayer;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import org.json.JSONObject;

/** x5GamePlayer_send_to_desktop on the worker: a desktop shortcut of the game {gameName, url, gameId}. */
class SendToDesktopTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final JSONObject extraInfo;
    final Bitmap icon;
    final ValueCallback callback;

    SendToDesktopTask(GameEngineRuntimeProxy proxy, JSONObject extraInfo, Bitmap icon, ValueCallback callback) {
        this.proxy = proxy;
        this.extraInfo = extraInfo;
        this.icon = icon;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The request (name, url, id) travels as the request string of the shortcut.
        proxy.controller.getShareManager().sendToDesktop(extraInfo.optString("gameName"), extraInfo.toString(), icon, callback);
    }
}
