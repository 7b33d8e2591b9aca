/*
 * Holds the content of one share as plain getters and setters with no checks. Every field starts
 * null and stays null until its setter runs, so whoever sends the share must cope with any of them
 * missing. The class is Serializable so it can travel in an Intent or Bundle.
 */
package com.evvenix.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What a screen shares: texts, links, an image (path, url or bitmap) and the ShareSDK share type name.
 */
public class ShareContent implements Serializable {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String imagePath;
    private String imageUrl;
    /**
     * Transient because Bitmap is not Serializable. After the object goes through Java
     * serialization this field comes back null while imagePath and imageUrl survive, so a receiver
     * that needs the image must fall back to one of those.
     */
    private transient Bitmap data;
    /**
     * Kept as a plain name string rather than an enum, so whatever value the sender sets passes
     * through unchecked.
     */
    private String shareType;
    private String userName;
    private String wxPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getData() {
        return data;
    }

    public void setData(Bitmap data) {
        this.data = data;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWxPath() {
        return wxPath;
    }

    public void setWxPath(String wxPath) {
        this.wxPath = wxPath;
    }
}
