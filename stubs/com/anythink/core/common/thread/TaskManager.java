/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package com.anythink.core.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    public static class BackgroundExecutor {
        private static final BackgroundExecutor instance = new BackgroundExecutor();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public static BackgroundExecutor getInstance() {
            return instance;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
