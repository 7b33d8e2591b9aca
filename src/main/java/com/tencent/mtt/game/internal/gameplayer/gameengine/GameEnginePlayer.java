/*
 * Base for the engine loaders, driving a small status machine and telling a
 * GameEngineStatusListener about its transitions. start() sets status 1; coming from 0, that fires
 * onInstallStart and queues an EngineCheckRunnable on TaskExecutor. Handler message 0 runs
 * EngineLoadRunnable, which calls the subclass's loadEngine and reports back through message 1
 * (status 4, onInstallSuccess) or 2 (status 2, onInstallFail). createEngine builds the engine by
 * reflection through a SandboxClassLoader that is cached per jar path and shared by all players.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.game.base.thread.TaskExecutor;
import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxClassLoader;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxManager;
import com.tencent.smtt.gameengine.IGameEngine;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class GameEnginePlayer implements Handler.Callback {
    /**
     * Static, so every player shares it, keyed by jar path only; createEngine drops the entry when
     * construction fails so the next attempt builds a new loader.
     */
    protected static Map loaderCache = new HashMap();
    protected Context context;
    protected IGameEngine engine;
    protected GameEngineStatusListener engineListener;
    protected GameEngineSpec info;
    protected Handler handler;
    /**
     * When true, loadEngineAsync runs the load on the calling thread instead of on TaskExecutor.
     */
    private boolean runInline;
    private int status = 0;
    protected int orientation = 0;
    protected String soDirPath = "";

    public GameEnginePlayer(Context ctx, GameEngineSpec info, GameEngineStatusListener listener) {
        this.context = ctx;
        this.info = info;
        this.engineListener = listener;
        // Bound to the main looper, so handleMessage and the status changes it makes always run on
        // the main thread, whichever thread sends the message.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    private void loadEngineAsync() {
        Runnable task = new EngineLoadRunnable(this);
        if (runInline) {
            task.run();
        } else {
            TaskExecutor.getInstance().execute(task);
        }
    }

    private void postEngineCheck() {
        Runnable task = new EngineCheckRunnable(this);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Loads the fixed GameEngine class from the jar and calls its Context constructor; any
     * Throwable on the way is printed and yields null.
     */
    protected IGameEngine createEngine(String path, String sodirpath) {
        IGameEngine engine = null;
        try {
            String msg = "GameEnginePlayer.installPlugin jar path:" + path;
            msg = "GameEnginePlayer.installPlugin so dir path:" + sodirpath;
            ClassLoader loader = createClassLoader(context, path, sodirpath);
            Class engineClass = loader.loadClass("com.tencent.qb.plugin.gameengine.GameEngine");
            Constructor constructor = engineClass.getConstructor(Context.class);

            engine = (IGameEngine) constructor.newInstance(context);
        } catch (Throwable e) {
            String msg = "Exception:" + e.getMessage();
            e.printStackTrace();
        }
        if (engine == null) {
            loaderCache.remove(path);
        }
        return engine;
    }

    protected DexClassLoader createClassLoader(Context context, String path, String sodirpath) {
        // The cache key ignores sodirpath, so a later call with the same jar but another so dir
        // gets the loader built with the first one.
        DexClassLoader loader = (DexClassLoader) loaderCache.get(path);
        if (loader == null) {
            String msg = "createClassLoader jar path:" + path;
            msg = "createClassLoader sodir path:" + sodirpath;
            // Mode 0 is Context.MODE_PRIVATE; the directory is per engine name, e.g.
            // "game_engine_" plus the spec's name.
            File parent = this.context.getDir("game_engine_" + info.getName(), 0);

            loader = new SandboxClassLoader(path, parent.getAbsolutePath(), sodirpath);
            loaderCache.put(path, loader);
        }
        // Runs on cache hits too, so each spec gets bound even when the loader was created for
        // another one.
        SandboxManager.bindClassLoader(info, loader);
        return loader;
    }

    /**
     * Callbacks fire only on these transitions: 0 to 1 (start), 1 to 2 (fail) and 1 to 4
     * (success). The new value is stored in every case, so a second setStatus(4) finds status 4
     * and notifies nothing. Listener calls run while holding this object's lock.
     */
    public synchronized void setStatus(int status) {
        if (status == 1) {
            if (this.status == 0) {
                engineListener.onInstallStart(info);
                postEngineCheck();
            }
        } else if (status == 2) {
            if (this.status == 1) {
                engineListener.onInstallFail(info, orientation);
            }
        } else if (status == 4) {
            if (this.status == 1) {
                engineListener.onInstallSuccess(info, engine);
            }
        }
        this.status = status;
    }

    /**
     * Any exception while comparing loopers is printed and treated as "not main thread".
     */
    protected boolean isMainThread() {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    protected abstract IGameEngine loadEngine();

    protected abstract boolean isEngineReady();

    public void start() {
        setStatus(1);
    }

    /**
     * 0 starts the engine load, 1 marks success (status 4), 2 marks failure (status 2); other
     * codes return false so the Handler does not treat them as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            loadEngineAsync();
            return true;
        } else if (msg.what == 2) {
            setStatus(2);
            return true;
        } else if (msg.what == 1) {
            setStatus(4);
            return true;
        } else {
            // invalid msg
            return false;
        }

    }
    public interface GameEngineStatusListener {
        void onInstallStart(GameEngineSpec info);

        void onInstallFail(GameEngineSpec info, int engine);

        void onInstallSuccess(GameEngineSpec info, IGameEngine engine);

    }

}
