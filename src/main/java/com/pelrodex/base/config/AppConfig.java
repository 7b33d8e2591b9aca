package com.pelrodex.base.config;

/**
 * The app's directories and identity. The path fields start relative; HomeInitializer prefixes
 * them once with the storage root (rootPath) or the app data root (dataRootPath).
 */
public class AppConfig {
    public static String appName = "乐玩盒";
    public static String channel = "";
    public static String dirName = "pelrodex";
    /** Shown to the user where saved files go. */
    public static String displayRootPath = "手机存储/pelrodex";
    public static String shareDirName = "pelrodex/share";
    public static String NOTIFY_PREFIX = "乐玩盒";

    public static String rootPath = "";
    public static String imagePath = "image/";
    public static String videoPath = "video/";
    public static String logPath = "log/";
    public static String downloadPath = "download/";
    public static String tempPath = "temp/";

    public static String dataRootPath = "";
    public static String databasePath = "database/";
    public static String sharedPrefsPath = "shared_prefs/";
    public static String cachePath = "cache/";
    public static String filesPath = "files/";
    public static String resourcePath = "resource/";
    public static String configPath = "config/";
    public static String crashPath = "crash/";

    public static String cacheDirPath = "";
}
