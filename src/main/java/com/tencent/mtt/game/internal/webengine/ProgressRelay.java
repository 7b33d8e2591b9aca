/*
 * Translates loader events into one 0–100 progress value on an EngineCallback and posts completion
 * and error handling to its handler. The download fills the first half and unzipping the second
 * half, so download progress 80 gives 40 and unzip progress 60 gives 50 + 30 = 80. A silent relay
 * updates no progress, and it notifies readiness only through onTaskFinished, not through
 * onGameCacheReady. The finished flag ensures only one completion is posted and errors after
 * completion are dropped.
 */
package com.tencent.mtt.game.internal.webengine;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.internal.loader.LoaderListener;

class ProgressRelay implements LoaderListener {
  final EngineCallback target;
  final boolean silent;
  final ValueCallback callback;
  boolean finished;

  ProgressRelay(final EngineCallback progressTarget, final boolean silent,
      final ValueCallback valueCallback) {
    target = progressTarget;
    this.silent = silent;
    callback = valueCallback;
    finished = false;
  }

  @Override
  public void onCacheDone() {
    if (!silent) {
      target.progress = 100;
    }
  }

  @Override
  public void onCacheStart() {
    if (!silent) {
      target.progress = 50;
    }
  }

  @Override
  public void onDownloadProgress(final int progress) {
    String logMessage = "onDownloadProgress: " + progress;
    if (!silent) {
      target.progress = progress / 2;
    }
  }

  @Override
  public void onDownloadStart() {
    if (!silent) {
      target.onDownloadStart();
      target.progress = 0;
    }
  }

  @Override
  public void onGameCacheReady(final int version) {
    String logMessage = "onGameCacheReady: " + version;
    // Set even when silent, which suppresses any later onTaskFinished or onTaskError for this
    // relay.
    finished = true;
    if (!silent) {
      target.progress = 100;
      target.handler.post(new CacheReadyRunnable(this, version));
    }
  }

  @Override
  public void onTaskError(final int errorCode) {
    String logMessage = "onError: " + errorCode;
    if (!finished) {
      target.handler.post(new ErrorRunnable(this, errorCode));
    }
  }

  @Override
  public void onTaskFinished(final int version) {
    String logMessage = "onTaskFinished: " + version;
    if (!finished) {
      finished = true;
      if (!silent) {
        target.progress = 100;
      }
      target.handler.post(new FinishedRunnable(this, version));
    }
  }

  @Override
  public void onUnzipProgress(final int progress) {
    String logMessage = "onUnzipProgress: " + progress;
    if (!silent) {
      target.progress = 50 + progress / 2;
    }
  }

  @Override
  public void onUnzipStart() {
    if (!silent) {
      target.progress = 50;
    }
  }
}
