/*
 * Receives the result of a cache lookup and decides between using the cached archive and
 * downloading it again, writing its decisions into the owning CacheLoader's fields.
 */
package com.tencent.mtt.game.internal.loader;

import android.webkit.ValueCallback;

import java.io.File;

class CacheFileCallback implements ValueCallback {
  final CacheLoader owner;
  final File file;
  final String url;
  final String version;
  final String checksum;

  CacheFileCallback(final CacheLoader cacheLoader, final File file, final String url,
      final String version, final String checksum) {
    owner = cacheLoader;
    this.file = file;
    this.url = url;
    this.version = version;
    this.checksum = checksum;
  }

  /**
   * Downloads when the candidate is null, is the same File as this callback's own file, is missing
   * or not a regular file, or fails ImageBucket.isValid against targetDir; otherwise the listeners
   * get onUnzipStart and the path is handed to onCacheFile.
   */
  public void handleFile(final File file) {
    if ((file == null) || this.file.equals(file) || !file.exists() || !file.isFile()
        || !ImageBucket.isValid(file, owner.targetDir)) {
      owner.startTime = System.currentTimeMillis();
      owner.currentUrl = url;
      if (!owner.downloader.start(owner.currentUrl, version, checksum, owner)) {
        // startTime is reset when the downloader refuses to start, and the load is reported as
        // failed with code 23.
        owner.startTime = 0;
        owner.onLoadFailed(23);
      }
    } else {
      for (final LoaderListener listener : owner.listeners) {
        listener.onUnzipStart();
      }
      owner.onCacheFile(file.getAbsolutePath());
    }
  }

  @Override
  public void onReceiveValue(final Object value) {
    handleFile((File)value);
  }
}
