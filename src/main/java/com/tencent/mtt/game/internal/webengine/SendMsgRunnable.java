package com.tencent.mtt.game.internal.webengine;

/** Hands a player message to the game's page, on the main thread. */
class SendMsgRunnable implements Runnable {
    final WebGameEngine engine;
    final String command;

    SendMsgRunnable(WebGameEngine engine, String command) {
        this.engine = engine;
        this.command = command;
    }

    @Override
    public void run() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                engine.webViewProxy.loadUrl(command);
            }
        });
    }
}
