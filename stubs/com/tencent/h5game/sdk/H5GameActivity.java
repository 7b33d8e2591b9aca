/*
 * Sets the player up if no resolver is registered, shows a new controller's view, starts it with
 * the intent's extras (sandbox as 1 or 0) and passes pause, resume and back to it.
 */
package com.tencent.h5game.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;

/**
 * Stand-in for the H5 game SDK's game screen (a host program that can't be had): the window the
 * app's game player runs a game in.
 */
public class H5GameActivity extends Activity {
    static final String EXTRA_GAME_ID = "gameId";
    static final String EXTRA_CHANNEL = "channel";
    static final String EXTRA_EXTRA = "extra";
    static final String EXTRA_SANDBOX = "sandbox";

    private GamePlayerController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GamePlayerManager.getInstance().getGamePlayerPrivateResolver() == null) {
            // Started from a desktop shortcut: the SDK sets the player up first.
            GamePlayerManager.getInstance().init(getApplicationContext(), new H5GameHostClient(getApplicationContext()),
                    new com.tencent.smtt.gameengine.X5GamePlayerResolver());
        }
        controller = GamePlayerManager.getInstance().createController(this);
        setContentView(controller.getView());
        GameStartInfo info = new GameStartInfo();
        info.gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        info.channel = getIntent().getStringExtra(EXTRA_CHANNEL);
        info.extra = getIntent().getStringExtra(EXTRA_EXTRA);
        info.sandboxEnv = getIntent().getBooleanExtra(EXTRA_SANDBOX, false) ? 1 : 0;
        controller.start(info);
    }

    public GamePlayerController getController() {
        return controller;
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onBackPressed() {
        controller.exit();
    }
}
