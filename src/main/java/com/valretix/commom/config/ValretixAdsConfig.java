/*
 * Holds the SDK's shared constants and global switches: ad type names, API paths, status codes,
 * time spans, cache folder paths and configuration keys. When the class is first loaded, its
 * static block checks external storage for marker files that turn on debug logging, developer mode
 * 2 and test mode. It then chooses the config and stat hosts from the resulting mode. A static
 * observer list lets other code be told of configuration changes through notifyConfigChange.
 */
package com.valretix.commom.config;

import android.os.Environment;

import com.valretix.commom.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The valretix ads config, use for three modes:
 *
 * MODE_RELEASE : use product environment , default mode
 * MODE_BETA : use test environment
 * MODE_TEST : use test environment
 */
public class ValretixAdsConfig {

    /**
     * 是否验证权限
     */
    public static final boolean VERIFY_PERMISSION = false;


    /**
     * sdk版本 支持平台类型 1: ADX平台 2:聚合平台
     */
    public static final String SDK_VERSION = "5.7.0.0";
    public static final String PRODUCT_NAME = "ValreTixAdSDK";
    public static final String BRANDMD5 = "128A91D56276A09F9D8F26191DF92639";
    public static final int TYPE_ADX = 1;
    public static final int TYPE_AGGR = 2;

    /**
     * 广告类型: 开屏 插屏 banner原生
     */
    public static final String SPLASH = "splash";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";
    public static final String DSP_INTERSTITIAL = "dspinterstitial";
    public static final String VIDEO = "video";
    public static final String DSP_NATIVE = "dspnative";
    public static final String DSP_VIDEO = "dspvideo";
    public static final String PRIORIT = "priorit";
    public static final String LAST_EVENT_TIME = "last_event_time";
    public static final String LAST_SESSION_ID = "last_session_id";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, which still fits in an
     * int before widening to long.
     */
    public static final long LIFTCYCLE = 7 *24 * 60 * 60 * 1000; // 7天
    /**
     * 60 × 30 × 1000 = 1,800,000 ms, that is 30 minutes.
     */
    public static final long CONFIG_LIFECYCLE = 60 * 30 * 1000; // 配置信息更新周期
    public static final int DEFAULT_SUPPORT_NETWORK = 1;
    public static final String TAG = "ValretixAds_";
    public static final String AGGR_API = "adx/v2/intergration";
    public static final String DSP_API = "adx/v2/dsp";


    public static boolean mintegralStatus = false;
    public static boolean adviewStatus = true;

    public static final int RETRY_LIMIT = 3;
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";

    /**
     * app 当前运行模式，每次获取获取信息时候也是需要按照当前运行模式 获取对应的环境
     */
    public enum Mode {
        MODE_RELEASE,
        MODE_BETA,
        MODE_TEST
    }

    /**
     * API状态码
     */
    public static final int STATUS_CODE_INIT = 0; // 初始状态
    public static final int STATUS_CODE_LOADING = 1; // 拉取数据
    public static final int STATUS_CODE_READY = 2; // 就绪
    public static final int STATUS_CODE_FINISHED = 3; // 完成生命周期
    public static final int STATUS_CODE_FAILED = 4; // 拉取失败


    /**
     * 配置与统计服务器地址，按运行模式在静态块中设置
     */
    public static String CONFIG_HOST;
    public static String STAT_HOST;

    /**
     * 默认配色<br>
     */
    public static final String DEFAULT_COLOR = "#F2CA0B";

    ///////////////////////////////////////////////////
    //////////////////////统一化配置///////////////////////
    //////////////////////////////////////////////////
    /**
     * 统一化配置Key<br>
     */
    public class KEY {
        public static final String BANNER_GLOBAL_CONFIG = "banner_global_config";
        public static final String INTERSTITIAL_GLOBAL_CONFIG = "interstitial_global_config";
        public static final String KEY_3RD_BLOCK_LIST = "splash_3rdBlockList";
        public static final String KEY_3RD_PARTY_INFO = "splash_3rdParthInfo";
        public static final String KEY_LAST_UPDATE_TIMESTAMP = "lastUpdateTimestamp";
        public static final String NATIVE_GLOBAL_CONFIG = "native_global_config";
        public static final String SPLASH_GLOBAL_CONFIG = "splash_global_config";
        public static final String VIDEO_GLOBAL_CONFIG = "video_global_config";
    }

