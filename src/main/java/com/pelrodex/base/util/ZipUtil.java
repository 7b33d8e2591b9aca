/*
 * Streams each entry of a zip file into files under a target folder, creating folders as needed
 * and copying through an 8 KB buffer. Canonical paths keep entries from being written outside that
 * folder. Any IOException answers false, and entries written before it stay on disk.
 */
package com.pelrodex.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files.
 */
public class ZipUtil {
    /**
     * Unpacks the zip into the folder; entries that would land outside it are skipped. Answers
     * whether it succeeded.
     */
    public static boolean unzip(String zipPath, String targetDir) {
        File target = new File(targetDir);
        target.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // check for /data/out.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry such as "../x" resolves outside the root and is skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's own entry, so the parent folders are
                // made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zip.read gives -1 at the end of the current entry, not the end of the
                    // archive.
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
