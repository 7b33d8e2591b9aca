package com.tencent.mtt.game.internal.gameplayer.gameengine;

/** Checks off the main thread that the engine can be loaded: message 0 loads it, 2 fails the load. */
class EngineCheckRunnable implements Runnable {
    final GameEnginePlayer player;

    EngineCheckRunnable(GameEnginePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.handler.sendEmptyMessage(player.isEngineReady() ? 0 : 2);
    }
}
