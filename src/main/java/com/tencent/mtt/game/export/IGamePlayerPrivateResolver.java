package com.tencent.mtt.game.export;

import android.content.Context;

/**
 * Handed in by the host: gives the web view (the X5 web core) that runs web games.
 */
public interface IGamePlayerPrivateResolver {

    IGamePlayerWebViewProxy getGamePlayerWebViewProxy(Context context, IGamePlayerWebViewClient client);
}
