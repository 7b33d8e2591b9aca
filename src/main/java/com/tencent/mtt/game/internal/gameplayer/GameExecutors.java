/*
 * Lazily starts one HandlerThread on first use and posts tasks to its looper, so tasks run one at
 * a time in posting order.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The player's executors. Worker: one background thread that runs the game's requests in order. */
public class GameExecutors {

    public static class Worker {
        private static Handler handler;

        public static synchronized Looper getLooper() {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("GamePlayerWorker");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler.getLooper();
        }

        public static void post(Runnable task) {
            // Ensures the thread and handler exist before posting; the thread is never quit, so it
            // lives as long as the process.
            getLooper();
            handler.post(task);
        }
    }
}
