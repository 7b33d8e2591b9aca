/*
 * Carries a player's friends request across the host's asynchronous token lookup. The manager, app
 * id, open id and key are kept until the token arrives, and then the request is built and sent
 * through the manager. A missing token ends the request with a relogin error reported through the
 * manager, and nothing is sent.
 */
package com.tencent.mtt.game.internal.player.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.GameLauncher;
import com.tencent.mtt.game.base.wup.WupRequest;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

/** With the host's token, sends the friends request of a player to the game server. */
class FriendAuthCallback implements ValueCallback {
    final GameFriendManager manager;
    final String appId;
    final String openId;
    final String openKey;

    FriendAuthCallback(GameFriendManager manager, String appId, String openId, String openKey) {
        this.manager = manager;
        this.appId = appId;
        this.openId = openId;
        this.openKey = openKey;
    }

    @Override
    public void onReceiveValue(Object token) {
        // Anything but a non-empty String counts as no token, null included.
        if (!(token instanceof String) || TextUtils.isEmpty((String) token)) {
            manager.notifyFriendsError(openId, GameResultCode.RET_NEED_RELOGIN, "need relogin");
            return;
        }
        WupRequest request = manager.buildFriendRequest(appId, openId, openKey, manager.userInfo.loginType, (String) token);
        GameLauncher.sendRequest(request, GameUtils.isSandbox(manager.startInfo), manager);
    }
}
