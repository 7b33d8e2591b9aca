/*
 * Runs one game screen from launch to exit. start records the start info and hands it to the
 * service and the view container. The launch result comes in through onLaunched, which parses the
 * game and its ad on the calling thread, then on the main thread applies the orientation and
 * starts the engine load task with this object as its listener. The download and install callbacks
 * drive the progress bar and error screens, and onInstallSuccess wires the engine to a runtime
 * proxy and initialises it. Menu options wait in pendingTasks until onLoadEnd, and exit stops
 * everything on the main thread.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.model.AdItem;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GameEngineLoadListener;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GamePlayerEngineLoadTask;
import com.tencent.mtt.game.internal.gameplayer.gameengine.PluginLoader;
import com.tencent.mtt.game.internal.gameplayer.setting.GameSettingManager;
import com.tencent.mtt.game.internal.gameplayer.share.ShareManager;
import com.tencent.mtt.game.internal.gameplayer.ui.PlayerContainer;
import com.tencent.mtt.game.internal.player.GamePlayerService;
import com.tencent.smtt.gameengine.IGameEngine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The player of one game screen: launches the game on the game server, loads its engine, runs
 * it in the player's view and answers the game's requests through the host's client.
 */
public class GamePlayerController implements GameEngineLoadListener {
    /**
     * The activity passed to the constructor; applyOrientation and exit cast it back to Activity.
     */
    public final Context context;
    /** Menu options asked for before the game has loaded; run when it has (dropped on relaunch). */
    public List<Runnable> pendingTasks;
    /**
     * Set only on the main thread, by the runnable that onLaunched posts; null before then, which
     * toggleOrientation checks for.
     */
    GameInfo gameInfo;
    private GameStartInfo startInfo;
    private final IGamePlayerDefaultServiceClient client;
    private final GamePlayerService service;
    private final ShareManager shareManager;
    private final PlayerContainer container;
    /**
     * Bound to the main looper, so every runnable posted here (launch setup, menu options, exit)
     * runs on the UI thread whatever thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GamePlayerEngineLoadTask loadTask;
    /**
     * Set by onInstallSuccess and cleared by exit, so reload, onPause and onResume do nothing
     * before install or after exit.
     */
    private IGameEngine engine;
    private GameEngineRuntimeProxy runtimeProxy;
    /**
     * Read and written only inside synchronized (this), together with pendingTasks, so the two
     * change as one.
     */
    private boolean loaded;

    public GamePlayerController(Activity activity, IGamePlayerDefaultServiceClient client) {
        this.context = activity;
        this.client = client;
        // The service is made first because the share manager is built on it; the container gets
        // this controller to call back into.
        this.service = new GamePlayerService(activity, client);
        this.shareManager = new ShareManager(service);
        this.container = new PlayerContainer(activity, this);
    }

    public View getView() {
        return container.playerView;
    }

