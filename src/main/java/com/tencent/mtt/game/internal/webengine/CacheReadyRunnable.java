package com.tencent.mtt.game.internal.webengine;

/** The offline package is ready: the page may load from it (its version goes to the relay's callback). */
class CacheReadyRunnable implements Runnable {
    final ProgressRelay relay;
    final int version;

    CacheReadyRunnable(ProgressRelay relay, int version) {
        this.relay = relay;
        this.version = version;
    }

    @Override
    public void run() {
        relay.target.reportProgress();
        relay.callback.onReceiveValue(version);
    }
}
