/*
 * Answers a game's account calls using the host's player service and the AccountManager registry.
 * login asks the host for its user and token and registers the resulting player, and refreshToken
 * replaces a known player's key with the host's current token. getUserInfo and logout only read or
 * drop registry entries. Every answer is an IGamePlayerService.Result, and a null callback gets
 * nothing.
 */
package com.tencent.mtt.game.internal.player.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in of a game's player through the host: the host user (uin) becomes a player of the game
 * with an open id of its own for each game (MD5 of game id and uin) and the host's token as key.
 */
public class LoginHelper {

    private static void answer(ValueCallback callback, int result, String msg, JSONObject data) {
        if (callback != null) {
            callback.onReceiveValue(new IGamePlayerService.Result(result, msg, data));
        }
    }

    private static JSONObject json(GameUserInfo user) {
        try {
            return user.toJson();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void login(Context context, IGamePlayerDefaultServiceClient client, String openId, String openKey,
                             String pf, String pfKey, final ValueCallback callback, String reqStr, final GameStartInfo startInfo) {
        if (client == null) {
            answer(callback, GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null);
            return;
        }
        // A player already signed in with the same key is answered from the registry without
        // asking the host again.
        GameUserInfo known = AccountManager.getInstance().getUserInfo(openId);
        if (known != null && TextUtils.equals(known.qbOpenKey, openKey)) {
            answer(callback, GameResultCode.RET_SUCCESS, "", json(known));
            return;
        }
        // A missing or malformed request is read as empty, so appid falls back to the start info's
        // game id, or to an empty string when there is no start info.
        JSONObject req;
        try {
            req = new JSONObject(reqStr);
        } catch (Exception e) {
            req = new JSONObject();
        }
        final String appId = req.optString("appid", startInfo == null ? "" : startInfo.gameId);
        client.login(req, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // Anything but a JSONObject from the host means its user is not signed in, and
                // nothing is registered.
                if (!(value instanceof JSONObject)) {
                    answer(callback, GameResultCode.RET_NEED_LOGIN, "not logged in", null);
                    return;
                }
                JSONObject host = (JSONObject) value;
                GameUserInfo user = new GameUserInfo();
                user.appId = appId;
                user.tencentUin = host.optString("uin");
                user.loginType = GameUserInfo.loginTypeOf(host.optString("loginType"));
                // The open id hashes the app id and uin joined by an underscore: app id g1 and uin
                // 42 hash g1_42. One host user therefore gets a separate id in each game and the
                // same id on every login to it.
                user.qbOpenId = CryptoUtils.hash(appId + "_" + user.tencentUin);
                user.qbOpenKey = host.optString("token");
                user.nickName = host.optString("nickName");
                user.avatarUrl = host.optString("avatarUrl");
                // Saving replaces any earlier entry under the same open id, so this login's token
                // becomes the only key accepted for the player.
                AccountManager.getInstance().saveUserInfo(user);
                answer(callback, GameResultCode.RET_SUCCESS, "", json(user));
            }
        });
    }

    /** A new key for the player from the host's current token. */
    public static void refreshToken(IGamePlayerDefaultServiceClient client, String openId, String openKey, String pf,
                                    final ValueCallback callback, String reqStr, GameStartInfo startInfo) {
        // Only a registered player can refresh, and the key passed in is not compared, since the
        // new key comes from the host.
        final GameUserInfo user = AccountManager.getInstance().getUserInfo(openId);
        if (user == null) {
            answer(callback, GameResultCode.RET_NEED_RELOGIN, "need relogin", null);
            return;
        }
        getAuthToken(client, user.getLoginTypeString(), user.tencentUin, new ValueCallback() {
            @Override
            public void onReceiveValue(Object token) {
                if (!(token instanceof String) || TextUtils.isEmpty((String) token)) {
                    answer(callback, GameResultCode.RET_NEED_RELOGIN, "need relogin", null);
                    return;
                }
                // This is the object the registry holds, so the new key applies there at once, and
                // the previous key stops matching in getUserInfo and in PayRequester.pay.
                user.qbOpenKey = (String) token;
                answer(callback, GameResultCode.RET_SUCCESS, "", json(user));
            }
        });
    }

    public static void logout(JSONObject req, ValueCallback callback) {
        // A request without qbOpenId removes nothing, and logout reports success either way.
        AccountManager.getInstance().removeUserInfo(req.optString("qbOpenId"));
        answer(callback, GameResultCode.RET_SUCCESS, "", null);
    }

    public static void getUserInfo(IGamePlayerDefaultServiceClient client, String openId, String openKey, String pf,
                                   ValueCallback callback, String reqStr) {
        GameUserInfo user = AccountManager.getInstance().getUserInfo(openId);
        if (user == null) {
            answer(callback, GameResultCode.RET_NEED_RELOGIN, "need relogin", null);
        } else if (!TextUtils.equals(user.qbOpenKey, openKey)) {
            answer(callback, GameResultCode.RET_NEED_REFRESH_TOKEN, "need refresh token", null);
        } else {
            answer(callback, GameResultCode.RET_SUCCESS, "", json(user));
        }
    }

    public static void getAvailableLoginType(Context context, IGamePlayerDefaultServiceClient client, String csInfo,
                                             ValueCallback callback, String option) {
        if (client == null) {
            answer(callback, GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // The host's login types go into loginTypes as a JSON array. If that fails, the call
            // still reports success, with data lacking the key.
            data.put("loginTypes", new JSONArray(java.util.Arrays.asList(client.getAvailableLoginTypes())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answer(callback, GameResultCode.RET_SUCCESS, "", data);
    }

    /** The host's current token (a String, or null) for the host user uin. */
    public static void getAuthToken(IGamePlayerDefaultServiceClient client, String loginType, String uin, ValueCallback callback) {
        // Without a client the callback hears null at once, and the token callbacks in this
        // package treat null as a need to relogin.
        if (client == null) {
            callback.onReceiveValue(null);
            return;
        }
        client.getAuthToken(loginType, uin, callback);
    }
}