    /** Starts the game: splash with tips, then the launch on the game server. */
    public void start(GameStartInfo info) {
        // Stored before the two calls below, so getRunningGame returns it from then on.
        startInfo = info;
        service.onGameStart(info);
        container.start(info);
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public GameStartInfo getRunningGame() {
        return startInfo;
    }

    public IGamePlayerDefaultServiceClient getGamePlayerClient() {
        return client;
    }

    public GamePlayerService getService() {
        return service;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    public IGameEngine getEngine() {
        return engine;
    }

    /** The game server's game (worker thread): keep it, then load its engine on the main thread. */
    public void onLaunched(JSONObject game) {
        // Parsing, the synchronous icon download and the ad fields all run on the calling thread;
        // only the UI and engine steps below are posted to the main thread.
        final GameInfo info = GameInfo.from(game);
        if (!TextUtils.isEmpty(info.gameIconUrl)) {
            info.gameIconBitmap = GameUtils.downloadIconSync(context, info.gameIconUrl);
        }
        // An absent ad object leaves adItem null; missing fields inside it become empty strings,
        // or 0 for type.
        JSONObject ad = game.optJSONObject("ad");
        AdItem adItem = null;
        if (ad != null) {
            adItem = new AdItem();
            adItem.adId = ad.optString("adId");
            adItem.text = ad.optString("text");
            adItem.url = ad.optString("url");
            adItem.type = ad.optInt("type");
        }
        // Registered before the post so the runnable can look the engine name up again by game id.
        GameEngineSpec.registerEngineName(info.gameId, info.engineName);
        final AdItem shownAd = adItem;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned here, on the main thread, before applyOrientation and the engine load
                // read it.
                gameInfo = info;
                applyOrientation();
                container.onLaunched(info, shownAd);
                GameEngineSpec spec = new GameEngineSpec(GameEngineSpec.getEngineName(info.gameId));
                loadTask = new GamePlayerEngineLoadTask(context, spec, GamePlayerController.this);
                loadTask.start();
            }
        });
    }

    public void onLaunchFailed(String msg) {
        GamePlayerStatistics.getInstance().statEvent(1, 1, 1000, 0, "launch failed " + msg);
        container.showError("游戏启动失败：" + msg);
    }

    /** The saved orientation of this game, else the game's own. */
    private void applyOrientation() {
        int saved = GameSettingManager.getInstance().getGameOrientation(gameInfo.gameId);
        // -1 means no saved choice. Only 1 gives landscape and any other value portrait, e.g.
        // nothing saved with game orientation 1 gives landscape, saved 0 gives portrait.
        int orientation = saved == -1 ? gameInfo.orientation : saved;
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Settings: turns the game to the other orientation and keeps it for this game. */
    public void toggleOrientation() {
        if (gameInfo == null) {
            return;
        }
        // Example: nothing saved (-1) and game orientation 0 give current 0, so 1 is saved and
        // applyOrientation turns the screen to landscape; the next toggle saves 0.
        int current = GameSettingManager.getInstance().getGameOrientation(gameInfo.gameId);
        if (current == -1) {
            current = gameInfo.orientation;
        }
        GameSettingManager.getInstance().saveGameOrientation(gameInfo.gameId, current == 1 ? 0 : 1);
        applyOrientation();
    }

    /**
     * A menu option of the game (x5 options): 1 reload, 2 exit, 3 share, 4 send to desktop,
     * 5 topic circle, anything else shows the settings menu.
     */
    public void onOption(final int type) {
        // Built on every call; it always runs on the main thread, either at once or after loading
        // ends.
        Runnable option = new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        reload();
                        break;
                    case 2:
                        exit();
                        break;
                    case 3:
                        shareManager.share(shareInfo(), null);
                        break;
                    case 4:
                        sendToDesktop();
                        break;
                    case 5:
                        openTopicCircle();
                        break;
                    default:
                        container.showMenu();
                        break;
                }
            }
        };
        // The loaded check and the add share the lock onLoadEnd holds while it sets loaded and
        // takes the list, so an option is either queued before the list is taken or posted
        // directly, never lost in between.
        synchronized (this) {
            if (!loaded) {
                if (pendingTasks == null) {
                    pendingTasks = new ArrayList<>();
                }
                pendingTasks.add(option);
                return;
            }
        }
        mainHandler.post(option);
    }

    /** The running game as the menu shares it: its name and page. */
    private JSONObject shareInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("title", gameInfo.gameName);
            info.put("url", gameInfo.runUrl);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /** Settings: a desktop shortcut of the game, as the game itself asks for one. */
    private void sendToDesktop() {
        runtimeProxy.x5GamePlayer_send_to_desktop(new JSONObject(), new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // Result 0 means added; a missing result defaults to -1 and, like any other value,
                // counts as failure.
                container.showToast(((JSONObject) value).optInt("result", -1) == 0 ? "已添加到桌面" : "添加到桌面失败");
            }
        });
    }

    /** Settings: the game's topic circle. */
    private void openTopicCircle() {
        runtimeProxy.x5GamePlayer_open_topicCircle(new JSONObject(), null);
    }

    private void reload() {
        if (engine != null) {
            try {
                // The reload reaches the engine as a message of type reload_game; before install
                // nothing happens.
                engine.game_engine_send_msg(new JSONObject().put("type", "reload_game"));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoadProgress(int progress) {
        container.setProgress(progress);
    }

    /** The game has loaded: the splash goes and the options asked for meanwhile run. */
    public void onLoadEnd() {
        List<Runnable> tasks;
        // loaded is set and the list taken in one locked step; the tasks are posted after the lock
        // is released, in the order they were queued.
        synchronized (this) {
            loaded = true;
            tasks = pendingTasks;
            pendingTasks = null;
        }
        GamePlayerStatistics.getInstance().statEvent(2, 0, -1, 0, "load end " + (gameInfo == null ? "" : gameInfo.gameId));
        container.onLoadEnd();
        if (tasks != null) {
            for (Runnable task : tasks) {
                mainHandler.post(task);
            }
        }
    }

    public void onNetworkError() {
        container.showError("网络异常，请检查网络后重试");
    }

    public void stopGame(int reason) {
        Log.d("GamePlayerController", "stopGame " + reason);
        // The reason is only logged; every reason leaves the game the same way.
        exit();
    }

    public void onPause() {
        if (engine != null) {
            engine.game_engine_onPause();
        }
    }

    public void onResume() {
        if (engine != null) {
            engine.game_engine_onResume();
        }
    }

    /** Leaves the game: the engine stops and the game screen closes. */
    public void exit() {
        // Posted so the engine stop and the finish run on the main thread even when exit is called
        // from another thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.game_engine_onStop();
                    engine = null;
                }
                if (loadTask != null) {
                    loadTask.reset();
                }
                // The manager forgets this controller only if it is still the running one, so a
                // newer controller stays registered.
                GamePlayerManager.getInstance().onExit(GamePlayerController.this);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public void onDownloadCreated(GameEngineSpec spec) {
    }

    @Override
    public void onDownloadStart(GameEngineSpec spec) {
        container.setProgress(0);
    }

    @Override
    public void onDownloadProgress(GameEngineSpec spec, int progress) {
        // Engine download fills the first half of the bar: progress 80 from the loader shows as
        // 40, and success pins it at 50.
        container.setProgress(progress / 2);
    }

    @Override
    public void onDownloadStop(GameEngineSpec spec) {
    }

    @Override
    public void onDownloadSuccess(GameEngineSpec spec) {
        container.setProgress(50);
    }

    @Override
    public void onDownloadFail(GameEngineSpec spec, int status, int errCode) {
        GamePlayerStatistics.getInstance().statEvent(3, 1, errCode, status, "engine download failed " + spec);
        container.showError("游戏引擎下载失败");
    }

    @Override
    public boolean onPluginInfoRequest(PluginLoader.PluginInfo info, ValueCallback callback) {
        // Answers yes at once and reports that it answered, so every plugin download the loader
        // asks about goes ahead without a prompt.
        callback.onReceiveValue(Boolean.TRUE);
        return true;
    }

    @Override
    public void onInstallStart(GameEngineSpec spec) {
    }

    @Override
    public void onInstallFail(GameEngineSpec spec, int errCode) {
        GamePlayerStatistics.getInstance().statEvent(4, 1, errCode, 0, "engine load failed " + spec);
        container.showError("游戏引擎加载失败");
    }

    /** The engine is loaded: it gets the player's runtime, shows its view and loads the game. */
    @Override
    public void onInstallSuccess(GameEngineSpec spec, IGameEngine engine) {
        // Stored before init so getEngine, reload and exit see the engine from now on.
        this.engine = engine;
        // Joins the game id and the current millisecond time, e.g. game g1 at 1000 ms gives
        // g1_1000, so each install of the same game gets a new id.
        String runId = gameInfo.gameId + "_" + System.currentTimeMillis();
        runtimeProxy = new GameEngineRuntimeProxy(this, context, runId);
        runtimeProxy.setJarSoPath(spec.getJarName(), spec.getSoName());
        // The proxy reaches the engine before its view is shown and before init, so requests the
        // engine makes while starting the game already reach this player.
        engine.game_engine_set_runtime_proxy(runtimeProxy);
        container.setGameView(engine.game_engine_get_view());
        try {
            // The engine starts the game from gameInfo as a JSON string; if building that JSON
            // throws, the error is only printed and init is not called.
            engine.game_engine_init(gameInfo.toJson().toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
