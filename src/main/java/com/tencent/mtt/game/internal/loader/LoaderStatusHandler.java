/*
 * Runs CacheLoader's status machine on the given Looper: each message's what is a status code,
 * appended to statusLog and dispatched to the matching loader step. Status 0 checks versions and
 * either reports progress or advances to 4, 2 starts loading, 3 finishes download and unzip, 1
 * retries or gives up as ready, and 4 notifies readiness. Statuses 5 and 1000 are terminal: they
 * notify listeners of success or of the error code in arg1, then both call onTaskDone.
 */
package com.tencent.mtt.game.internal.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

class LoaderStatusHandler extends Handler {
  LoaderStatusHandler(final CacheLoader cacheLoader, final Looper looper) {
    super(looper);
    cache = cacheLoader;
  }

  @Override
  public void handleMessage(final Message msg) {
    String logMessage = "status change: " + msg.what;
    // Each status is recorded as its decimal digits, e.g. statuses 0, 2, 3, 4 give "0234", and the
    // string goes out with the status 5 statistics event before being cleared.
    cache.statusLog += String.valueOf(msg.what);
    switch (msg.what) {
      case 0: {
        final CacheLoader cacheLoader = cache;
        // Re-checks the version when none is known, installedVersion is negative, or
        // installedVersion differs from the version number.
        if (cacheLoader.version == null || cacheLoader.installedVersion < 0
            || cacheLoader.installedVersion != cacheLoader.version.number) {
          cache.checkVersion();
        }
        // Until wantedVersion is positive and reached, this only reports progress. Reaching it
        // moves on to status 4.
        if (cache.wantedVersion <= 0 || cache.wantedVersion != cache.installedVersion) {
          cache.notifyProgress();
          break;
        }
        cache.setStatus(4);
        break;
      }
      case 4: {
        for (final LoaderListener listener : cache.listeners) {
          // Reads cache.version.number, so status 4 relies on a version object being set.
          listener.onGameCacheReady(cache.version.number);
        }
        cache.onCacheComplete();
        break;
      }
      case 3: {
        // Download completion is handled before unzip completion.
        cache.onDownloadDone();
        cache.onUnzipDone();
        break;
      }
      case 2: {
        cache.startLoad();
        break;
      }
      case 1: {
        // Retries only while maxRetry is positive and above installedVersion. Otherwise it treats
        // the cache as ready.
        if (cache.maxRetry > 0 && cache.maxRetry > cache.installedVersion) {
          cache.retry();
        } else {
          cache.setStatus(4);
        }
        break;
      }
      case 1000: {
        final int errorCode = msg.arg1;
        for (final LoaderListener listener : cache.listeners) {
          listener.onTaskError(errorCode);
        }
        break;
      }
      case 5: {
        // The collected status trail is attached as the event's expand field and reset so the next
        // task starts with an empty log.
        GameStatEventInfo ev = GameStatEventInfo.createSuccessStatEvent(13);
        ev.expand = cache.statusLog;
        cache.statusLog = "";
        GamePlayerStatistics.getInstance().statGameQuality(ev);
        for (final LoaderListener listener : cache.listeners) {
          listener.onTaskFinished(cache.version.number);
        }
      }
      default: {
        break;
      }
    }
    // Kept separate from the switch above so onTaskDone always runs after the listener callbacks
    // for the two terminal statuses.
    switch (msg.what) {
      case 5:
      case 1000: {
        cache.onTaskDone();
        break;
      }
      default: {
        break;
      }
    }
  }

  final CacheLoader cache;
}
