package com.pelrodex.news.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrodex.base.util.RouterUtil;

/**
 * Receives the web content's JS-interface broadcasts (action
 * com.evvenix.platform.broadcast.action.JS_INTERFACE) while an article is shown, and opens the
 * app route ("uri" extra) that the page asks for.
 */
public class JsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String uri = intent == null ? null : intent.getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            RouterUtil.openUri(context, uri);
        }
    }
}
