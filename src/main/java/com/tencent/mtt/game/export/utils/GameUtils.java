/*
 * Static helpers for the game layer: a main-thread check, a blocking icon download backed by a
 * disk cache, and a lenient URL query lookup. It also holds sandbox detection and pay-server
 * choice from a GameStartInfo, string cleanup, main-thread toasts and a version-aware view
 * background setter. isSandbox feeds getGamePayServer, and the other helpers stand alone.
 */
package com.tencent.mtt.game.export.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mtt.game.base.GameEngine;
import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.base.utils.ServerConfig;
import com.tencent.mtt.game.export.GameStartInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameUtils {
    public static final String TAG = "GameUtils";

    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_PAY = 2;
    public static final int REQUEST_SHARE = 3;

    /**
     * Returns true only on the main looper's thread; an exception from the looper query yields
     * false.
     */
    public static boolean checkThread() {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocks on disk and network I/O. The cache file is the URL's hash plus ".ico" under
     * game_icon/ in the storage root. A cached file that decodes is returned at once, one that
     * decodes to null falls through to a fresh download, and a read that throws returns null.
     */
    public static Bitmap downloadIconSync(Context ctx, String url) {
        File parentDir = new File(GameEngine.getInstance().getStorage(ctx).getRootPath() + "game_icon/");
        if (!parentDir.exists()) {
            // If the folder cannot be created, nothing is read or downloaded and the result is
            // null.
            boolean success = parentDir.mkdirs();
            if (!success) {
                return null;
            }
            try {
                // An empty .nomedia file keeps the icons out of the media scanner; if creating it
                // fails, that is only logged.
                File nomediaFile = new File(parentDir, ".nomedia");
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String md5 = CryptoUtils.hash(url);
        File destFile = new File(parentDir, md5 + ".ico");
        Bitmap bitmap = null;
        if (destFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(destFile);
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                Log.debug(TAG, "Load GameIcon from Cache file");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        URL urlObj = null;
        try {
            // A malformed URL leaves urlObj null, so openConnection below throws and the catch
            // returns null.
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpURlConn = null;
        InputStream inputStream = null;
        try {
            httpURlConn = (HttpURLConnection) urlObj.openConnection();
            httpURlConn.setDoInput(true);
            httpURlConn.setReadTimeout(5000);
            httpURlConn.setRequestMethod("GET");
            httpURlConn.connect();
            inputStream = httpURlConn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (httpURlConn != null) {
                httpURlConn.disconnect();
            }
            return null;
        }
        try {
            httpURlConn.disconnect();
            if (bitmap != null) {
                FileOutputStream fos = new FileOutputStream(destFile);
                // PNG is lossless, so quality 100 has no effect. A failure while saving is only
                // logged, and the decoded bitmap is still returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
            Log.debug(TAG, "Load GameIcon from http, and saved to cache file");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getParamIgnoreCase(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
            try {
                // getQueryParameterNames throws UnsupportedOperationException for opaque URIs such
                // as "mailto:x", and the catch turns that into "".
                Set<String> keys = uri.getQueryParameterNames();
                for (String param : keys) {
                    if (key.equalsIgnoreCase(param)) {
                        value = uri.getQueryParameter(param);
                        if (!TextUtils.isEmpty(value)) {
                            return value;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean isSandbox(GameStartInfo startInfo) {
        return !(startInfo == null ||
                startInfo.sandboxEnv != 1
        );
    }

    public static String getGamePayServer(GameStartInfo startInfo) {
        String payServer;
        if (GameUtils.isSandbox(startInfo)) {
            // Index 1 of ServerConfig.payServers is used only when isSandbox holds; otherwise
            // index 0 is used.
            payServer = ServerConfig.payServers[1];
        } else {
            payServer = ServerConfig.payServers[0];
        }
        return payServer;
    }


    /**
     * Strips every newline, carriage return, tab, form feed, backspace, single quote and double
     * quote anywhere in the string, then trims, so " a'b\n" becomes "ab". A null input makes the
     * matcher throw, and null is logged and returned.
     */
    public static String normalize(String src) {
        String normalized = src;
        try {
            Pattern p = Pattern.compile("[\n\r\t\f\b\'\"]");
            Matcher m = p.matcher(src);
            normalized = m.replaceAll("");
            normalized = normalized.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.debug(TAG, "String normalize input:" + src + " output:" + normalized);
        return normalized;
    }

    public static void postToast(final Context ctx, final String msg) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the main looper lets callers on any thread show the toast; a null context or
        // empty message is dropped before posting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public static void setViewBackgroundComp(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // View.setBackground exists from API 16 (JELLY_BEAN), and older devices fall back to the
        // deprecated setBackgroundDrawable; the lint suppression covers the newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
