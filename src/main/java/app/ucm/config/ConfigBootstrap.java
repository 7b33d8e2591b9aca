/*
 * Makes the app's folders from the paths in AppConfig. The paths must be set before init runs,
 * because any path that is still unset is skipped and its folder is not created.
 */
package app.ucm.config;

import android.content.Context;

import com.pelrodex.base.config.AppConfig;

import java.io.File;

/**
 * Creates the app's folders once their paths are set (HomeInitializer.initPaths).
 */
public class ConfigBootstrap {
    private static final ConfigBootstrap INSTANCE = new ConfigBootstrap();

    public static ConfigBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String[] dirs = {AppConfig.imagePath, AppConfig.videoPath, AppConfig.logPath, AppConfig.downloadPath,
                AppConfig.tempPath, AppConfig.cachePath, AppConfig.filesPath, AppConfig.resourcePath,
                AppConfig.configPath, AppConfig.crashPath};
        for (String dir : dirs) {
            // Null and relative paths are skipped, so no folder is created relative to the
            // process's working directory. mkdirs leaves folders that already exist as they are.
            if (dir != null && new File(dir).isAbsolute()) {
                new File(dir).mkdirs();
            }
        }
    }
}
