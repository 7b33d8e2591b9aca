package com.evvenix.player.callback;

/**
 * The inline news player started playing, was paused, or played to the end.
 */
public interface PlayerStatusListener {
    void onPlay();

    void onPause();

    void onComplete();
}
