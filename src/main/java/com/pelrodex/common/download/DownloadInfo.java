package com.pelrodex.common.download;

/**
 * A download: its link and the file it is written to.
 */
public class DownloadInfo {
    private final String url;
    private final String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
