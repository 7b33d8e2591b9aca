/*
 * Plain holder of a signed-in user's game identity that converts its login type between int
 * constants and the strings qq, wx and host, and serializes a subset of its fields for the game.
 */
package com.tencent.mtt.game.export.utils.info;

import org.json.JSONException;
import org.json.JSONObject;

/** A signed-in player of a game: the game's open id and key for the host user (uin). */
public class GameUserInfo {
    public static final int LOGIN_TYPE_HOST = 0;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WX = 2;

    public String qbOpenId;
    public String qbOpenKey;
    public String tencentUin;
    public int loginType;
    public String nickName;
    public String avatarUrl;
    public String appId;

    public String getLoginTypeString() {
        // Any value other than 1 or 2 maps to host, and loginTypeOf maps null or unknown strings
        // back to 0, so e.g. "wx" round-trips through 2.
        return loginType == LOGIN_TYPE_QQ ? "qq" : loginType == LOGIN_TYPE_WX ? "wx" : "host";
    }

    public static int loginTypeOf(String type) {
        return "qq".equals(type) ? LOGIN_TYPE_QQ : "wx".equals(type) ? LOGIN_TYPE_WX : LOGIN_TYPE_HOST;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("qbOpenId", qbOpenId);
        json.put("qbOpenKey", qbOpenKey);
        json.put("loginType", getLoginTypeString());
        json.put("nickName", nickName);
        json.put("avatarUrl", avatarUrl);
        return json;
    }
}
