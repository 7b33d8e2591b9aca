/*
 * Process-wide singleton that passes an event id and an optional parameter map to every registered
 * listener. Changes to the list are synchronized. post delivers to a snapshot of the list:
 * directly when called on the main thread, otherwise through a Handler on the main looper.
 */
package com.pelrodex.common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tells the registered screens about comment and vote events (an id and its parameters), on the
 * main thread.
 */
public class CommentEventHelper {
    private static final CommentEventHelper INSTANCE = new CommentEventHelper();

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CommentEventHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventListener listener) {
        // Null and duplicate registrations are ignored, so each listener gets an event at most
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(int eventId) {
        // Listeners get a null params map from this overload.
        post(eventId, null);
    }

    public void post(final int eventId, final Map<String, Object> params) {
        final List<EventListener> copy;
        synchronized (this) {
            // The snapshot lets listeners register or unregister during delivery without a
            // ConcurrentModificationException; a listener removed after the copy is taken still
            // gets that event.
            copy = new ArrayList<>(listeners);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : copy) {
                    listener.onEvent(eventId, params);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            handler.post(deliver);
        }
    }
}
