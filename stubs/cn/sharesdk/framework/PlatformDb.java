package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb (the signed-in account of a platform): the stand-in signs
 * nobody in, so it holds no user id or token.
 */
public class PlatformDb {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
