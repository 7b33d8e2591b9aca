package com.tencent.mtt.game.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The player's pool for work off the main thread (engine checks and loads, downloads). */
public class TaskExecutor {
    private static TaskExecutor instance;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
