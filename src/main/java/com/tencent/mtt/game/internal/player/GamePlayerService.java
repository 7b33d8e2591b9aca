/*
 * Default player service that forwards login, token, logout, friend, pay, share, shortcut and
 * user-info requests to helper classes, together with the host client and the context given at
 * construction. onGameStart stores the running game's GameStartInfo, which later login, token,
 * friend and pay calls pass to their helpers; before the first onGameStart that value is null.
 * When the stored info has sandboxEnv equal to 1, game start, login and pay each post a sandbox
 * toast. The capability queries ask the client directly and answer false when no client was
 * supplied.
 */
package com.tencent.mtt.game.internal.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.player.account.AccountManager;
import com.tencent.mtt.game.internal.player.account.GameFriendManager;
import com.tencent.mtt.game.internal.player.account.LoginHelper;
import com.tencent.mtt.game.internal.player.pay.PayRequester;
import com.tencent.mtt.game.internal.player.share.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认实现
 */
public class GamePlayerService implements IGamePlayerDefaultService, IGamePlayerService {

    private Context context;
    private IGamePlayerDefaultServiceClient client;
    /**
     * Set only by onGameStart and shared by every later request until the next start.
     */
    private GameStartInfo startInfo;


    public GamePlayerService(Context context, IGamePlayerDefaultServiceClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public void doLogin(
            final String mOpenId,
            String mOpenKey,
            String mPf,
            String mPfKey,
            final ValueCallback valueCallback,
            final String reqStr) {
        String info = "doLogin:" + reqStr;
        // Same test as GameUtils.isSandbox, written inline; it only shows a toast, and the login
        // proceeds either way.
        if (startInfo != null && startInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }

        // startInfo is passed as stored, so a login before onGameStart hands null to LoginHelper.
        LoginHelper.login(context, client, mOpenId, mOpenKey, mPf, mPfKey, valueCallback, reqStr, startInfo);
    }

    @Override
    public void doRefreshToken(final String mOpenId, String mOpenKey, String mPf, final ValueCallback valueCallback,
                               final String reqStr) {
        String info = "doRefreshToken: " + reqStr;
        LoginHelper.refreshToken(client, mOpenId, mOpenKey, mPf, valueCallback, reqStr, startInfo);
    }

    @Override
    public void doLogout(String mOpenId, String mOpenKey, String mPf, final ValueCallback valueCallback,
                         final String reqStr) {
        String info = "doLogout:" + reqStr;

        JSONObject reqObject;
        try {
            // A reqStr that is not valid JSON falls back to an empty object, so the logout still
            // reaches LoginHelper.
            reqObject = new JSONObject(reqStr);
        } catch (JSONException e) {
            reqObject = new JSONObject();
            e.printStackTrace();
        }
        LoginHelper.logout(reqObject, valueCallback);
    }

    @Override
    public void doGetFriendIds(String openId,
                               String mOpenId,
                               String openKeyType,
                               String reqStr,
                               final ValueCallback valueCallback,
                               final String option) {
        String info = "doGetFriendIds:" + option;
        // Arguments go by position: openId fills fetchFriendIds' app-id slot, openKeyType fills
        // the open-id slot that groups pending callbacks, and reqStr fills the open-key slot.
        // mOpenId and option are not forwarded.
        GameFriendManager.getInstance().fetchFriendIds(openId, openKeyType, reqStr, client, valueCallback, startInfo);
    }

    @Override
    public void doPay(final String mOpenId,
                      String mOpenKey,
                      String mPf,
                      String mPfKey,
                      String aid,
                      String serverId,
                      int regionId,
                      long ts,
                      String payItem,
                      final ValueCallback valueCallback, final String option) {
        String info = "doPay " + option;
        if (startInfo != null && startInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }

        PayRequester.pay(client, context, mOpenId, mOpenKey, mPf, mPfKey,
                aid, serverId, regionId, ts, payItem, valueCallback, option, startInfo);
    }

    @Override
    public void onGameStart(GameStartInfo gameInfo) {
        // A null game info is replaced by a default instance, so getRunningGameInfo is non-null
        // once any game has started.
        if (gameInfo == null) {
            gameInfo = new GameStartInfo();
        }
        startInfo = gameInfo;
        if (gameInfo.sandboxEnv == 1) {
            GameUtils.postToast(context, "沙箱环境");
        }
    }

    @Override
    public GameStartInfo getRunningGameInfo() {
        // Null until onGameStart has been called.
        return startInfo;
    }

    @Override
    public boolean canVisitUserCenter() {
        if (client == null) {
            return false;
        }
        return client.canVisitUserCenter();
    }

    @Override
    public boolean canCreateShortcut() {
        if (client == null) {
            return false;
        }
        return client.canCreateShortcut();
    }

    @Override
    public boolean isGameShortcutExist(String shortCutId) {
        if (client == null) {
            return false;
        }
        return client.isGameShortcutExist(shortCutId);
    }

    @Override
    public void doCreateShortCut(String shortCutId, Bitmap shortCutIcon, ValueCallback valueCallback, String requestString) {
        String info = "onCreateShortCut:" + requestString;
        // Shortcut creation and sharing use only the context and client, never the running game's
        // info.
        ShareHelper.createShortcut(context, client, shortCutId, shortCutIcon, valueCallback, requestString);
    }

    @Override
    public void doShare(String shareId, String shareTitle, String shareSummary, String shareTargetUrl,
                        String shareExtendedImgUrl, String imgUrl, int targetType, ValueCallback valueCallback,
                        String option) {
        String info = "doShare: " + option;
        ShareHelper.share(context, client, shareId, shareTitle, shareSummary, shareTargetUrl, shareExtendedImgUrl,
                imgUrl, targetType, valueCallback, option);
    }

    @Override
    public void doGetUserInfo(String openId, String openKey, String pf, ValueCallback valueCallback, String reqStr) {
        String info = "doGetUserInfo: " + reqStr;
        // Unlike login and pay, the user-info request does not receive startInfo.
        LoginHelper.getUserInfo(client, openId, openKey, pf, valueCallback, reqStr);
    }

    @Override
    public void doGetAvailableLoginType(
            String csInfo,
            final ValueCallback valueCallback,
            final String option) {
        String info = "doGetAvailableLoginType: " + option;
        LoginHelper.getAvailableLoginType(context, client, csInfo, valueCallback, option);
    }

    @Override
    public GameUserInfo getGameAuthInfo(String reqStr) {
        // Answered from AccountManager's singleton state rather than from the client.
        return AccountManager.getInstance().getAuthInfo(reqStr);
    }

    @Override
    public IGamePlayerDefaultServiceClient getClientInHost() {
        return client;
    }
}
