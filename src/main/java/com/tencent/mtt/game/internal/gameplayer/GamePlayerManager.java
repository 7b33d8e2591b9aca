package com.tencent.mtt.game.internal.gameplayer;

import android.app.Activity;
import android.content.Context;

import com.tencent.mtt.game.base.utils.ContextHolder;
import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;

/**
 * Set up once by the host with its client (login, pay, share, shortcut, pages) and its resolver
 * (the web view for web games); makes the player of each game screen.
 */
public class GamePlayerManager {
    private static GamePlayerManager instance;
    private IGamePlayerPrivateResolver resolver;
    private IGamePlayerDefaultServiceClient client;
    private GamePlayerController running;

    public static synchronized GamePlayerManager getInstance() {
        if (instance == null) {
            instance = new GamePlayerManager();
        }
        return instance;
    }

    public void init(Context context, IGamePlayerDefaultServiceClient client, IGamePlayerPrivateResolver resolver) {
        ContextHolder.setAppContext(context);
        this.client = client;
        this.resolver = resolver;
    }

    public IGamePlayerPrivateResolver getGamePlayerPrivateResolver() {
        return resolver;
    }

    /** The player of a game screen; the one running until it exits. */
    public synchronized GamePlayerController createController(Activity activity) {
        running = new GamePlayerController(activity, client);
        return running;
    }

    public synchronized GamePlayerController getRunningController() {
        return running;
    }

    synchronized void onExit(GamePlayerController controller) {
        if (running == controller) {
            running = null;
        }
    }
}
