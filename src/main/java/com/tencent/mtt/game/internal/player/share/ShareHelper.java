/*
 * Passes a game's shortcut and share requests to the host's player service. The host's answers are
 * turned into CreateShortCutResult and ShareResult objects for the caller. Both methods parse
 * their JSON request text first.
 */
package com.tencent.mtt.game.internal.player.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/** Share and desktop shortcut of a game, done by the host. */
public class ShareHelper {

    /** requestString: {gameName, url, gameId}; a shortcut that is there already is not made twice. */
    public static void createShortcut(Context context, IGamePlayerDefaultServiceClient client, String shortCutId,
                                      Bitmap icon, final ValueCallback callback, String requestString) {
        // The checks run in a fixed order, and each one answers at once: no service, a host that
        // cannot make shortcuts, a request lacking gameId or url, and then a shortcut that already
        // exists, which counts as success.
        if (client == null) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available"));
            return;
        }
        if (!client.canCreateShortcut()) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_FAILED, "not supported"));
            return;
        }
        JSONObject req;
        try {
            // Malformed request text becomes an empty object, which then fails the gameId and url
            // check with RET_PARAM_ERROR.
            req = new JSONObject(requestString);
        } catch (JSONException e) {
            req = new JSONObject();
        }
        String gameId = req.optString("gameId");
        String url = req.optString("url");
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(url)) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_PARAM_ERROR, "no game"));
            return;
        }
        if (client.isGameShortcutExist(gameId)) {
            callback.onReceiveValue(new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_SUCCESS, "exists"));
            return;
        }
        // A non-empty shortCutId becomes the shortcut's label. Otherwise the request's gameName is
        // used, which may be empty.
        String name = TextUtils.isEmpty(shortCutId) ? req.optString("gameName") : shortCutId;
        client.createShortcut(gameId, name, icon, url, new ValueCallback() {
            @Override
            public void onReceiveValue(Object done) {
                // Only Boolean.TRUE from the host counts as made. False, null or any other value
                // gives RET_FAILED.
                callback.onReceiveValue(Boolean.TRUE.equals(done)
                        ? new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_SUCCESS, "")
                        : new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_FAILED, "failed"));
            }
        });
    }

    /** option: the game's whole share request {url, title, description, imgUrl, ...}; targetType: the app asked for. */
    public static void share(Context context, IGamePlayerDefaultServiceClient client, String shareId, String shareTitle,
                             String shareSummary, String shareTargetUrl, String shareExtendedImgUrl, String imgUrl,
                             final int targetType, final ValueCallback callback, String option) {
        if (client == null) {
            answer(callback, new IGamePlayerService.ShareResult(GameResultCode.RET_SERVICE_UNAVAILABLE, targetType));
            return;
        }
        JSONObject info;
        try {
            // Malformed option text is sent to the host as an empty object rather than failing
            // here.
            info = new JSONObject(option);
        } catch (JSONException e) {
            info = new JSONObject();
        }
        client.share(info, new ValueCallback() {
            @Override
            public void onReceiveValue(Object code) {
                // The host's Integer code is passed on as it is, and any other answer becomes
                // RET_FAILED. The requested targetType is echoed in the result either way.
                answer(callback, new IGamePlayerService.ShareResult(code instanceof Integer ? (Integer) code : GameResultCode.RET_FAILED, targetType));
            }
        });
    }

    private static void answer(ValueCallback callback, Object result) {
        // With a null callback, share sends the request to the host and ignores the answer.
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
