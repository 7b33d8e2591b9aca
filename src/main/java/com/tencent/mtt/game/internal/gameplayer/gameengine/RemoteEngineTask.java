package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.mtt.game.internal.webengine.WebGameEngine;
import com.tencent.smtt.gameengine.IGameEngine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The x5 web game engine: the host's web core, given by its resolver. Web views live on the main
 * thread, so the engine is made there while the loading thread waits for it.
 */
public class RemoteEngineTask extends GameEnginePlayer {

    public RemoteEngineTask(Context ctx, GameEngineSpec info, GameEngineStatusListener listener) {
        super(ctx, info, listener);
    }

    @Override
    protected IGameEngine loadEngine() {
        if (isMainThread()) {
            return createWebEngine();
        }
        final IGameEngine[] made = new IGameEngine[1];
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                made[0] = createWebEngine();
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return made[0];
    }

    private IGameEngine createWebEngine() {
        WebGameEngine engine = new WebGameEngine(context);
        return engine.isWebEngineLoaded() ? engine : null;
    }

    @Override
    protected boolean isEngineReady() {
        return GamePlayerManager.getInstance().getGamePlayerPrivateResolver() != null;
    }
}
