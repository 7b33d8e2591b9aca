package com.tencent.mtt.game.internal.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.game.base.thread.TaskExecutor;
import com.tencent.mtt.game.base.utils.VersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A game's offline package ("main"): downloaded as a zip, checked, unzipped into its folder with
 * the version it holds. Status codes (LoaderStatusHandler, main thread): 0 check the version,
 * 2 load (use the downloaded zip or download it), 3 unzipped, 4 ready, 5 finished, 1 a load
 * failed while an older version is there (retry or use that one), 1000 error (arg1: 21 download
 * failed, 22 nothing to load, 23 download refused, 24 unzip failed, 25 checksum mismatch,
 * 26 not a package: no entries, or one that leaves the package folder).
 */
public class CacheLoader {
    final Context context;
    final String gameId;
    final File targetDir;
    final File zipFile;
    final File tempFile;
    final List<LoaderListener> listeners = new CopyOnWriteArrayList<>();
    final Handler handler;
    CacheDownloader downloader;
    long startTime;
    String currentUrl;
    String statusLog = "";
    Version version;
    int installedVersion = -1;
    int wantedVersion;
    int maxRetry = 2;
    private String url;
    private String checksum;
    private boolean loading;

    static class Version {
        final int number;

        Version(int number) {
            this.number = number;
        }
    }

    private CacheLoader(Context context, String gameId, String name) {
        this.context = context;
        this.gameId = gameId;
        File root = new File(VersionUtil.getDataDir(context), "game_cache" + File.separator + gameId);
        targetDir = new File(root, name);
        zipFile = new File(root, name + ".zip");
        tempFile = new File(root, name + ".zip.tmp");
        downloader = new CacheDownloader(tempFile);
        handler = new LoaderStatusHandler(this, Looper.getMainLooper());
        checkVersion();
    }

    /** The game's package named name when one is on the device, else null. */
    public static CacheLoader load(Context context, String gameId, String name) {
        CacheLoader loader = new CacheLoader(context, gameId, name);
        return loader.version == null ? null : loader;
    }

    /** A loader for the game's package, whether or not one is there yet. */
    public static CacheLoader create(Context context, String gameId, String name) {
        return new CacheLoader(context, gameId, name);
    }

    public File getTargetDir() {
        return targetDir;
    }

    public long getTotalSize() {
        return sizeOf(targetDir);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += sizeOf(children[i]);
        }
        return size;
    }

    public void addListener(LoaderListener listener) {
        listeners.add(listener);
    }

    /** Makes version wantedVersion of the package ready, from url (MD5 checksum, may be empty). */
    public void start(String url, int wantedVersion, String checksum) {
        this.url = url;
        this.checksum = checksum;
        this.wantedVersion = wantedVersion;
        startTime = System.currentTimeMillis();
        for (LoaderListener listener : listeners) {
            listener.onCacheStart();
        }
        setStatus(0);
    }

    void setStatus(int status) {
        handler.sendEmptyMessage(status);
    }

    /** The version the package folder holds. */
    void checkVersion() {
        File file = new File(targetDir, ".version");
        version = null;
        installedVersion = -1;
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[32];
            int n = in.read(bytes);
            version = new Version(Integer.parseInt(new String(bytes, 0, Math.max(n, 0), "UTF-8").trim()));
            installedVersion = version.number;
        } catch (Exception e) {
            version = null;
        }
    }

    /** The package is not the one wanted yet: loads it unless a load is under way. */
    void notifyProgress() {
        if (!loading) {
            loading = true;
            setStatus(2);
        }
    }

    void startLoad() {
        new CacheFileCallback(this, tempFile, url, String.valueOf(wantedVersion), checksum)
                .onReceiveValue(zipFile.exists() ? zipFile : null);
    }

    void retry() {
        maxRetry--;
        setStatus(2);
    }

    void onDownloadStart() {
        for (LoaderListener listener : listeners) {
            listener.onDownloadStart();
        }
    }

    void onDownloadProgress(int percent) {
        for (LoaderListener listener : listeners) {
            listener.onDownloadProgress(percent);
        }
    }

    /** The download is in: checked (checksum, entries), it becomes the package zip and is loaded. */
    void onDownloaded(File file, String checksum) {
        if (checksum != null && checksum.length() > 0 && !checksum.equalsIgnoreCase(md5(file))) {
            file.delete();
            onLoadFailed(25);
            return;
        }
        if (!ImageBucket.isValid(file, targetDir)) {
            file.delete();
            onLoadFailed(26);
            return;
        }
        zipFile.delete();
        if (!file.renameTo(zipFile)) {
            onLoadFailed(21);
            return;
        }
        setStatus(2);
    }

    void onLoadFailed(int code) {
        statusLog += "e" + code;
        if (version != null) {
            setStatus(1);
        } else {
            handler.obtainMessage(1000, code, 0).sendToTarget();
        }
    }

    /** Unzips the package zip at path into the package folder, off the main thread. */
    void onCacheFile(final String path) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip(new File(path));
                    setStatus(3);
                } catch (Exception e) {
                    new File(path).delete();
                    onLoadFailed(24);
                }
            }
        });
    }

    private void unzip(File file) throws Exception {
        deleteAll(targetDir);
        checkVersion();
        targetDir.mkdirs();
        try (ZipFile zip = new ZipFile(file)) {
            int total = zip.size();
            int done = 0;
            for (java.util.Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                done++;
                for (LoaderListener listener : listeners) {
                    listener.onUnzipProgress(done * 100 / total);
                }
            }
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    /** The zip is not needed once unzipped. */
    void onDownloadDone() {
        zipFile.delete();
    }

    /** The folder now holds the wanted version. */
    void onUnzipDone() {
        try (OutputStream out = new FileOutputStream(new File(targetDir, ".version"))) {
            out.write(String.valueOf(wantedVersion).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (LoaderListener listener : listeners) {
            listener.onCacheDone();
        }
        loading = false;
        setStatus(0);
    }

    void onCacheComplete() {
        setStatus(5);
    }

    void onTaskDone() {
        loading = false;
        listeners.clear();
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
