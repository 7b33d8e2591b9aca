/*
 * Callback through which a game-tab load reports success or failure.
 */
package com.pelrodex.news.main.presenter;

public interface GameLoadListener {
    void onGamesLoaded(boolean success);
}
