/*
 * Counts down a fixed span on the main looper, calling onTick at each interval and onFinish at the
 * end. start sets a deadline from elapsed realtime and posts the first message. Each handled
 * message works out the time left from that deadline rather than counting ticks. cancel sets a
 * flag and removes pending messages; the handler checks the flag under the same lock, so no
 * callback runs after a cancel.
 */
package com.evvenix.parser;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelrodex.base.BaseApplication;

public abstract class TickCountdown {

    private final long millisInFuture;

    private final long countDownInterval;

    private long deadline;

    private boolean cancelled = false;

    public TickCountdown(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized TickCountdown start() {
        cancelled = false;
        // A zero or negative span calls onFinish at once on the calling thread and posts nothing.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    private Handler handler = new Handler(BaseApplication.appContext.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountdown.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // When less than one interval remains, no tick is sent; the next message
                    // arrives at the deadline and calls onFinish.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // For example, an interval of 1000 and an onTick that takes 2300 ms give
                    // -1300, which the loop raises to 700. The next tick then keeps the original
                    // rhythm and the missed ticks are skipped.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // take into account user's onTick taking time to execute
                    while (delay < 0) {
                        delay += countDownInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
