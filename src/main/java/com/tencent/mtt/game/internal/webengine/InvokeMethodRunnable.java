package com.tencent.mtt.game.internal.webengine;

/** Runs a script in the game's page, on the main thread (web views are used there only). */
class InvokeMethodRunnable implements Runnable {
    final WebGameEngine engine;
    final String command;

    InvokeMethodRunnable(WebGameEngine engine, String command) {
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
