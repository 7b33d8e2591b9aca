/*
 * Lazily built, process-wide singleton that hands out one shared Storage, made on first request,
 * and one AdManager made with the instance.
 */
package com.tencent.mtt.game.base;

import android.content.Context;

import com.tencent.mtt.game.base.storage.Storage;

/** The player's shared services: its storage and its ads. */
public class GameEngine {
    private static GameEngine instance;
    private Storage storage;
    private final AdManager adManager = new AdManager();

    public static synchronized GameEngine getInstance() {
        if (instance == null) {
            instance = new GameEngine();
        }
        return instance;
    }

    public synchronized Storage getStorage(Context context) {
        if (storage == null) {
            // Later calls ignore their context; the application context is preferred so the
            // long-lived Storage does not hold on to an activity.
            storage = new Storage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return storage;
    }

    public AdManager getAdManager() {
        return adManager;
    }
}
