/*
 * Sends ad tracking events for ADOneBean requests. Server-served ads (with an AdvertDetailBean) go
 * through that bean's report calls. SDK ads send a map of the business key, the list position and
 * a location name. Click and show reports are sent at most once per bean through flags on the
 * bean; load and load-fail reports are sent on every call.
 */
package com.pelrodex.advertnew.dispatch;

import com.pelrodex.advert.AdvertReportManager;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advertnew.ADOneBean;

import java.util.HashMap;
import java.util.Map;

public class AdReporter {

    /**
     * Only showLocation 4 and 5 have their own names; every other value, feed and banner included,
     * reports as "Native".
     */
    private static String getLocationName(ADOneBean bean) {
        int location = bean.showLocation;

        String loc = "";

        if (4 == location) {
            loc = "Splash";
        } else if (5 == location) {
            loc = "detail";
        } else {
            loc = "Native";
        }

        return loc;
    }

    public static void reportClick(ADOneBean bean, String key, AdvertDetailBean advertDetailBean) {
        // The flag is set before sending, so a second click on the same bean is never reported,
        // even if the first report failed.
        if (!markClickReported(bean)) return;

        if (advertDetailBean != null) {
            AdvertReportManager.getmInstance().reportClickEvent(advertDetailBean);
        } else {
            Map<String, String> stringObjectMap = new HashMap<>();//埋点相关参数赋值
            // The list position goes under the location key, and the location name goes under the
            // position key.
            stringObjectMap.put("params[business]", key);
            stringObjectMap.put("params[location]", "" + bean.position_list);
            stringObjectMap.put("params[position]", getLocationName(bean));

            AdvertReportManager.getmInstance().reportSdkClick(stringObjectMap);
        }
    }

    public static void reportLoadFail(ADOneBean bean, String key, AdvertDetailBean advertDetailBean) {
        // Load failures are reported only for SDK ads; server-served ads return without reporting.
        if (advertDetailBean != null) {
            return;
        }

        Map<String, String> stringObjectMap = new HashMap<>();//埋点相关参数赋值
        stringObjectMap.put("params[business]", key);
        stringObjectMap.put("params[location]", "" + bean.position_list);
        stringObjectMap.put("params[position]", getLocationName(bean));

        AdvertReportManager.getmInstance().reportSdkLoadFail(stringObjectMap);
    }

    /**
     * Check-and-set on the bean; returns true only for the first call per bean.
     */
    private static boolean markClickReported(ADOneBean bean) {
        if (bean.isReportedClick) return false;

        bean.isReportedClick = true;
        return true;
    }

    public static void reportLoad(ADOneBean oneBean, String key, AdvertDetailBean advertDetailBean) {
        if (advertDetailBean != null) {
            AdvertReportManager.getmInstance().reportLoadEvent(advertDetailBean);
        } else {
            Map<String, String> stringObjectMap = new HashMap<>();//埋点相关参数赋值
            stringObjectMap.put("params[business]", key);
            stringObjectMap.put("params[location]", "" + oneBean.position_list);
            stringObjectMap.put("params[position]", getLocationName(oneBean));
            AdvertReportManager.getmInstance().reportSdkLoad(stringObjectMap);
        }
    }

    private static boolean markShowReported(ADOneBean bean) {
        if (bean.isReportedShow) return false;

        bean.isReportedShow = true;
        return true;
    }

    public static void reportShow(ADOneBean bean, String key, AdvertDetailBean advertDetailBean) {
        // Deduplicated with its own flag, so show and click are counted apart.
        if (!markShowReported(bean)) return;

        if (advertDetailBean != null) {
            AdvertReportManager.getmInstance().reportShowEvent(advertDetailBean);
        } else {
            Map<String, String> stringObjectMap = new HashMap<>();//埋点相关参数赋值
            stringObjectMap.put("params[business]", key);
            stringObjectMap.put("params[location]", "" + bean.position_list);
            stringObjectMap.put("params[position]", getLocationName(bean));
            AdvertReportManager.getmInstance().reportSdkShow(stringObjectMap);
        }
    }
}
