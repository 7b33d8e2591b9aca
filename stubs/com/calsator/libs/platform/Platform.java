/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.platform;

import com.calsator.libs.bean.FlashBean;

/** Resolves an ad's links through the ad platform (an ad service, not rebuilt): no ad needs it. */
public class Platform {
    public static boolean needsPlatform(FlashBean bean) {
        return false;
    }

    public static void requestLinks(FlashBean bean, PlatformCallback callback) {
        callback.onFailure();
    }

    public static void applyLinks(FlashBean bean, String apkUri, String dplLink, String browserLink) {
        if (dplLink != null) bean.deepLink = dplLink;
        if (browserLink != null) bean.landingUrl = browserLink;
    }
}
