/*
 * Runnable that builds launch parameters from a start request and hands them, with the controller,
 * to the launcher. The parameters hold the game id, the size already cached for the game's "main"
 * entry, and the last splash-tip timestamp. The task clears the controller's pending tasks before
 * launching and shows a toast when the request counts as sandbox.
 */
package com.tencent.mtt.game.internal.gameplayer.ui;

import com.tencent.mtt.game.base.model.GameLaunchParams;
import com.tencent.mtt.game.base.utils.GameLauncher;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;
import com.tencent.mtt.game.internal.loader.CacheLoader;

class GameStartTask implements Runnable {
    final GamePlayerController playerController;

    final GameStartInfo startInfo;

    GameStartTask(GamePlayerController playerController, GameStartInfo startInfo) {
        this.playerController = playerController;
        this.startInfo = startInfo;
    }

    @Override
    public void run() {
        GameLaunchParams info = new GameLaunchParams();
        info.gameId = startInfo.gameId;
        // A null loader means nothing is cached for this game, so the reported size is 0.
        CacheLoader cacheLoader = CacheLoader.load(playerController.context, startInfo.gameId, "main");
        if (cacheLoader != null) {
            info.cachedSize = cacheLoader.getTotalSize();
        } else {
            info.cachedSize = 0;
        }

        info.lastTipsTime = SplashTipsManager.getInstance().getLastTimestamp();

        boolean sandbox = GameUtils.isSandbox(startInfo);
        // Cleared just before launch, so the controller holds no pending tasks once launching
        // starts.
        playerController.pendingTasks = null;
        info.launchType = 0;
        GameLauncher.launch(info, sandbox, playerController);
        if (sandbox) {
            GameUtils.postToast(playerController.context, "沙箱环境");
        }
    }
}
