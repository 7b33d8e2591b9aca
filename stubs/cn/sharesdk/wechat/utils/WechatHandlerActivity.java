package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity (WeChat's entry into the app; not served). WeChat
 * opens it with an intent: the extra "extInfo" is a message to show (onShowMessageFromWXReq),
 * without it the request only opens the app (onGetMessageFromWXReq). It closes afterwards.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String extInfo = intent == null ? null : intent.getStringExtra("extInfo");
        if (extInfo != null) {
            onShowMessageFromWXReq(new WXMediaMessage(new WXAppExtendObject(extInfo)));
        } else {
            onGetMessageFromWXReq(new WXMediaMessage(null));
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
