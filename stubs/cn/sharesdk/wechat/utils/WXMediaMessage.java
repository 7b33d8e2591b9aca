package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's WeChat WXMediaMessage (not served): a message's media object. */
public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
