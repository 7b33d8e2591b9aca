/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.report;

import com.calsator.libs.bean.FlashBean;

public class BucketAdapter {
    /** Fills the click macros of a url with where the ad was touched and its size. */
    public static String replaceMacros(String url, FlashBean bean) {
        if (url == null) return null;
        return url.replace("__DOWN_X__", String.valueOf((int) bean.downX))
                .replace("__DOWN_Y__", String.valueOf((int) bean.downY))
                .replace("__UP_X__", String.valueOf((int) bean.upX))
                .replace("__UP_Y__", String.valueOf((int) bean.upY))
                .replace("__WIDTH__", String.valueOf(bean.viewWidth))
                .replace("__HEIGHT__", String.valueOf(bean.viewHeight));
    }
}
