/*
 * Keeps one shared parser Module and prepares the script file it runs. prepareScript copies the
 * bundled "script.spp" asset into the app's files folder, then passes that path to initParser.
 * Init and uninit of the module run as tasks on one single-thread executor, so they run in the
 * order they were submitted. getInstance must be called before initParser or uninitParser, because
 * getInstance is what creates that executor.
 */
package com.evvenix.parser;

import android.content.Context;

import cn.tordarel.siteparser.Module;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.ErrorToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScriptParserManager {
    private static ScriptParserManager instance;

    private static ExecutorService executor;

    private static Context context = BaseApplication.appContext;

    private static Module parserModule = new Module();

    /**
     * The init task sets this to true once Module.init returns, whatever the result; the updater
     * reads it to decide whether to swap the script now or later.
     */
    public boolean initialized;

    /**
     * Creates the instance with a double check under the class lock; the executor is created at
     * the same moment, so it exists only after the first call.
     */
    public static ScriptParserManager getInstance() {
        if (instance == null) {
            synchronized (ScriptParserManager.class) {
                if (instance == null) {
                    instance = new ScriptParserManager();
                    executor = Executors.newSingleThreadExecutor();
                    getParserModule();
                }
            }
        }
        return instance;
    }

    public static Module getParserModule() {
        if (parserModule == null) {
            parserModule = new Module();
        }
        return parserModule;
    }

    /**
     * 视频解析脚本预准备<br> 在app内部文件目录下准备一份，如果有网络更新到最新版时再做替换操作！<br>
     */
    public void prepareScript() {
        String scriptPath = BaseApplication.appContext.getFilesDir() + "/script.spp";
        copyScriptFromAssets(scriptPath);
        initParser(scriptPath);
    }

    /**
     * 视频解析脚本准备<br>
     *
     * @param scriptPath 脚本准备地址<br>
     */
    public void copyScriptFromAssets(String scriptPath) {
        File file = new File(scriptPath);
        // Overwrites the copy in two cases: when isTordarelScriptLatest reports that the bundled
        // version is not older than the saved one, or when no copy exists yet. On a failed copy
        // the partly written file is deleted.
        if (VersionManager.getInstance().isTordarelScriptLatest() || !file.exists()) {
            String targetPath = scriptPath;
            File f = new File(targetPath);
            if (f.exists()) {
                f.delete();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getResources().getAssets().open("script.spp");
                fos = new FileOutputStream(new File(targetPath));
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                is.close();
                fos.close();
            } catch (Exception e) {
                // 复制失败
                file.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 视频解析脚本初始化<br>
     */
    public int initParser(final String scriptPath) {
        File f = new File(scriptPath);
        if (!f.exists()) {
            return -1;
        }

        // Returns 0 as soon as the task is queued, so the value only says that the file existed,
        // not that Module.init succeeded; a non-zero init result is only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int result = parserModule.init(scriptPath, "TORDAREL_APP_KEY_PLACEHOLDER", BaseApplication.appContext);
                initialized = true;
                if (result != 0) {
                    ErrorToast.log("tordarel_init", "初始化失败，返回值：" + result);
                }
            }
        });
        return 0;
    }

    /**
     * Runs on the same executor as initParser, so an uninit submitted before an init always runs
     * first.
     */
    public void uninitParser() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (parserModule != null) {
                    parserModule.uninit();
                }
            }
        });
    }

}
