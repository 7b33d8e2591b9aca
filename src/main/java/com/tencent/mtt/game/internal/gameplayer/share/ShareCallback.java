package com.tencent.mtt.game.internal.gameplayer.share;

import android.webkit.ValueCallback;

/** The service's answer to a share, handed on to the game (when it asked for one). */
class ShareCallback implements ValueCallback {
    final ShareManager manager;
    final ValueCallback callback;

    ShareCallback(ShareManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
