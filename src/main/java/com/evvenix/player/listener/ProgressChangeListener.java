package com.evvenix.player.listener;

/**
 * Playback progress, reported while playing: progress and bufferProgress in percent, times in ms.
 */
public interface ProgressChangeListener {
    void onProgressChanged(int progress, int bufferProgress, int currentTime, int totalTime);
}
