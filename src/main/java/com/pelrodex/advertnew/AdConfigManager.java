package com.pelrodex.advertnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.google.gson.Gson;
import com.pelrodex.advertnew.net.NetAD;
import com.pelrodex.base.BaseApplication;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds the advert placement config. init() restores the last saved config at once, so the
 * splash of this start can use it, then asks the server for the current one and saves it for
 * the next reads.
 */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    private final Gson gson = new Gson();
    private BeanADConfig config;

    public static AdConfigManager getInstance() {
        return instance;
    }

    public static BeanADConfig.LolBean getSettings() {
        return instance.config.getLol();
    }

    public BeanADConfig.LolBean.AdvInfoBean getAdvInfo() {
        return getSettings().getAdvInfo();
    }

    /** Seconds a shown splash advert stays: the placement's show_time, 5 when it gives none. */
    public int getSplashDelaySeconds() {
        try {
            int seconds = getAdvInfo().getF_advert_splash().getShow_time();
            if (seconds > 0) return seconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 5;
    }

    public void init() {
        SharedPreferences prefs = BaseApplication.appContext.getSharedPreferences("AD_CONFIG", Context.MODE_PRIVATE);
        setConfig(prefs.getString("config", ""));
        NetAD.INSTANCE.getAdConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getData() == null) return;
                    String json = gson.toJson(result.getData());
                    if (setConfig(json)) {
                        prefs.edit().putString("config", json).apply();
                    }
                }, Throwable::printStackTrace);
    }

    /** Returns false (keeping the config it had) when the text is empty or not a config. */
    boolean setConfig(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            BeanADConfig parsed = gson.fromJson(json, BeanADConfig.class);
            if (parsed == null || parsed.getLol() == null) return false;
            config = parsed;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
