package com.pelrodex.user.download;

import android.content.Context;

public abstract class AbstractDownloader {
    /**
     * Static, so every downloader shares one current URL. reportProgress reads it to pick the
     * task.
     */
    public static String currentUrl;

    /**
     * 非WIFI网络时弹提醒框，其他情况直接开启下载。
     * @param url 下载地址
     * @param name 保存到本地后的文件名。
     * @param pkgName 安装包名(用于检测是否已安装该应用，可为null。)
     * @param trigger 触发方式
     */
    public abstract void startDownloadIfAllowed(Context context, String url, String name, String pkgName, String trigger);

    /**
     * 获取当前下载任务的进度
     */
    public abstract void reportProgress(ProgressCallback callback);

    /**
     * 设置当前下载的url
     */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }
}
