/*
 * Turns a game's pay call into a signed order for the host's billing and maps the host's answer
 * back to a result code. Checks run in order: service, then a signed-in player whose key matches,
 * then a non-empty pay item. The first failure answers at once, without calling the host.
 */
package com.tencent.mtt.game.internal.player.pay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.player.account.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's pay request: a signed-in player's order, signed with the player's key, goes to the
 * host's billing at the game's pay server; the game gets RET_SUCCESS only for a paid order,
 * RET_NOT_PAID otherwise.
 */
public class PayRequester {

    public static void pay(IGamePlayerDefaultServiceClient client, Context context, String openId, String openKey,
                           String pf, String pfKey, String aid, String serverId, int regionId, long ts, String payItem,
                           final ValueCallback callback, String option, GameStartInfo startInfo) {
        if (client == null) {
            answer(callback, GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available", null);
            return;
        }
        GameUserInfo user = AccountManager.getInstance().getUserInfo(openId);
        // The key must be the one the registry holds now. Once refreshToken has replaced it, the
        // old key gets RET_NEED_RELOGIN here, not a refresh hint.
        if (user == null || !TextUtils.equals(user.qbOpenKey, openKey)) {
            answer(callback, GameResultCode.RET_NEED_RELOGIN, "need relogin", null);
            return;
        }
        if (TextUtils.isEmpty(payItem)) {
            answer(callback, GameResultCode.RET_PARAM_ERROR, "payItem is empty", null);
            return;
        }
        JSONObject order = new JSONObject();
        try {
            // Only gameName and url are read from option. Option text that is malformed JSON ends
            // in RET_PARAM_ERROR before anything is sent.
            JSONObject req = new JSONObject(option);
            // An empty aid falls back to the app id the player signed in under.
            order.put("appId", TextUtils.isEmpty(aid) ? user.appId : aid);
            order.put("openId", openId);
            order.put("pf", pf);
            order.put("serverId", serverId);
            order.put("regionId", regionId);
            order.put("ts", ts);
            order.put("payItem", payItem);
            order.put("gameName", req.optString("gameName"));
            order.put("url", req.optString("url"));
            order.put("payServer", GameUtils.getGamePayServer(startInfo));
            // The signed text joins app id, open id, server id, region id, timestamp and pay item
            // with &, for example g1&o1&s1&2&100&gem. It uses the app id already chosen above, so
            // the fallback app id is the one signed.
            String signed = order.optString("appId") + "&" + openId + "&" + serverId + "&" + regionId + "&" + ts + "&" + payItem;
            order.put("sig", CryptoUtils.sign(openKey.getBytes(), signed.getBytes()));
        } catch (JSONException e) {
            answer(callback, GameResultCode.RET_PARAM_ERROR, "bad request", null);
            return;
        }
        client.pay(order, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // A host answer that is not a JSONObject is read as an empty bill, which ends as
                // not paid with an empty billno.
                JSONObject bill = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put("billno", bill.optString("billno"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing result counts as RET_NOT_PAID, and only a result equal to RET_SUCCESS
                // reports the order paid. Any other result carries the host's msg, or "not paid"
                // when there is none.
                if (bill.optInt("result", GameResultCode.RET_NOT_PAID) == GameResultCode.RET_SUCCESS) {
                    answer(callback, GameResultCode.RET_SUCCESS, "paid", data);
                } else {
                    answer(callback, GameResultCode.RET_NOT_PAID, bill.optString("msg", "not paid"), data);
                }
            }
        });
    }

    private static void answer(ValueCallback callback, int result, String msg, JSONObject data) {
        if (callback != null) {
            callback.onReceiveValue(new IGamePlayerService.Result(result, msg, data));
        }
    }
}
