package com.pelrodex.user.ui.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens an account page in the Weibo app when it is installed.
 */
public class WeiboShareUtil {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the profile of the account with this uid in the Weibo app. */
    public static void shareToWeibo(Context context, String uid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid));
        intent.setPackage(WEIBO_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
