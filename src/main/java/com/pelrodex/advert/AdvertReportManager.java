/*
 * Funnels every event through send, which copies the given map, adds params[event] and subscribes
 * on the io scheduler; nothing observes the result. House adverts get their parameters from
 * advertParams, and a click also merges in the shared ClickLocationParams map.
 */
package com.pelrodex.advert;

import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advertnew.net.NetAD;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Sends advert events to the server: for a house advert its id, for a network advert the
 * business/location/position parameters the caller gives. A failed report is dropped.
 */
public class AdvertReportManager {
    private static final AdvertReportManager mInstance = new AdvertReportManager();

    public static AdvertReportManager getmInstance() {
        return mInstance;
    }

    public void reportClickEvent(AdvertDetailBean bean) {
        Map<String, String> params = advertParams(bean);
        // Merged after the advert id, so a site key named params[advert_id] would replace that id.
        params.putAll(ClickLocationParams.getmInstance().siteParams);
        send("click", params);
    }

    public void reportShowEvent(AdvertDetailBean bean) {
        send("show", advertParams(bean));
    }

    public void reportLoadEvent(AdvertDetailBean bean) {
        send("load", advertParams(bean));
    }

    public void reportSdkClick(Map<String, String> params) {
        send("click", params);
    }

    public void reportSdkShow(Map<String, String> params) {
        send("show", params);
    }

    public void reportSdkLoad(Map<String, String> params) {
        send("load", params);
    }

    public void reportSdkLoadFail(Map<String, String> params) {
        send("load_fail", params);
    }

    private Map<String, String> advertParams(AdvertDetailBean bean) {
        Map<String, String> params = new HashMap<>();
        // A null id is sent as an empty string; the bean itself must not be null.
        params.put("params[advert_id]", bean.getId() == null ? "" : bean.getId());
        return params;
    }

    private void send(String event, Map<String, String> params) {
        // Copied so the caller's map is not changed. params[event] is put last, so it overrides
        // any event key the caller gave.
        Map<String, String> fields = new HashMap<>(params);
        fields.put("params[event]", event);
        NetAD.INSTANCE.report(fields)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}
