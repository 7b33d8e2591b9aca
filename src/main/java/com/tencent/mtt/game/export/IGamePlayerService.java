/*
 * Contract between the player and the service that serves a running game's account, pay, share,
 * shortcut and info requests, plus the JSON result types those requests answer with. Result,
 * ShareResult and their subclasses each build a fresh JSONObject in composeJSON for the game.
 */
package com.tencent.mtt.game.export;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * What the player asks of its service: account, pay, share and shortcut requests of the running
 * game. Each answer reaches the ValueCallback as a Jsonifyable result.
 */
public interface IGamePlayerService {

    void doLogin(String openId, String openKey, String pf, String pfKey, ValueCallback valueCallback, String reqStr);

    void doRefreshToken(String openId, String openKey, String pf, ValueCallback valueCallback, String reqStr);

    void doLogout(String openId, String openKey, String pf, ValueCallback valueCallback, String reqStr);

    void doGetFriendIds(String openId, String mOpenId, String openKeyType, String reqStr, ValueCallback valueCallback, String option);

    void doPay(String openId, String openKey, String pf, String pfKey, String aid, String serverId, int regionId,
               long ts, String payItem, ValueCallback valueCallback, String option);

    void onGameStart(GameStartInfo gameInfo);

    GameStartInfo getRunningGameInfo();

    boolean canVisitUserCenter();

    boolean canCreateShortcut();

    boolean isGameShortcutExist(String shortCutId);

    void doCreateShortCut(String shortCutId, Bitmap shortCutIcon, ValueCallback valueCallback, String requestString);

    void doShare(String shareId, String shareTitle, String shareSummary, String shareTargetUrl, String shareExtendedImgUrl,
                 String imgUrl, int targetType, ValueCallback valueCallback, String option);

    void doGetUserInfo(String openId, String openKey, String pf, ValueCallback valueCallback, String reqStr);

    void doGetAvailableLoginType(String csInfo, ValueCallback valueCallback, String option);

    /** A result the game receives as JSON. */
    interface Jsonifyable {
        JSONObject composeJSON() throws JSONException;
    }

    /** result code, message and the request's own data (login, pay, user info, ...). */
    class Result implements Jsonifyable {
        public final int result;
        public final String msg;
        public final JSONObject data;

        public Result(int result, String msg, JSONObject data) {
            this.result = result;
            this.msg = msg;
            this.data = data;
        }

        public JSONObject composeJSON() throws JSONException {
            // data is copied through its text form, so adding result and msg never changes the
            // caller's object; those keys overwrite same-named ones, e.g. data {"billno":"b1"},
            // result 0, msg "ok" gives {"billno":"b1","result":0,"msg":"ok"}.
            JSONObject json = data == null ? new JSONObject() : new JSONObject(data.toString());
            json.put("result", result);
            // org.json's put removes the key when the value is null, so a null msg leaves no msg
            // key at all.
            json.put("msg", msg);
            return json;
        }
    }

    class CreateShortCutResult extends Result {
        public CreateShortCutResult(int result, String msg) {
            // No data, so the JSON holds only result and msg.
            super(result, msg, null);
        }
    }

    class ShareResult implements Jsonifyable {
        public final int result;
        public final int toApp;

        public ShareResult(int result, int toApp) {
            this.result = result;
            this.toApp = toApp;
        }

        /**
         * Unlike Result, there is no msg here: only result and toApp.
         */
        public JSONObject composeJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("toApp", toApp);
            return json;
        }
    }

    class GetFriendIdsResult extends Result {
        /**
         * Raw List; its elements go into the JSON array as they are.
         */
        public final List friendIds;

        public GetFriendIdsResult(int result, String msg, List friendIds) {
            super(result, msg, null);
            this.friendIds = friendIds;
        }

        public JSONObject composeJSON() throws JSONException {
            JSONObject json = super.composeJSON();
            // A null list is sent as an empty array, so friendIds is always present; e.g.
            // ["a","b"] becomes friendIds:["a","b"] next to result and msg.
            json.put("friendIds", new JSONArray(friendIds == null ? new java.util.ArrayList() : friendIds));
            return json;
        }
    }
}
