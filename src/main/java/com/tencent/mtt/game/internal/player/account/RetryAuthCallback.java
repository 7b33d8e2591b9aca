/*
 * Resends a friends request the server refused, using a fresh token from the host. The refused
 * request's app id, open id, key and token type are reused with the new token and sent through the
 * shared GameFriendManager.
 */
package com.tencent.mtt.game.internal.player.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.GameLauncher;
import com.tencent.mtt.game.base.wup.WupRequest;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

/** Sends a refused friends request once more, with a fresh token of the host. */
class RetryAuthCallback implements ValueCallback {
    final GameFriendManager.AccountRetry retry;
    final String loginType;
    final String openId;

    RetryAuthCallback(GameFriendManager.AccountRetry retry, String loginType, String openId) {
        this.retry = retry;
        this.loginType = loginType;
        this.openId = openId;
    }

    @Override
    public void onReceiveValue(Object token) {
        GameFriendManager manager = GameFriendManager.getInstance();
        // A token equal to the one in the refused request would fail the same way. So it ends in a
        // relogin error instead of a resend, just like a missing or empty token.
        if (!(token instanceof String) || TextUtils.isEmpty((String) token) || token.equals(retry.request.token.token)) {
            manager.notifyFriendsError(openId, GameResultCode.RET_NEED_RELOGIN, "need relogin!");
            return;
        }
        WupRequest old = retry.request;
        WupRequest request = manager.buildFriendRequest(old.appId, old.qbOpenId, old.qbOpenKey, old.token.type, (String) token);
        GameLauncher.sendRequest(request, GameUtils.isSandbox(manager.startInfo), manager);
    }
}
