package com.tencent.mtt.game.internal.gameplayer.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.tencent.mtt.game.base.model.AdItem;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.internal.gameplayer.GameExecutors;
import com.tencent.mtt.game.internal.gameplayer.GameInfo;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;

/**
 * The player's screen for its controller: the player view and the ad it shows (adType 1 on the
 * splash, else a banner). Everything it is told goes to the view's main-thread handler.
 */
public class PlayerContainer {
    public final GamePlayerView playerView;
    final GamePlayerController controller;
    int adType;

    public PlayerContainer(Context context, GamePlayerController controller) {
        this.controller = controller;
        this.playerView = new GamePlayerView(context, controller);
    }

    /** Splash first, then the launch on the worker. */
    public void start(GameStartInfo info) {
        playerView.showSplash();
        GameExecutors.Worker.post(new GameStartTask(controller, info));
    }

    public void onLaunched(GameInfo info, AdItem ad) {
        playerView.showGame(info);
        if (ad != null) {
            adType = ad.type;
            playerView.showAd(ad, new AdClickListener(this, ad));
        }
    }

    public void setGameView(View view) {
        playerView.setGameView(view);
    }

    public void setProgress(int progress) {
        Message.obtain(playerView.handler, GamePlayerView.MSG_PROGRESS, progress, 0).sendToTarget();
    }

    public void onLoadEnd() {
        playerView.handler.sendEmptyMessage(GamePlayerView.MSG_LOAD_END);
    }

    public void showError(String msg) {
        Message.obtain(playerView.handler, GamePlayerView.MSG_ERROR, msg).sendToTarget();
    }

    public void showMenu() {
        playerView.handler.sendEmptyMessage(GamePlayerView.MSG_MENU);
    }

    public void showToast(String msg) {
        Message.obtain(playerView.handler, GamePlayerView.MSG_TOAST, msg).sendToTarget();
    }
}
