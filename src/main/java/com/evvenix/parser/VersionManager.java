/*
 * Stores and compares version numbers for several resources. Saved versions live in the
 * "version_manager" SharedPreferences, under keys from getPrefKey. Bundled versions come from the
 * "version.json" asset, under the same keys. isUpToDate and compareVersionWithMode both parse the
 * two values as longs and treat a missing or empty value as 0; they differ only in what they
 * return.
 */
package com.evvenix.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelrodex.base.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 版本号管理<br>
 */
public class VersionManager {

    private static VersionManager instance;

    private Context appContext;

    public VersionManager() {
        appContext = BaseApplication.appContext;
    }

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地缓存版本号
     */
    public String getLocalVersion(VersionEnum versionEnum) {
        // Returns "" when nothing is saved under the key or the preferences cannot be read.
        try {
            String versioLocalNode = "version_manager";
            SharedPreferences settings = appContext.getSharedPreferences(versioLocalNode, Context.MODE_PRIVATE);
            return settings.getString(getPrefKey(versionEnum), "");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * assets中的脚本版本是否不低于本地缓存版本<br>
     *
     * @return true:assets中的版本号不低于本地缓存版本号; false:本地缓存版本号更高<br>
     */
    public boolean isTordarelScriptLatest() {
        return isUpToDate(VersionEnum.TORDAREL_SCRIPT_VERSION, "version_value");
    }

    /**
     * 判断assets中的版本号是否不低于本地缓存版本号<br>
     *
     * @param versionEnum 版本类型
     * @param compareMode 比较模式（此处未使用）
     * @return true:assets中的版本号不低于本地缓存版本号; false:本地缓存版本号更高或解析失败<br>
     */
    public boolean isUpToDate(VersionEnum versionEnum, String compareMode) {
        String currentVersion = getLocalVersion(versionEnum);  // 当前已缓存的版本号
        String newVersionJson = readAssetVersionJson(appContext);  // 版本配置文件内容

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(newVersionJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If version.json does not parse, jsonObject is null and the bundled version counts as
            // "0". A non-numeric value on either side throws in parseLong, and the method returns
            // false. For example, bundled 4 with saved 3 gives true, and bundled 4 with nothing
            // saved also gives true.
            String newVersion = jsonObject != null ? jsonObject.optString(getPrefKey(versionEnum)) : "0";  // assets中的版本号
            if (TextUtils.isEmpty(newVersion)) {
                newVersion = "0";
            }
            if (TextUtils.isEmpty(currentVersion)) {
                currentVersion = "0";
            }
            long vNew = Long.parseLong(newVersion);
            long vCurrent = Long.parseLong(currentVersion);
            if (vNew >= vCurrent) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public String getPrefKey(VersionEnum versionEnum) {
        // VIDEO_VERSION and any unlisted value map to an empty key, which is then used both for
        // preferences and for the lookup in version.json.
        switch (versionEnum) {
            case DATA_VERSION:
                return "packdata_version";
            case LUA_VERSION:
                return "lua_version";
            case VIDEO_VERSION:
                return "";
            case TORDAREL_SCRIPT_VERSION:
                return "tordarel_version";
            default:
                return "";
        }
    }

    public void saveLocalVersion(VersionEnum versionEnum, String value) {
        try {
            SharedPreferences settings = appContext.getSharedPreferences("version_manager", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(getPrefKey(versionEnum), value);
            // apply makes the value visible to the next getLocalVersion at once and writes it to
            // disk in the background.
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 读取assets中version.json内容<br>
     */
    public static String readAssetVersionJson(Context ctx) {
        // Joins the lines without separators, which still gives valid JSON because JSON strings
        // cannot span lines. A missing asset leaves the result empty, and callers then fail to
        // parse it.
        AssetManager am = ctx.getAssets();
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        try {
            is = am.open("version.json");
            /*
             * 创建一个缓冲读取流来读取InputStreamReader
             */
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 比较assets中的版本号与本地缓存版本号
     *
     * @param versionEnum 版本类型
     * @return 两者中较大的版本号
     */
    public String compareVersion(VersionEnum versionEnum) {
        return compareVersionWithMode(versionEnum, "version_value");
    }

    /**
     * 比较assets中的版本号与本地缓存版本号<br>
     *
     * @param versionEnum 版本类型
     * @param compareType version_value:返回较大的版本号值; 其他:assets中版本号不低于缓存时返回1，否则返回0<br>
     */
    public String compareVersionWithMode(VersionEnum versionEnum, String compareType) {
        String currentVersion = getLocalVersion(versionEnum);  // 当前已缓存的版本号
        String newVersionJson = readAssetVersionJson(appContext);  // 版本配置文件内容

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(newVersionJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String newVersion = jsonObject != null ? jsonObject.optString(getPrefKey(versionEnum)) : "0"; // assets中的版本号
            if (TextUtils.isEmpty(newVersion)) {
                newVersion = "0";
            }
            if (TextUtils.isEmpty(currentVersion)) {
                currentVersion = "0";
            }
            long vNew = Long.parseLong(newVersion);
            long vCurrent = Long.parseLong(currentVersion);
            // For example, bundled 4 and saved 6 give "6" in "version_value" mode and "0" in any
            // other mode; a parse failure returns "" in either mode.
            if (vNew >= vCurrent) {
                if ("version_value".equals(compareType)) {
                    return vNew + "";
                }
                return "1";
            } else {
                if ("version_value".equals(compareType)) {
                    return vCurrent + "";
                }
                return "0";
            }
        } catch (Exception ex) {

        }
        return "";
    }

}
