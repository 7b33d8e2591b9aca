/*
 * Fetches an engine plugin on a worker thread. start hands run to the TaskExecutor; run queries
 * the game server, keeps the plugin info, then blocks until the listener allows the download. It
 * skips the download when the recorded version and the file's md5 already match, otherwise streams
 * the file with progress, checks its md5 and records the version. Last it sets every engine
 * entry's path and size and reports success. stop only raises a volatile flag that the download
 * loop checks once per buffer.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.thread.TaskExecutor;
import com.tencent.mtt.game.base.utils.GameLauncher;
import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads an engine plugin: asks the game server which plugin stands for the engine
 * (h5game.plugin: name, version, url, md5), asks the player whether to download it, and fetches
 * it into the engine's folder unless the version there (its plugins.dat) already matches.
 * Status codes of onDownloadFail: 1 no plugin info, 2 refused, 3 download failed, 4 bad file.
 */
public class PluginDownloadTask implements PluginLoader, Runnable {
    private final Context context;
    private final GameEngineSpec spec;
    private final PluginLoaderListener listener;
    /**
     * Written by the worker and read by getPluginInfo from other threads, hence volatile; null
     * until the server has answered.
     */
    private volatile PluginInfo info;
    /**
     * Cleared by start so a stopped task can run again; read once per buffer by download.
     */
    private volatile boolean stopped;

    public PluginDownloadTask(Context context, GameEngineSpec spec, PluginLoaderListener listener) {
        this.context = context;
        this.spec = spec;
        this.listener = listener;
        // The listener hears of creation in the constructor, before start is ever called.
        listener.onDownloadCreated(spec);
    }

    @Override
    public void start() {
        stopped = false;
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void stop() {
        // Only raises the flag; a running download notices at its next buffer, and the failure
        // that follows is not reported as status 3.
        stopped = true;
        listener.onDownloadStop(spec);
    }

    @Override
    public PluginInfo getPluginInfo(GameEngineSpec spec) {
        // The spec argument is ignored; this returns the info of this task's latest query, or
        // null.
        return info;
    }

    @Override
    public void run() {
        // One private directory per engine name, mode 0, e.g. engine x gets game_plugins_x.
        File dir = context.getDir("game_plugins_" + spec.getName(), 0);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("engine", spec.getName());
            // Any exception here, including a failed cast of the reply, ends the task with status
            // 1; missing fields become empty strings, or 0 for size.
            JSONObject json = (JSONObject) GameLauncher.post("h5game.plugin", params, false);
            PluginInfo found = new PluginInfo();
            found.name = json.optString("name");
            found.version = json.optString("version");
            found.url = json.optString("url");
            found.md5 = json.optString("md5");
            found.size = json.optLong("size");
            info = found;
        } catch (Exception e) {
            listener.onDownloadFail(spec, 1, -1);
            return;
        }
        // The one-element array and the latch let the answer come from another thread; the worker
        // waits on the latch.
        final Boolean[] allowed = {Boolean.FALSE};
        final CountDownLatch answered = new CountDownLatch(1);
        boolean asked = listener.onPluginInfoRequest(spec, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                allowed[0] = Boolean.TRUE.equals(value);
                answered.countDown();
            }
        });
        // Waits only when the listener said it will answer; on interrupt the flag is restored and
        // allowed stays as it is, false unless a yes arrived.
        if (asked) {
            try {
                answered.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // No answer promised, or any answer other than Boolean.TRUE, ends with status 2.
        if (!asked || !allowed[0]) {
            listener.onDownloadFail(spec, 2, -1);
            return;
        }
        // Named after the first entry's fileName, or the plugin name when there are no entries,
        // plus .jar.
        File file = new File(dir, spec.getEntries().length > 0 ? spec.getEntries()[0].fileName + ".jar" : info.name + ".jar");
        Properties installed = PluginUtils.loadPluginProperties(dir.getAbsolutePath(), spec.getName());
        // Current only if the properties loaded without the error marker, the version matches, the
        // file exists and its md5 matches; only then is the download skipped.
        boolean current = !installed.containsKey("Properties_Exception") && info.version.equals(installed.getProperty("version"))
                && file.exists() && info.md5.equalsIgnoreCase(md5(file));
        if (!current) {
            listener.onDownloadStart(spec);
            try {
                download(info.url, file);
            } catch (Exception e) {
                // A stop shows up as the stopped IOException; that failure is not reported, since
                // it was asked for.
                if (!stopped) {
                    listener.onDownloadFail(spec, 3, -1);
                }
                return;
            }
            // Checked after every download; a mismatching file is deleted before reporting status
            // 4.
            if (!info.md5.equalsIgnoreCase(md5(file))) {
                file.delete();
                listener.onDownloadFail(spec, 4, -1);
                return;
            }
            // Reached only after the md5 check passed; a failed write is only printed.
            Properties props = new Properties();
            props.setProperty("version", info.version);
            props.setProperty("name", info.name);
            try (OutputStream out = new FileOutputStream(new File(dir, "com.tencent.qb.plugin." + spec.getName() + "_plugins.dat"))) {
                props.store(out, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every entry gets the same directory path, ending in a separator, and the jar's length as
        // size, whether the file was downloaded or already current.
        for (GameEngineSpec.EngineEntry entry : spec.getEntries()) {
            entry.setPath(dir.getAbsolutePath() + File.separator);
            entry.size = file.length();
        }
        listener.onDownloadSuccess(spec);
    }

    private void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // -1 when the server sends no length; progress is then never reported.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            // Ends when read returns -1 (or 0); progress goes out after each write, e.g. 8192 of
            // 32768 bytes gives 25.
            for (int n; (n = in.read(buf)) > 0; ) {
                if (stopped) {
                    throw new java.io.IOException("stopped");
                }
                out.write(buf, 0, n);
                done += n;
                // done * 100 is computed in long, so files above about 21 MB do not overflow
                // before the division.
                if (total > 0) {
                    listener.onDownloadProgress(spec, (int) (done * 100 / total));
                }
            }
        } finally {
            // Runs on success, failure and stop alike: the output stream is closed first, then the
            // input, then the connection.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }

    /**
     * Lowercase hex, two digits per byte, compared case-insensitively by the caller; any read or
     * digest error returns an empty string.
     */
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
