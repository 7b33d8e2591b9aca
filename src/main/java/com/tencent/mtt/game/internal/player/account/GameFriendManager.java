/*
 * Fetches a user's friend ids over WUP and delivers the result to every ValueCallback waiting on
 * the same open id. fetchFriendIds queues the callback per open id. Only for the first waiter does
 * it look up the account and request an auth token through LoginHelper, passing a
 * FriendAuthCallback built from this manager and the ids. The ResponseHandler methods route the
 * network outcome into handleFriendsResult, which maps the result code to success, a retry or an
 * error and then flushes the queue. client, userInfo and startInfo are singleton fields
 * overwritten by every fetch, so fetches for different ids share the latest values.
 */
package com.tencent.mtt.game.internal.player.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.net.ResponseHandler;
import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.base.wup.WupRequest;
import com.tencent.mtt.game.base.wup.WupResult;
import com.tencent.mtt.game.base.wup.WupToken;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameResultCode;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.player.account.model.FriendListResponse;
import com.tencent.mtt.game.internal.player.account.model.FriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFriendManager implements ResponseHandler {

    static String TAG = "GameAccountFriendManager";
    private static GameFriendManager instance;

    /**
     * Lazily created on first use; synchronized, so concurrent first calls still yield one
     * instance.
     */
    public static synchronized GameFriendManager getInstance() {
        if (instance == null) {
            instance = new GameFriendManager();
        }
        return instance;
    }

    private GameFriendManager() {
    }

    IGamePlayerDefaultServiceClient client;
    GameUserInfo userInfo;
    GameStartInfo startInfo;

    /**
     * Maps an open id to the callbacks waiting on it and is guarded by its own monitor; an entry
     * lives from the first queued callback until notifyCallbacks flushes it.
     */
    private HashMap pendingCallbacks = new HashMap<String, List<ValueCallback>>();

    public void fetchFriendIds(String mGameAppId, String mOpenId, String mOpenKey, IGamePlayerDefaultServiceClient client, ValueCallback valueCallback, GameStartInfo gameStartInfo) {
        this.client = client;
        startInfo = gameStartInfo;
        boolean requesting = false;
        synchronized (pendingCallbacks) {
            ArrayList valueCallbackList = (ArrayList) pendingCallbacks.get(mOpenId);
            if (valueCallbackList == null) {
                valueCallbackList = new ArrayList<ValueCallback>();
                pendingCallbacks.put(mOpenId, valueCallbackList);
            }
            // The size is read before adding, so only the caller that finds an empty list starts
            // the network work; the same callback object is never queued twice.
            requesting = valueCallbackList.size() > 0;
            if (!valueCallbackList.contains(valueCallback)) {
                valueCallbackList.add(valueCallback);
            }
        }
        // a request for this openid is already running, the callback is notified with it
        if (requesting) {
            return;
        }
        GamePlayerStatistics.getInstance().statEvent(12, 2, -1, 0, "");
        userInfo = AccountManager.getInstance().getUserInfo(mOpenId);
        if (userInfo != null) {
            String type = userInfo.getLoginTypeString();
            LoginHelper.getAuthToken(client, type, userInfo.tencentUin,
                    new FriendAuthCallback(this, mGameAppId, mOpenId, mOpenKey));
        } else {
            // Without a stored account for this open id, the queued callbacks fail at once with
            // RET_FAILED, which also clears the entry.
            notifyFriendsError(mOpenId, GameResultCode.RET_FAILED, "");
        }
    }

    @Override
    public void onError(final Object request, final int errCode, final String msg) {
        // request is cast to WupRequest here, and in onSuccess result is cast to WupResult; other
        // types throw ClassCastException.
        onFriendsError((WupRequest) request, errCode, msg);
    }

    @Override
    public void onNoResponse(final Object request) {
        onFriendsNoResponse((WupRequest) request);
    }

    @Override
    public void onFailed(final Object request, final int errCode, final String msg) {
        onFriendsFailed((WupRequest) request, errCode, msg);
    }

    @Override
    public void onSuccess(final Object request, final Object result) {
        onFriendsSuccess((WupRequest) request, (WupResult) result);
    }

    public void onFriendsError(final WupRequest request, final int errCode, final String msg) {
        // An error still yields a response that carries errCode for handleFriendsResult to branch
        // on, whereas no-response and failure pass null and end as "Wup Failed".
        FriendResult result = new FriendResult(errCode, msg);
        handleFriendsResult(request, new FriendListResponse(result, "", null));
    }

    public void onFriendsNoResponse(final WupRequest request) {
        handleFriendsResult(request, null);
    }

    public void onFriendsFailed(final WupRequest request, final int errcode, final String msg) {
        handleFriendsResult(request, null);
    }

    public void onFriendsSuccess(final WupRequest request, final WupResult result) {
        if (result == null) {
            handleFriendsResult(request, null);
            return;
        }
        FriendResult friendResult = new FriendResult(GameResultCode.RET_SUCCESS, "");
        // The success response takes its open id and friend ids from the WUP result.
        FriendListResponse response = new FriendListResponse(friendResult, result.openId, result.friendIds);
        handleFriendsResult(request, response);
    }

    private void handleFriendsResult(final WupRequest request, final FriendListResponse result) {
        String info = "onGetFriendsFinish result: " + result;
        // Callbacks are found by the request's qbOpenId, so it must equal the key fetchFriendIds
        // used when queuing them.
        String oppenId = request.qbOpenId;
        if (result == null) {
            notifyFriendsError(oppenId, GameResultCode.RET_FAILED, "Wup Failed");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1300, 0, "wup failed");
        } else if (result.code == 0) {
            result.code = GameResultCode.RET_SUCCESS;
            notifyFriendList(oppenId, result);
            GamePlayerStatistics.getInstance().statEvent(12, 0, -1, result.statValue, result.message);
        } else if (result.code == 10) {
            AccountRetry accountRetry = new AccountRetry();
            accountRetry.request = request;
            accountRetry.verifyAndRetry(oppenId);
            GamePlayerStatistics.getInstance().statEvent(12, 2, 1301, result.statValue, result.message);
        } else if (result.code == 6 || result.code == 7) {
            notifyFriendsError(oppenId, GameResultCode.RET_NEED_REFRESH_TOKEN, "need refresh token");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1302, result.statValue, result.message);
        } else {
            notifyFriendsError(oppenId, GameResultCode.RET_FAILED, "");
            GamePlayerStatistics.getInstance().statEvent(12, 1, 1300, result.statValue, result.message);

        }
    }

    void notifyFriendsError(String mOpenId, int error, String reason) {
        // Errors always carry null friend ids.
        IGamePlayerService.GetFriendIdsResult result = new IGamePlayerService.GetFriendIdsResult(error, reason, null);
        notifyCallbacks(mOpenId, result);
    }

    private void notifyFriendList(String mOpenId, FriendListResponse stFriendInfo) {
        Log.debug(TAG, "notifyOnGetFriendListSucess");
        IGamePlayerService.GetFriendIdsResult result =
                new IGamePlayerService.GetFriendIdsResult(stFriendInfo.code, stFriendInfo.message, stFriendInfo.friendIds);
        notifyCallbacks(mOpenId, result);
    }

    private void notifyCallbacks(String openid, IGamePlayerService.GetFriendIdsResult result) {
        // Each callback runs while this lock is held. Removing the entry afterwards lets the next
        // fetch for that id start a new request instead of waiting.
        synchronized (pendingCallbacks) {
            ArrayList<ValueCallback> valueCallbacks = (ArrayList<ValueCallback>) pendingCallbacks.get(openid);
            if (valueCallbacks != null) {
                for (ValueCallback callback : valueCallbacks) {
                    callback.onReceiveValue(result);
                }
                valueCallbacks.clear();
                pendingCallbacks.remove(openid);
            }
        }
    }

    final WupRequest buildFriendRequest(String aid, String qbOpenId, String qbOpenKey, int tokenType, String token) {
        Log.debug(TAG, "getGetFriendWupRequest");
        WupRequest request = new WupRequest();
        request.appId = aid;
        request.qbOpenId = qbOpenId;
        request.qbOpenKey = qbOpenKey;
        // The signature is CryptoUtils.sign applied to the hash of the fields joined by "&". For
        // aid "1", open id "a", key "k", token type 2 and token "t", the hashed text is
        // "1&a&k&2&t".
        String signText = aid + "&" + qbOpenId + "&" + qbOpenKey + "&" + tokenType + "&" + token;
        String md5 = CryptoUtils.hash(signText);
        request.signature = CryptoUtils.sign("SIGN_KEY_PLACEHOLDER".getBytes(), md5.getBytes());
        request.token = new WupToken();
        request.token.type = tokenType;
        request.token.token = token;
        // The token's app id is filled from the client only when an account was found for the
        // current fetch.
        if (userInfo != null) {
            request.token.appId = client.getHostAppId(userInfo.getLoginTypeString());
        }
        String format = "getGetFriendWupRequest req:[sAppid:%s sQBOpenid:%s sQBOpenKey:%s sSignature:%s stToken.iType:%s stToken.sToken:%s stToken.sAppID:%s]";
        // open key and token are masked so that they do not end up in the log
        String info = String.format(format, request.appId, request.qbOpenId, "***", request.signature,
                request.token.type, "***", request.token.appId);
        Log.debug(TAG, info);
        return request;
    }

    /**
     * Inner class, so it reads the manager's current userInfo and client; its private constructor
     * limits creation to the enclosing manager.
     */
    class AccountRetry {

        WupRequest request;

        private AccountRetry() {
        }

        public void verifyAndRetry(String mOpenId) {
            // The retry goes ahead only when the stored account belongs to the open id being
            // answered; otherwise the waiting callbacks get RET_NEED_RELOGIN.
            if (userInfo == null || TextUtils.isEmpty(mOpenId) ||
                    !mOpenId.equals(userInfo.qbOpenId)) {
                notifyFriendsError(mOpenId, GameResultCode.RET_NEED_RELOGIN, "need relogin!");
                GamePlayerStatistics.getInstance().statEvent(12, 1, 1305, 0, "retry account not match");
                return;
            }
            String type = userInfo.getLoginTypeString();
            // This retry object, holding the saved request, goes to RetryAuthCallback together
            // with the login type and open id.
            LoginHelper.getAuthToken(client, type, userInfo.tencentUin,
                    new RetryAuthCallback(this, type, mOpenId));
        }
    }
}
