/*
 * Fills in the server method names for INetADService and hands back its Observables unsubscribed,
 * so callers pick threads and handle errors, as AdConfigManager.init does with Schedulers.io.
 */
package com.pelrodex.advertnew.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.base.util.AppUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * House adverts from the app server: the splash advert, the adverts of a list position, and the
 * advert reports.
 */
public enum NetAD {
    INSTANCE;

    /**
     * Created on the first call, from RetrofitClient's Retrofit, rather than when the enum loads.
     */
    private INetADService service;

    private INetADService service() {
        if (service == null) {
            service = RetrofitClient.getInstance().getRetrofit().create(INetADService.class);
        }
        return service;
    }

    public Observable<Result<List<AdvertDetailBean>>> getFlashAdvert() {
        // The splash position is the game alias from AppUtil followed by _app_flash.
        return service().getAdvertList("advert.getlist", AppUtil.getGameAlias() + "_app_flash");
    }

    public Observable<Result<List<AdvertDetailBean>>> getListAd(String position) {
        return service().getAdvertList("advert.getlist", position);
    }

    public Observable<Result<BeanADConfig>> getAdConfig() {
        return service().getAdConfig("advert.getconfig");
    }

    public Observable<Result<Object>> report(Map<String, String> params) {
        return service().report("advert.report", params);
    }
}
