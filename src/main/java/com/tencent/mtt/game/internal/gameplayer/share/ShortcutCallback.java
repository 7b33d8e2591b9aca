/*
 * Turns the service's shortcut answer into a JSONObject and passes it to the game's callback; with
 * no game callback the answer is dropped unconverted.
 */
package com.tencent.mtt.game.internal.gameplayer.share;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

/** The service's answer to a desktop shortcut, handed to the game as JSON. */
class ShortcutCallback implements ValueCallback {
    final ShareManager manager;
    final ValueCallback callback;

    ShortcutCallback(ShareManager manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        if (callback == null) {
            return;
        }
        JSONObject json;
        try {
            // A Jsonifyable answer is composed into JSON, any other value is cast as it is, so a
            // null answer reaches the game as null.
            json = value instanceof IGamePlayerService.Jsonifyable
                    ? ((IGamePlayerService.Jsonifyable) value).composeJSON() : (JSONObject) value;
        } catch (JSONException e) {
            // A failed compose still answers the game, with an empty object.
            json = new JSONObject();
        }
        callback.onReceiveValue(json);
    }
}
