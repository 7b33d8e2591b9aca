package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's WeChat WXAppExtendObject (not served): the app's extra info. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
