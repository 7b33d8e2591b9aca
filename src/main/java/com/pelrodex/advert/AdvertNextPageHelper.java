/*
 * Turns a clicked advert into an Activity start through one shared instance. A null bean or an
 * empty jump url does nothing. A jump_type of exactly "outer" opens the url with ACTION_VIEW; any
 * other value, null included, opens WebViewActivity by class name with the url and a title.
 */
package com.pelrodex.advert;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.base.BaseApplication;

/**
 * Opens where a clicked house advert leads: jump_type "outer" hands the url to the system,
 * anything else opens it in the app's browser.
 */
public class AdvertNextPageHelper {
    private static final AdvertNextPageHelper mInstance = new AdvertNextPageHelper();

    public static AdvertNextPageHelper getmInstance() {
        return mInstance;
    }

    public void advertNextPage(AdvertDetailBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getJump_url())) {
            return;
        }
        Intent intent;
        if ("outer".equals(bean.getJump_type())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getJump_url()));
        } else {
            intent = new Intent();
            intent.setClassName(BaseApplication.appContext, "com.pelrodex.view.webview.WebViewActivity");
            intent.putExtra("url", bean.getJump_url());
            intent.putExtra("title", TextUtils.isEmpty(bean.getTitle()) ? "详情" : bean.getTitle());
        }
        // Needed because the start goes through the application context rather than an Activity,
        // and Android allows that only for a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.appContext.startActivity(intent);
    }
}
