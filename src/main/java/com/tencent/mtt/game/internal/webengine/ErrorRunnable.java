package com.tencent.mtt.game.internal.webengine;

/** The package could not be had: the relay's callback gets null and the runtime a network error. */
class ErrorRunnable implements Runnable {
    final ProgressRelay relay;
    final int errorCode;

    ErrorRunnable(ProgressRelay relay, int errorCode) {
        this.relay = relay;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        relay.finished = true;
        relay.callback.onReceiveValue(null);
        relay.target.sendMsg("ge_network_err", -1);
    }
}
