/*
 * Holds one shared snapshot of the account's id, token, nickname and VIP flag and turns it into a
 * JSON object for pages. toJson refreshes the snapshot from AccountManager first, so the effect of
 * clearUserData lasts only until the next toJson call.
 */
package com.pelrodex.view.webview.js;

import com.google.gson.JsonObject;
import com.pelrodex.base.AccountManager;

/** The signed-in user as web pages see it (getUserInfo), read from AccountManager when asked. */
public class JsUserInfo {
    private static JsUserInfo instance;
    private String userId = "";
    private String token = "";
    private String nickname = "";
    private boolean vip;

    /**
     * Synchronized so callers on different threads, such as the bridge thread, share one instance.
     */
    public static synchronized JsUserInfo getInstance() {
        if (instance == null) instance = new JsUserInfo();
        return instance;
    }

    public void initUserInfo() {
        AccountManager account = AccountManager.getInstance();
        userId = nonNull(account.getUserId());
        token = nonNull(account.getToken());
        nickname = nonNull(account.getNickname());
        vip = account.isVip();
    }

    public void clearUserData() {
        userId = "";
        token = "";
        nickname = "";
        vip = false;
    }

    public boolean isLogin() {
        // Login is judged by a non-empty token alone.
        return !token.isEmpty();
    }

    public String toJson() {
        initUserInfo();
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        json.addProperty("token", token);
        json.addProperty("nickname", nickname);
        json.addProperty("is_vip", vip);
        json.addProperty("is_login", isLogin());
        return json.toString();
    }

    /**
     * Null account values become empty strings, so the JSON fields are never null and isLogin
     * cannot fail on null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