    public static final short CHANGE_DEV = 0;
    /**
     * A plain ArrayList with no locking; notifyConfigChange iterates it directly, so an observer
     * that registers or removes observers from within receiveConfigChanged can make that loop
     * throw ConcurrentModificationException.
     */
    private static List<ConfigObserver> configObservers = new ArrayList<>();

    /**
     * Passes the same flags to each registered observer in registration order; CHANGE_DEV is the
     * only flag value defined here.
     */
    public static void notifyConfigChange(short changeFlags) {
        for (ConfigObserver observers : configObservers) {
            observers.receiveConfigChanged(changeFlags);
        }
    }

    public static void registerObserver(ConfigObserver observer) {
        // Adding the same observer twice makes it receive each notification twice, and remove
        // takes out only one occurrence.
        configObservers.add(observer);
    }

    public static void removeObserver(ConfigObserver observer) {
        configObservers.remove(observer);
    }

    /**
     * Configuration observer
     *
     */
    public interface ConfigObserver {
        void receiveConfigChanged(short changeFlags);
    }

    /*
    * 是否是调试
    */
    public static boolean DEBUG_MODE = false;

    /**
     * 开发者模式2
     */
    public static boolean DEV_MODE_2 = false;

    /**
     * 广告文件存放的根目录
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String AD_ROOT_PATH = "/.skynet/v3/valretix/";
    /**
     * These paths are built from AD_ROOT_PATH once, at class load; assigning AD_ROOT_PATH later
     * does not change them.
     */
    public static String AD_INTERSTITIAL_ROOT_PATH = AD_ROOT_PATH + "Interstitial/";
    public static String AD_SPLASH_ROOT_PATH = AD_ROOT_PATH + "Splash/";
    public static String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "Video/";
    public static String AD_HTML_ROOT_PATH = AD_ROOT_PATH + "Html/";
    public static String AD_APK_ROOT_PATH = AD_ROOT_PATH + "Apk/";
    public static String AD_NATIVE_ROOT_PATH = AD_ROOT_PATH + "Native/";
    public static String AD_NATIVE_PLATFORM_PATH = AD_NATIVE_ROOT_PATH + "Platform/";

    public static Mode appMode;


    /**
     * sdcard目录下存在mobgiaddebug.txt文件时，开启调试开关，并且打印调试日志
     * */
    static {

        // The static block comes after the DEBUG_MODE and DEV_MODE_2 declarations, and static
        // initializers run in text order, so the true set here is not overwritten by their false
        // defaults. Each of these two checks is wrapped so that an exception while reading
        // external storage leaves its switch off.
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "mobgiaddebug.txt");
            if(file.exists()) {
                DEBUG_MODE = true;
                LogUtil.setDebug(true);
            }
        } catch(Exception e) { }


        // 开发者模式2 的 开关文件
        try {
            File devMode2File = new File(Environment.getExternalStorageDirectory(), "mobgiaddev2.txt");
            if(devMode2File.exists()) {
                DEV_MODE_2 = true;
            }
        } catch(Exception e) { }


        // 创建mobgiadtest.txt 文件，可强制进入测试模式
        File testModeFile = new File(Environment.getExternalStorageDirectory(), "mobgiadtest.txt");
        // Without the marker file the mode is release; beta is never chosen here, only through
        // setMode.
        appMode = testModeFile.exists() ? Mode.MODE_TEST : Mode.MODE_RELEASE;

        // The hosts are fixed from appMode at this point: release mode uses the production hosts,
        // and any other mode uses the test ones.
        CONFIG_HOST = ValretixAdsConfig.appMode == Mode.MODE_RELEASE ?"https://api.adplatform.example/" : "https://test-api.adplatform.example/";
        STAT_HOST = ValretixAdsConfig.appMode == Mode.MODE_RELEASE ? "https://stat.adplatform.example/" : ((ValretixAdsConfig.appMode == Mode.MODE_BETA || ValretixAdsConfig.appMode == Mode.MODE_TEST) ? "https://test-stat.adplatform.example/" : "https://test-stat.adplatform.example/");

    }

    public static void setMode(Mode mode) {
        // Changes only appMode; CONFIG_HOST and STAT_HOST keep the values picked in the static
        // block.
        appMode = mode;
    }

    public static boolean isBaiduInit = false;
    public static boolean lenovoStatus = false;

}
