package com.tencent.mtt.game.internal.webengine;

/** The package load finished without a ready package earlier: its version goes to the relay's callback. */
class FinishedRunnable implements Runnable {
    final ProgressRelay relay;
    final int version;

    FinishedRunnable(ProgressRelay relay, int version) {
        this.relay = relay;
        this.version = version;
    }

    @Override
    public void run() {
        relay.target.reportProgress();
        relay.callback.onReceiveValue(version);
    }
}
