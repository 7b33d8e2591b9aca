package com.tencent.h5game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.smtt.gameengine.X5GamePlayerResolver;

/**
 * Stand-in for the H5 game SDK's booter (a host program that can't be had): starts a game of the
 * game centre in the app's game player (com.tencent.mtt.game), on its game screen H5GameActivity,
 * with this SDK as the player's host (H5GameHostClient) and the X5 web core stand-in.
 */
public class H5GameBooter {

    public interface IResultListener {
        /** 0 started, -1 no game id. */
        void onResult(int code);
    }

    public static void startH5Game(Context context, String gameId, String channel, String extra, boolean sandbox,
                                   IResultListener listener) {
        if (context == null || TextUtils.isEmpty(gameId)) {
            if (listener != null) {
                listener.onResult(-1);
            }
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GamePlayerManager.getInstance().init(app, new H5GameHostClient(app), new X5GamePlayerResolver());
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(H5GameActivity.EXTRA_GAME_ID, gameId);
        intent.putExtra(H5GameActivity.EXTRA_CHANNEL, channel);
        intent.putExtra(H5GameActivity.EXTRA_EXTRA, extra);
        intent.putExtra(H5GameActivity.EXTRA_SANDBOX, sandbox);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onResult(0);
        }
    }
}
