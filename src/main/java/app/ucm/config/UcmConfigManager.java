/*
 * Keeps a string-to-string configuration map and its integer version in one shared instance. The
 * map is filled first from a JSON response cached in private preferences, then from a remote
 * request. refresh runs these two steps in that order. The asynchronous reply replaces the map and
 * rewrites the cache only when its version is higher than the one held. isEnabled, getValue,
 * getInt and isChannelNotListed read the map and fall back to fixed defaults when the map or a key
 * is absent.
 */
package app.ucm.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.net.RetrofitClient;
import com.google.gson.Gson;
import com.meituan.android.walle.WalleChannelReader;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.entity.UcmBean;
import com.pelrodex.base.http.ApiRequest;
import com.pelrodex.base.http.HttpCallback;
import com.pelrodex.base.http.RestApiRequest;

import java.util.Map;

import lib.logging.core.util.AppLogger;
import okhttp3.Response;

public class UcmConfigManager {

    private Gson gson = new Gson();
    private Map<String, String> configMap;
    private int version;
    private SharedPreferences prefs;

    private static UcmConfigManager instance;

    /**
     * Lazily creates the single instance; the method is already synchronized, so the inner locked
     * check repeats the same guard.
     */
    public static synchronized UcmConfigManager getInstance() {
        if (null == instance) {
            synchronized (UcmConfigManager.class) {
                if (null == instance) {
                    instance = new UcmConfigManager();
                }
            }
        }
        return instance;
    }

    private void loadCachedConfig() {
        // prefs is assigned only here, and saveIfNewer writes through it, so this must run before
        // any remote reply is handled.
        prefs = BaseApplication.appContext.getSharedPreferences("UCM", Context.MODE_PRIVATE);
        String result = prefs.getString("UCM", "");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            UcmBean bean = gson.fromJson(result, UcmBean.class);
            if (bean != null) {
                UcmBean.UcmDataBean dataBean = bean.getData();
                // Missing data or a non-numeric version makes these lines throw; the catch then
                // leaves both version and configMap unset, so the cache is ignored.
                String vs = dataBean.getVersion();
                if (dataBean.getConfig() != null) {
                    version = Integer.valueOf(vs);
                    configMap = dataBean.getConfig();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Cache first: it sets prefs and the baseline version that the remote reply must exceed.
        loadCachedConfig();
        fetchRemoteConfig();
    }

    public boolean isEnabled(String key) {
        String value = getValue(key);
        AppLogger.debug("UCM : " + key + " = " + value);
        // Missing or empty values count as enabled; otherwise only "1" does, so "0" or "true"
        // yield false.
        return TextUtils.isEmpty(value) || "1".equals(value);
    }

    public String getValue(String key) {
        return configMap != null ? configMap.get(key) : null;
    }

    public int getInt(String key) {
        String value = configMap != null ? configMap.get(key) : null;
        int ret = 0;
        try {
            // A missing key (null) or text such as "abc" makes valueOf throw, leaving the result
            // 0.
            ret = Integer.valueOf(value);
        } catch (Exception e) {

        }
        return ret;
    }

    private void fetchRemoteConfig() {
        ApiRequest client = new RestApiRequest();
        client.setBaseUrl(RetrofitClient.host("https://config.example/service/rest/"));
        client.setMethod("ucm.compareversion");
        // The local version is sent empty; whether to adopt the reply is decided afterwards by
        // saveIfNewer.
        client.addParam("params[localConfVersion]", "");
        client.enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = response.body().string();
                    UcmBean bean = gson.fromJson(result, UcmBean.class);
                    // Replies whose code is not 200, like the failures below, leave the current
                    // map and cache unchanged.
                    if (bean != null && bean.getCode() == 200) {
                        UcmBean.UcmDataBean dataBean = bean.getData();
                        saveIfNewer(dataBean, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String responseDesc) {

            }
        });
    }

    // 仅当远端版本更新时采用新配置，并缓存原始响应
    private void saveIfNewer(UcmBean.UcmDataBean dataBean, String result) {
        try {
            // Example: with held version 3, a remote "5" is adopted while "3" or "2" is ignored.
            // With no cache the held version is 0, so any positive version wins. A non-numeric
            // version throws and changes nothing.
            int vs = Integer.valueOf(dataBean.getVersion());
            if (vs > version && dataBean.getConfig() != null) {
                if (configMap != null) {
                    configMap.clear();
                }
                if (dataBean.getConfig() != null) {
                    version = vs;
                    configMap = dataBean.getConfig();
                }
                SharedPreferences.Editor editor = prefs.edit();
                // The raw response is stored in the same shape that loadCachedConfig parses on the
                // next refresh; commit writes synchronously.
                editor.putString("UCM", result);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true如果此渠道未被列出，且值不为"all"
     */
    public boolean isChannelNotListed(String key) {
        try {
            String value = getInstance().getValue(key);
            // Example: value "a,b" gives false on channel "b" and true on channel "c". A missing
            // key makes split throw, and the catch falls through to true.
            if ("all".equals(value)) {
                return false;
            }
            String channel = WalleChannelReader.getChannel(BaseApplication.appContext);
            String[] values = value.split(",");
            for (String v : values) {
                if (v.equals(channel)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
