/*
 * Receives WeChat requests through ShareSDK's handler activity. A get-message request relaunches
 * this app. A show-message request shows a toast with the extension info when the media is an app
 * extension object.
 */
package com.evvenix.coc.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            // 从微信启动应用
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(launchIntent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null) {
            WXMediaMessage.IMediaObject mediaObject = wxMediaMessage.mediaObject;
            if(mediaObject != null && mediaObject instanceof WXAppExtendObject) {
                Toast.makeText(this, ((WXAppExtendObject) mediaObject).extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
