/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.report.FlashReportEvent;

public class ServiceUtil {
    /** Opens the ad's deep link; true when there is none (nothing to open) or it opened. */
    public static boolean openDeepLink(Context context, String deepLink) {
        if (StringUtil.isEmpty(deepLink)) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the ad's landing page. */
    public static void startAction(Context context, FlashBean bean, FlashReportEvent report, Class<?> service) {
        if (StringUtil.isEmpty(bean.landingUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.landingUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPlatformAction(Context context, FlashBean bean, FlashReportEvent report, Class<?> service) {
        startAction(context, bean, report, service);
    }
}
