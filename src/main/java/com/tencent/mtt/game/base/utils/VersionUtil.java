/*
 * Ensures the gameplayer folder under the app's files dir exists, and opens buffered file streams
 * that the caller must close.
 */
package com.tencent.mtt.game.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The player's data folder and buffered streams on its files. */
public class VersionUtil {

    public static File getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "gameplayer");
        // mkdirs does nothing when the folder already exists, so repeated calls return the same
        // folder.
        dir.mkdirs();
        return dir;
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        // FileOutputStream truncates an existing file; buffered bytes reach it only after flush or
        // close.
        return new java.io.BufferedOutputStream(new FileOutputStream(file));
    }

    public static InputStream openInputStream(File file) throws IOException {
        return new java.io.BufferedInputStream(new FileInputStream(file));
    }
}
