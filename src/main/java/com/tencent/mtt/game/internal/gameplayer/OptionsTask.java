package com.tencent.mtt.game.internal.gameplayer;

/** A menu option the game asked for (handleOptions), run by the player. */
class OptionsTask implements Runnable {
    final GameEngineRuntimeProxy proxy;
    final int type;

    OptionsTask(GameEngineRuntimeProxy proxy, int type) {
        this.proxy = proxy;
        this.type = type;
    }

    @Override
    public void run() {
        proxy.controller.onOption(type);
    }
}
