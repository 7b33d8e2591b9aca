package com.pelrodex.base.entity;

/**
 * What a web page asks to share: title, text, link and image.
 */
public class ShareBaseBean {
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
