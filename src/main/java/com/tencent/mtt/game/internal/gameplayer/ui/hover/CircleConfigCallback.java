/*
 * Hands the game server's circle config to its manager as a JSON string; when the result cannot be
 * turned into JSON, the manager gets an empty string instead.
 */
package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.webkit.ValueCallback;

import org.json.JSONException;

/** Opens the topic circle the game server answered (CircleConfigResult) through the manager. */
class CircleConfigCallback implements ValueCallback {
    final CircleConfigManager manager;

    CircleConfigCallback(CircleConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(Object value) {
        try {
            manager.onCircleConfigResult(((CircleConfigManager.CircleConfigResult) value).toJson().toString());
        } catch (JSONException e) {
            manager.onCircleConfigResult("");
        }
    }
}
