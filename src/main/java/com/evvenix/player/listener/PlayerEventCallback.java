package com.evvenix.player.listener;

/**
 * What a player reports to its host. url is the playing URL and objects the extras given with it
 * (the title). onStartLoading asks the host to resolve and set the URL again (a retry).
 */
public interface PlayerEventCallback {
    void onClickStartIcon(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onStartLoading();

    void onLoadingFinished();

    void onPlayerClick();

    void onBufferingStart();

    void onBufferingEnd();

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);

    void onEnterSmallWidget(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);

    void onTouchScreenSeekLight(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    default void onClickBlankFullscreen(String url, Object... objects) {
    }
}
