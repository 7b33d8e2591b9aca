package com.pelrodex.base;

import android.os.Build;
import android.text.TextUtils;

/**
 * The current session as every module reads it: user id, token, nickname and VIP flag (kept in
 * step by the user module's UserManager), plus the device and app identity set at start.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    /** Empty when signed out, never null: screens compare it with their owner's id. */
    private String userId = "";
    private String token;
    private String nickname;
    private boolean vip;
    private boolean admin;
    private String deviceId;
    private String appId;
    private String versionName;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logged in when both a user id and a token are held.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The web views' user agent when the system gives none.
     */
    public String getDefaultAgentInfo() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    }

    /**
     * Appended to the web views' user agent so that pages know the app and its version.
     */
    public String getAgentSuffix() {
        return "pelrodex/" + (versionName == null ? "" : versionName) + " appid/" + (appId == null ? "" : appId);
    }
}
