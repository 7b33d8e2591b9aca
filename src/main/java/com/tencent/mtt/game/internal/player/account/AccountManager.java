package com.tencent.mtt.game.internal.player.account;

import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The players signed in to games in this run, by their open id. */
public class AccountManager {
    private static AccountManager instance;
    private final Map<String, GameUserInfo> users = new HashMap<>();

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public synchronized GameUserInfo getUserInfo(String openId) {
        return openId == null ? null : users.get(openId);
    }

    /** The player a request {qbOpenId, qbOpenKey} names, when its key is the player's. */
    public GameUserInfo getAuthInfo(String reqStr) {
        try {
            JSONObject req = new JSONObject(reqStr);
            GameUserInfo user = getUserInfo(req.optString("qbOpenId"));
            return user != null && user.qbOpenKey.equals(req.optString("qbOpenKey")) ? user : null;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void saveUserInfo(GameUserInfo user) {
        users.put(user.qbOpenId, user);
    }

    public synchronized void removeUserInfo(String openId) {
        users.remove(openId);
    }
}
