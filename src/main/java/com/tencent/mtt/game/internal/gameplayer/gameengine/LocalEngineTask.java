package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.File;

/** An engine plugin downloaded to the device: loaded from its jar, with its native libraries beside it. */
public class LocalEngineTask extends GameEnginePlayer {

    public LocalEngineTask(Context ctx, GameEngineSpec info, GameEngineStatusListener listener) {
        super(ctx, info, listener);
    }

    @Override
    protected IGameEngine loadEngine() {
        soDirPath = info.getSoName();
        return createEngine(info.getJarName(), soDirPath);
    }

    @Override
    protected boolean isEngineReady() {
        return new File(info.getJarName()).isFile();
    }
}
