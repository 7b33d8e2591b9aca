package com.evvenix.parser.entity;

/**
 * One segment of a multi-segment line: its url, duration (seconds) and size (bytes).
 */
public class MultiVideoBean {
    private String url;
    private String seconds;
    private String bytes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getBytes() {
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }
}
