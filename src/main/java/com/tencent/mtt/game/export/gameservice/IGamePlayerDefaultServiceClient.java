package com.tencent.mtt.game.export.gameservice;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.GameStartInfo;

import org.json.JSONObject;

/**
 * What the host that embeds the player does for it: sign the user in, hand out tokens, take
 * payments, share, make desktop shortcuts and open pages.
 */
public interface IGamePlayerDefaultServiceClient {

    boolean canVisitUserCenter();

    boolean canCreateShortcut();

    boolean isGameShortcutExist(String shortCutId);

    /** The host's app id for a login type ("qq", "wx", "host"). */
    String getHostAppId(String loginType);

    /** The login types the host offers, e.g. ["host"]. */
    String[] getAvailableLoginTypes();

    /**
     * Signs the user in; answers a JSONObject {uin, loginType, nickName, avatarUrl, token} or
     * null when the user is not (yet) signed in.
     */
    void login(JSONObject request, ValueCallback callback);

    /** Answers the current token (a String) of the signed-in user uin, or null. */
    void getAuthToken(String loginType, String uin, ValueCallback callback);

    /** Pays an order; answers a JSONObject {result, msg, billno}. */
    void pay(JSONObject order, ValueCallback callback);

    /** Shares; answers an Integer result code. */
    void share(JSONObject shareInfo, ValueCallback callback);

    /** Puts a shortcut on the desktop; answers a Boolean. */
    void createShortcut(String shortCutId, String name, Bitmap icon, String url, ValueCallback callback);

    /** Opens a page for the running game. */
    boolean doOpenUrl(String url, GameStartInfo game);
}
