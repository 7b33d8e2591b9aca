/*
 * Singleton that opens a tool module's screen, chosen by the module's flag string. "2" starts the
 * native screen named by getNativeView, passing the whole detail under params_discovery_data. "3"
 * opens WebViewActivity with the module's name and web URL. "1" and any other value, null
 * included, open nothing.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools;

import android.app.Activity;
import android.os.Bundle;

import app.ucm.config.Analytics;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.view.webview.WebViewActivity;

public class ModuleNavigator {
    private static final ModuleNavigator instance = new ModuleNavigator();

    private ModuleNavigator() {
    }

    public static ModuleNavigator getInstance() {
        return instance;
    }

    public void openModule(Activity context, GameTemplateBean.ModuleDetailBean detail) {
        // The event is sent before the flag is checked, so it is logged even when nothing opens.
        // detail must be non-null here.
        Analytics.onEvent(context, "c_fx_" + detail.getId());

        String type = detail.getFlag();
        if ("1".equals(type)) {
            return;
        } else if ("2".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("params_discovery_data", detail);
            // When startActivity returns false, the user gets a "coming soon" toast instead.
            if (!ActivityUtil.startActivity(context, detail.getNativeView(), bundle)) {
                ToastUtil.show("功能即将上线，请留意版本更新");
            }
        } else if ("3".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("title", detail.getName());
            bundle.putString("url", detail.getWebUrl());
            ActivityUtil.startActivity(context, WebViewActivity.class, bundle);
        }
    }
}
