package com.pelrodex.base.util;

/**
 * A file name made from a link: the md5 of the link, keeping its extension.
 */
public class FileNameUtil {
    public static String encodeFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String ext = "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return HashUtil.md5(url) + ext;
    }
}
