/*
 * Creates the game engine for an engine whose class loader SandboxManager already holds under this
 * spec's name, building it from the spec's jar and native library names.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxManager;
import com.tencent.smtt.gameengine.IGameEngine;

/** An engine already loaded in this process: a new engine from its class loader. */
public class SandboxEngineTask extends GameEnginePlayer {

    public SandboxEngineTask(Context ctx, GameEngineSpec info, GameEngineStatusListener listener) {
        super(ctx, info, listener);
    }

    @Override
    protected IGameEngine loadEngine() {
        return createEngine(info.getJarName(), info.getSoName());
    }

    @Override
    protected boolean isEngineReady() {
        // Ready only after bindClassLoader has run for a spec with the same name.
        return SandboxManager.getClassLoader(info) != null;
    }
}
