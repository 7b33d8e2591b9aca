package com.tencent.smtt.gameengine;

import android.content.Context;

import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;

/**
 * Stand-in for the X5 web core's resolver (a host program that can't be had): gives the player a
 * web view for web games (X5GameWebView, on the system WebView).
 */
public class X5GamePlayerResolver implements IGamePlayerPrivateResolver {

    @Override
    public IGamePlayerWebViewProxy getGamePlayerWebViewProxy(Context context, IGamePlayerWebViewClient client) {
        return new X5GameWebView(context, client);
    }
}
