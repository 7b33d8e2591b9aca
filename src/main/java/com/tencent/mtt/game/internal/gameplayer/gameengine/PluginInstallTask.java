package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.File;

/**
 * The default engine, which ships in the app's private folder "game_engine_default": its jar and
 * native libraries are loaded from there.
 */
public class PluginInstallTask extends GameEnginePlayer {

    public PluginInstallTask(Context ctx, GameEngineSpec info, GameEngineStatusListener listener) {
        super(ctx, info, listener);
        String dir = ctx.getDir("game_engine_default", 0).getAbsolutePath() + File.separator;
        for (GameEngineSpec.EngineEntry entry : info.getEntries()) {
            entry.setPath(dir);
        }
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
