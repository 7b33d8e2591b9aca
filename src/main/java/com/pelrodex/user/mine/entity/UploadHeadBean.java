/*
 * Read-only holder of one url string, which is null until filled.
 */
package com.pelrodex.user.mine.entity;

public class UploadHeadBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
