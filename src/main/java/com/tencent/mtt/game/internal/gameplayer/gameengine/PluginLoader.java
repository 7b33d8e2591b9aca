package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;

/** Gets an engine's plugin files onto the device. */
public interface PluginLoader {

    void start();

    void stop();

    /** The plugin that stands for spec, once known (null before). */
    PluginInfo getPluginInfo(GameEngineSpec spec);

    /** An engine plugin on the game server: name, version, where it is and its MD5. */
    class PluginInfo {
        public String name;
        public String version;
        public String url;
        public String md5;
        public long size;
    }

    interface PluginLoaderListener {
        void onDownloadCreated(GameEngineSpec spec);

        void onDownloadStart(GameEngineSpec spec);

        void onDownloadProgress(GameEngineSpec spec, int progress);

        void onDownloadStop(GameEngineSpec spec);

        void onDownloadSuccess(GameEngineSpec spec);

        void onDownloadFail(GameEngineSpec spec, int status, int errCode);

        boolean onPluginInfoRequest(GameEngineSpec spec, ValueCallback callback);
    }
}
