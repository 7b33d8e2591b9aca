package com.tencent.mtt.game.export;

import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

/**
 * The player's own service, which answers the game through the host's client.
 */
public interface IGamePlayerDefaultService {

    GameUserInfo getGameAuthInfo(String reqStr);

    IGamePlayerDefaultServiceClient getClientInHost();
}
