/*
 * Read-only details of a game: name, icon, package name, download url, short and long
 * descriptions, type and screenshots.
 */
package com.pelrodex.user.loltask.bean;

import java.util.ArrayList;
import java.util.List;

public class GameInfoBean {
    private String name;
    private String icon;
    private String packageName;
    private String downloadUrl;
    private String shortDesc;
    private String detailDesc;
    /**
     * The download count and package size are kept as strings, so they display as given and must
     * be parsed before any arithmetic.
     */
    private String downloadCount;
    private String packageSize;
    private String gameType;
    /**
     * The list has no initializer, so it is null until filled, and callers must check for null
     * before iterating.
     */
    private ArrayList<String> screenshot;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getGameType() {
        return gameType;
    }

    public ArrayList<String> getScreenshot() {
        return screenshot;
    }
}
