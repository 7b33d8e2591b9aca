package com.tencent.mtt.game.internal.loader;

/** What one hears of a game's offline package load (CacheLoader). */
public interface LoaderListener {

    void onCacheStart();

    void onCacheDone();

    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onUnzipStart();

    void onUnzipProgress(int progress);

    /** The package of this version is in place and can be used. */
    void onGameCacheReady(int version);

    void onTaskError(int errorCode);

    void onTaskFinished(int version);
}
