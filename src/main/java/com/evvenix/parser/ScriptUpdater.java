/*
 * Checks remote config for a newer parser script, downloads and unpacks it into a temp folder, and
 * swaps it in when the parser is idle. checkAndUpdate first restores the bundled script. If the
 * "f_switch_tordarel_script" switch is "1", it reads the server version and URL via
 * fetchScriptVersion and compares them with the larger of the bundled and saved versions. A higher
 * server version clears the old temp files and starts downloadScript. Its completion callback
 * unzips the archive and calls installDownloadedScript, either at once or after one or two
 * 3-second delays. scriptVersion and scriptUrl carry state between these steps, so
 * fetchScriptVersion must run before downloadScript.
 */
package com.evvenix.parser;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.ZipUtil;
import app.ucm.config.UcmConfigManager;

import java.io.File;

public class ScriptUpdater {

    private static ScriptUpdater instance;

    /**
     * Temp folder that holds both the downloaded archive at scriptZipPath and the unzipped
     * "script.spp".
     */
    public static String tempDir = BaseApplication.appContext.getFilesDir() + "/temp";

    public static String scriptZipPath = tempDir + "/script.zip";

    /**
     * Set by fetchScriptVersion and saved as the local version after an install; it keeps its last
     * value if the config cannot be parsed.
     */
    private int scriptVersion;

    private String scriptUrl;

    public static ScriptUpdater getInstance() {
        if (instance == null) {
            synchronized (ScriptParserManager.class) {
                instance = new ScriptUpdater();
            }
        }
        return instance;
    }

    /**
     * Loads the new script by queuing an uninit and then an init with the unzipped file; the
     * single executor keeps that order. Since initParser returns 0 whenever the file exists, the
     * copy into the files folder and the version save happen before the parser has actually loaded
     * it. Any other result falls back to the bundled script. If no unzipped file exists, nothing
     * happens.
     */
    private void installDownloadedScript() {
        try {
            String unzipScript = tempDir + "/script.spp";
            File unzipScriptFile = new File(unzipScript);
            if (unzipScriptFile.exists()) {
                ScriptParserManager.getInstance().uninitParser();
                int initResult = ScriptParserManager.getInstance().initParser(unzipScript);
                if (initResult == 0) {
                    // 替换文件
                    String targetScriptPath = BaseApplication.appContext.getFilesDir() + "/script.spp";
                    BitmapSaver.copyFile(unzipScript, targetScriptPath);
                    VersionManager.getInstance().saveLocalVersion(VersionEnum.TORDAREL_SCRIPT_VERSION, scriptVersion + "");
                } else {
                    // 初始化失败，回退使用初始版
                    ScriptParserManager.getInstance().prepareScript();
                }
            }

        } catch (Exception e) {
        }
    }

    public void checkAndUpdate() {
        // 这里备份一份assets目录下的脚本
        ScriptParserManager.getInstance().prepareScript();
        if (!"1".equals(UcmConfigManager.getInstance().getValue("f_switch_tordarel_script"))) {
            return;
        }
        int serverVersion = fetchScriptVersion();
        // compareVersion returns the larger of the bundled and saved versions. For example,
        // bundled "3" and saved "5" give "5": a server version of 6 then starts a download, but 5
        // does not. An empty or non-numeric result leaves localVersionInt at 0.
        String localVerion = VersionManager.getInstance().compareVersion(VersionEnum.TORDAREL_SCRIPT_VERSION);
        int localVersionInt = 0;
        try {
            localVersionInt = Integer.valueOf(localVerion);
        } catch (Exception ex) {

        }
        if (localVersionInt < serverVersion) {
            // Without a URL from the config, nothing is downloaded even when the server version is
            // higher.
            if (!TextUtils.isEmpty(scriptUrl)) {
                String scriptPath = tempDir + "/script.spp";
                File scriptFile = new File(scriptPath);
                // Clearing the previous unzipped script and archive means the install step, which
                // only checks that script.spp exists, sees only files from this download.
                if (scriptFile.exists()) {
                    scriptFile.delete();
                }

                String zipFilePath = tempDir + "/script.zip";
                File zipFile = new File(zipFilePath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }

                // 创建临时目录
                File tempDirFile = new File(tempDir);
                tempDirFile.mkdirs();

                downloadScript();
            }
        }
    }

    /**
     * Downloads from the scriptUrl set by fetchScriptVersion into scriptZipPath. Only the
     * completed callback does any work; errors and other states leave the current script in place.
     */
    public void downloadScript() {
        BaseDownloadTask task = FileDownloader.getImpl().create(scriptUrl);
        task.setPath(scriptZipPath);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // result stays -1 if unzipping throws, and that skips the install.
                int result = -1;
                String archiveFilePath = scriptZipPath;
                String targetDir = tempDir + "/";
                try {
                    ZipUtil.unzip(archiveFilePath, targetDir);
                    result = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == 0) {
                    // Installs at once only when the parser is not in use and the first init task
                    // has finished. Otherwise it checks again after 3 seconds, then once more
                    // after another 3 seconds, and drops the update if the parser is still busy.
                    // The delayed checks test only isInUse, not initialized.
                    if (!VersionUtil.getInstance().isInUse() && ScriptParserManager.getInstance().initialized) {
                        // 脚本替换
                        ScriptUpdater.this.installDownloadedScript();
                    } else {
                        // 如果当前正在使用或尚未初始化完成，延时3s做替换操作
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!VersionUtil.getInstance().isInUse()) {
                                    // 脚本替换
                                    ScriptUpdater.this.installDownloadedScript();
                                } else {
                                    // 如果当前仍在使用，再延时3s做替换操作
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!VersionUtil.getInstance().isInUse()) {
                                                // 脚本替换
                                                ScriptUpdater.this.installDownloadedScript();
                                            }
                                        }
                                    }, 3000);
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });
        task.start();
    }

    /**
     * 从服务器获取配置字段，获取最新的脚本文件地址与最新版本号
     *
     * @return 最新版本号
     */
    public int fetchScriptVersion() {
        // 配置格式：{"tordarel_script":{"version":..,"url":".."}}
        try {
            // Expects JSON in the form shown above. Bad JSON or a missing key throws and is
            // caught, leaving scriptVersion and scriptUrl unchanged, so the method returns the
            // previous version (0 on the first run).
            String caheDoli = UcmConfigManager.getInstance().getValue("f_config_video_parser");
            JSONObject jsonObject = JSON.parseObject(caheDoli);
            JSONObject doliObject = jsonObject.getJSONObject("tordarel_script");
            scriptVersion = doliObject.getIntValue("version");
            scriptUrl = doliObject.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scriptVersion;
    }
}
