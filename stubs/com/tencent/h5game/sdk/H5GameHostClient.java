/*
 * Answers the player's host calls from the app's account and screens: login gives the signed-in
 * user's id, nickname and token as JSON, or opens the login screen and answers null; a token is
 * given only for the signed-in id; orders go to GameBilling; sharing opens a chooser as a new task
 * and answers 0; pinned shortcuts reopen H5GameActivity with the url's gameId; non-empty URLs open
 * in WebViewActivity.
 */
package com.tencent.h5game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.webview.WebViewActivity;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the H5 game SDK's host side of the player (a host program that can't be had): the
 * game's player signs in as the app's signed-in user, pays at the billing stand-in (GameBilling,
 * unpaid), shares with the system's share sheet, puts pinned shortcuts on the desktop and opens
 * pages in the app's web screen.
 */
public class H5GameHostClient implements IGamePlayerDefaultServiceClient {
    private final Context context;

    public H5GameHostClient(Context context) {
        this.context = context;
    }

    private ShortcutManager shortcuts() {
        return context.getSystemService(ShortcutManager.class);
    }

    @Override
    public boolean canVisitUserCenter() {
        return true;
    }

    @Override
    public boolean canCreateShortcut() {
        return shortcuts() != null && shortcuts().isRequestPinShortcutSupported();
    }

    @Override
    public boolean isGameShortcutExist(String shortCutId) {
        for (ShortcutInfo info : shortcuts().getPinnedShortcuts()) {
            if (info.getId().equals(shortCutId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getHostAppId(String loginType) {
        return context.getPackageName();
    }

    @Override
    public String[] getAvailableLoginTypes() {
        return new String[]{"host"};
    }

    @Override
    public void login(JSONObject request, ValueCallback callback) {
        AccountManager account = AccountManager.getInstance();
        if (!account.isLogin()) {
            RouterUtil.toLogin(context);
            callback.onReceiveValue(null);
            return;
        }
        JSONObject user = new JSONObject();
        try {
            user.put("uin", account.getUserId());
            user.put("loginType", "host");
            user.put("nickName", account.getNickname());
            user.put("token", account.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onReceiveValue(user);
    }

    @Override
    public void getAuthToken(String loginType, String uin, ValueCallback callback) {
        AccountManager account = AccountManager.getInstance();
        callback.onReceiveValue(account.isLogin() && TextUtils.equals(account.getUserId(), uin) ? account.getToken() : null);
    }

    @Override
    public void pay(JSONObject order, ValueCallback callback) {
        callback.onReceiveValue(GameBilling.pay(order));
    }

    @Override
    public void share(JSONObject shareInfo, ValueCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.optString("title"));
        send.putExtra(Intent.EXTRA_TEXT, (shareInfo.optString("description") + " " + shareInfo.optString("url")).trim());
        Intent chooser = Intent.createChooser(send, shareInfo.optString("title"));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        callback.onReceiveValue(0);
    }

    @Override
    public void createShortcut(String shortCutId, String name, Bitmap icon, String url, ValueCallback callback) {
        Intent launch = new Intent(context, H5GameActivity.class);
        launch.setAction(Intent.ACTION_VIEW);
        launch.putExtra(H5GameActivity.EXTRA_GAME_ID, GameUtils.getParamIgnoreCase(url, "gameId"));
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortCutId)
                .setShortLabel(TextUtils.isEmpty(name) ? shortCutId : name)
                .setIntent(launch);
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap(icon));
        }
        callback.onReceiveValue(shortcuts().requestPinShortcut(builder.build(), null));
    }

    @Override
    public boolean doOpenUrl(String url, GameStartInfo game) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString("url", url);
        ActivityUtil.startActivity(context, WebViewActivity.class, extras);
        return true;
    }
}
