/*
 * Loads the game engine through the player's loadEngine and reports the result. On the main thread
 * it sets status 4 (engine created) or 2 (null) directly. On any other thread it posts message 1
 * or 2 to the player's main-looper handler, whose handleMessage maps them to those same statuses.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import com.tencent.smtt.gameengine.IGameEngine;

class EngineLoadRunnable implements Runnable {


    final GameEnginePlayer player;

    EngineLoadRunnable(GameEnginePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.engine = player.loadEngine();
        IGameEngine engine = player.engine;
        boolean isMain = player.isMainThread();
        int msg;
        if (engine != null) {
            msg = 1;
            if (isMain) {
                player.setStatus(4);
            } else {
                // Dropping any pending copy first leaves at most one queued success message, so
                // the listener hears about it once.
                player.handler.removeMessages(msg);
                player.handler.sendEmptyMessage(msg);
            }
        } else {
            msg = 2;
            // triggle load engine failed
            if (isMain) {
                player.setStatus(2);
            } else {
                player.handler.removeMessages(msg);
                player.handler.sendEmptyMessage(msg);
            }
        }

    }

}
