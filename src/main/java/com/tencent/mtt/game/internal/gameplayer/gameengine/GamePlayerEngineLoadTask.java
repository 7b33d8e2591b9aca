/*
 * Coordinates the download and engine start for one GameEngineSpec and forwards each download and
 * install callback to a GameEngineLoadListener. Its status runs 0 (idle), 1 (downloading), 2
 * (engine starting), 3 (installed). start() moves from 0 to 1, which either goes straight to 2
 * when no download is needed or starts a PluginDownloadTask. Download success enters 2, which
 * picks and starts a GameEnginePlayer subclass; install success enters 3. Download failure,
 * install failure and reset() go back to 0.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.smtt.gameengine.IGameEngine;

public class GamePlayerEngineLoadTask implements PluginLoader.PluginLoaderListener, GameEnginePlayer.GameEngineStatusListener {
    private Context context;
    private GameEngineSpec info;
    private int status;
    private IGameEngine engine;
    private PluginLoader downloader;
    private GameEnginePlayer enginePlayer;
    private long startTime;
    private GameEngineLoadListener callback;
    /**
     * Set when the downloader reports failure, so the return to status 0 skips stopping a download
     * that already ended; cleared by that return.
     */
    private boolean installFailed;

    public GamePlayerEngineLoadTask(Context context, GameEngineSpec info, GameEngineLoadListener callback) {
        this.status = 0;
        this.info = null;
        this.engine = null;
        this.downloader = null;
        this.enginePlayer = null;
        this.startTime = 0;
        this.installFailed = false;
        this.context = context;
        this.info = info;
        this.callback = callback;
    }

    /**
     * Only allowed transitions take effect; anything else returns silently, e.g. enterStatus(3)
     * while in status 1 does nothing. Status 3 has no way back to 0 here.
     */
    private synchronized void enterStatus(int tagetStatus) {
        Log.debug("GamePlayerEngineLoadTask", "enterStatus curstatus " + status + " tagetStatus " + tagetStatus);
        if (tagetStatus == 0) {
            if (status == 1) {
                if (this.downloader != null && !installFailed) {
                    this.downloader.stop();
                }
                this.status = 0;
                installFailed = false;
            } else if (status == 2) {
                this.status = tagetStatus;
            } else {
                return;
            }
        } else if (tagetStatus == 1) {
            if (status != 0) {
                return;
            }
            // Status must be 1 before startDownload, because it may call enterStatus(2) at once,
            // which is accepted only from 0 or 1 (the lock is reentrant).
            this.status = tagetStatus;
            this.startDownload();

        } else if (tagetStatus == 2) {
            if (status != 0 && status != 1) {
                return;
            }

            // startEnginePlayer sets status 2 itself except on its LocalEngineTask branch, which
            // returns early; the assignment below covers that case.
            this.startEnginePlayer();

            this.status = tagetStatus;

        } else if (tagetStatus == 3) {
            if (status != 2) {
                return;
            }
            this.status = tagetStatus;

        } else {
            // DO NOTHING
        }

    }

    private void startDownload() {
        // 无需下载插件时直接进入引擎启动
        if ((info.isX5Player()) || (info.isLoaded()) || (info.isDefault()) || (info.isEmpty())) {
            this.enterStatus(2);
        } else {
            // Created once and reused on later retries, so a restart after reset resumes with the
            // same download task.
            if (this.downloader == null) {
                this.downloader = new PluginDownloadTask(context, info, this);
            }

            this.downloader.start();
        }
    }

    /**
     * X5 specs get a new RemoteEngineTask on every call; the other three cases keep any existing
     * enginePlayer, whatever its type. Starting the player calls setStatus(1), which leads to
     * onInstallStart on this object.
     */
    private void startEnginePlayer() {
        if (info.isX5Player()) {
            this.enginePlayer = new RemoteEngineTask(context, info, this);

        } else if (info.isDefault()) {
            if (this.enginePlayer == null) {
                this.enginePlayer = new PluginInstallTask(context, info, this);
            }
        } else if (!info.isLoaded()) {
            if (this.enginePlayer == null) {
                this.enginePlayer = new LocalEngineTask(context, info, this);
            }
            this.enginePlayer.start();
            return;
        } else {
            if (this.enginePlayer == null) {
                this.enginePlayer = new SandboxEngineTask(context, info, this);
            }
        }

        this.enginePlayer.start();
        this.status = 2;

    }

    /**
     * Ignored unless idle, so a second start during a download or engine start does nothing.
     */
    public void start() {
        if (this.status != 0) {
            return;
        }

        this.startTime = System.currentTimeMillis();
        this.enterStatus(1);
        return;
    }

    @Override
    public void onDownloadCreated(GameEngineSpec spec) {
        callback.onDownloadCreated(spec);
    }

    @Override
    public void onDownloadProgress(GameEngineSpec spec, int progress) {
        Log.debug("GamePlayerEngineLoadTask", "onDownloadProgress " + spec.toString());
        callback.onDownloadProgress(spec, progress);
    }

    @Override
    public void onDownloadFail(GameEngineSpec spec, int status, int errCode) {
        Log.debug("GamePlayerEngineLoadTask", "onDownloadFail " + spec.toString());
        // Must be set before enterStatus(0) so that transition does not call stop on the failed
        // downloader.
        installFailed = true;
        enterStatus(0);
        callback.onDownloadFail(spec, status, errCode);
    }

    @Override
    public void onInstallSuccess(GameEngineSpec spec, IGameEngine engine) {
        Log.debug("GamePlayerEngineLoadTask", "onInstallScuess " + spec.toString());
        // Only moves to 3 when currently in 2; the callback is forwarded either way.
        this.enterStatus(3);
        callback.onInstallSuccess(spec, engine);
    }

    @Override
    public boolean onPluginInfoRequest(GameEngineSpec spec, ValueCallback callback) {
        // Answers false when the spec is null, no download task exists or it has no plugin info
        // for the spec; otherwise the listener decides, given the download task's PluginInfo.
        if (spec == null) {
            return false;
        }

        if (downloader != null) {
            PluginLoader.PluginInfo pluginInfo = downloader.getPluginInfo(spec);
            if (pluginInfo == null) {
                return false;
            }
            String key = pluginInfo.name + ";" + pluginInfo.version + ":" + pluginInfo.url;
            return this.callback.onPluginInfoRequest(pluginInfo, callback);
        } else {
            return false;
        }
    }

    public void reset() {
        this.enterStatus(0);
    }

    @Override
    public void onDownloadStart(GameEngineSpec spec) {
        Log.debug("GamePlayerEngineLoadTask", "onDownloadStart " + spec.toString());
        callback.onDownloadStart(spec);
    }

    @Override
    public void onInstallFail(GameEngineSpec spec, int errCode) {
        Log.debug("GamePlayerEngineLoadTask", "onInstallFail " + spec.toString());
        this.enterStatus(0);
        this.callback.onInstallFail(spec, errCode);
    }

    @Override
    public void onDownloadStop(GameEngineSpec spec) {
        Log.debug("GamePlayerEngineLoadTask", "onDownloadStop " + spec.toString());
        callback.onDownloadStop(spec);
    }

    @Override
    public void onDownloadSuccess(GameEngineSpec spec) {
        Log.debug("GamePlayerEngineLoadTask", "onDownloadSuccess " + spec.toString());
        // The engine start begins before the listener hears of the download success.
        this.enterStatus(2);
        callback.onDownloadSuccess(spec);
    }

    @Override
    public void onInstallStart(GameEngineSpec spec) {
        Log.debug("GamePlayerEngineLoadTask", "onInstallStart " + spec.toString());
        callback.onInstallStart(spec);
    }

}
