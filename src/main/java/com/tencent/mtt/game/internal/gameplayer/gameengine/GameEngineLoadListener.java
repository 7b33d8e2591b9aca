package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.smtt.gameengine.IGameEngine;

/** What the player hears of one engine load (GamePlayerEngineLoadTask): download, then install. */
public interface GameEngineLoadListener {

    void onDownloadCreated(GameEngineSpec spec);

    void onDownloadStart(GameEngineSpec spec);

    void onDownloadProgress(GameEngineSpec spec, int progress);

    void onDownloadStop(GameEngineSpec spec);

    void onDownloadSuccess(GameEngineSpec spec);

    void onDownloadFail(GameEngineSpec spec, int status, int errCode);

    /** May the plugin be downloaded? The answer (a Boolean) goes to callback; false: not asked. */
    boolean onPluginInfoRequest(PluginLoader.PluginInfo info, ValueCallback callback);

    void onInstallStart(GameEngineSpec spec);

    void onInstallFail(GameEngineSpec spec, int errCode);

    void onInstallSuccess(GameEngineSpec spec, IGameEngine engine);
}
