package com.tencent.mtt.game.internal.loader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Checks a downloaded game package: a zip with at least one entry, none of which leaves the target folder. */
class ImageBucket {

    static boolean isValid(File file, File targetDir) {
        try (ZipFile zip = new ZipFile(file)) {
            String root = targetDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            if (!entries.hasMoreElements()) {
                return false;
            }
            while (entries.hasMoreElements()) {
                String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.startsWith(root)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
