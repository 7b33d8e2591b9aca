/*
 * Base of every network adapter. init stores the credentials, block ids and level and builds a
 * unique key from them, while setContext and setStatusListener attach the activity and the owner.
 * The protected call helpers wrap each result in an AdEvent that carries this platform, log it,
 * and hand it to the status listener when one is set.
 */
package com.valretix.platform.base;

import android.app.Activity;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.PlatformStatusListener;

import java.lang.ref.WeakReference;

/**
 * One third-party network serving one media block: its ids, the activity it runs in, and the
 * events it sends to the listener that owns it.
 */
public abstract class BasicPlatform {
    /**
     * The tag is built per instance from the runtime subclass, so each network logs under its own
     * name.
     */
    protected final String TAG = "ValretixAds_" + getClass().getSimpleName();
    protected String mMediaBlockId = "";
    protected String mThirdPartyBlockId = "";
    protected String mUniqueKey = "";
    protected String mAppKey = "";
    protected String mAppSecret = "";
    protected int mLevel;
    protected boolean isCallShow;
    /**
     * Held weakly so the platform does not keep its activity alive; getContext returns null before
     * setContext and after the activity is collected.
     */
    private WeakReference<Activity> mContext = new WeakReference<>(null);
    private PlatformStatusListener mStatusListener;

    public void init(String appKey, String appSecret, String mediaBlockId, String thirdPartyBlockId, int level) {
        mAppKey = appKey == null ? "" : appKey;
        mAppSecret = appSecret == null ? "" : appSecret;
        mMediaBlockId = mediaBlockId;
        mThirdPartyBlockId = thirdPartyBlockId;
        mLevel = level;
        // Network "Mobvista", third-party block "t1" and media block "m1" give "Mobvista_t1_m1"; a
        // null id shows up as "null".
        mUniqueKey = getThirdPartyName() + "_" + thirdPartyBlockId + "_" + mediaBlockId;
    }

    public void setStatusListener(PlatformStatusListener listener) {
        mStatusListener = listener;
    }

    public void setContext(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public Activity getContext() {
        return mContext.get();
    }

    public String getUniqueId() {
        return mUniqueKey;
    }

    public String getMediaBlockId() {
        return mMediaBlockId;
    }

    public boolean isSupported() {
        return true;
    }

    public abstract String getThirdPartyName();

    public abstract String getPlatformVersion();

    public abstract IPlatformSDKManager getPlatformSDKManager();

    /** Whether the network's SDK is in the app; a platform that can't tell says it is. */
    public boolean isSDKInclude() {
        return true;
    }

    /** Logs a reported step (such as 4100, show called) of this platform. */
    public void report(int event) {
        LogUtil.d(TAG, "report " + event + " " + mUniqueKey);
    }

    protected void callAdEvent(int what, Object... params) {
        // No params send a null payload and one param is sent as itself; two or more are sent as
        // the whole array, so callAdEvent(8, a, b) sends {a, b}.
        Object param = params.length == 0 ? null : params.length == 1 ? params[0] : params;
        send(new AdEvent(this, what, param, null));
    }

    protected void callPreloadFailedEvent(int code, String msg) {
        // Code 3 with "timeout" sends payload 3 and message "3 timeout"; the load and show
        // failures build their messages the same way.
        send(new AdEvent(this, 4097, code, code + " " + msg));
    }

    protected void callLoadFailedEvent(int code, String msg) {
        send(new AdEvent(this, 4098, code, code + " " + msg));
    }

    protected void callShowFailedEvent(int code, String msg) {
        // isCallShow is cleared before sending, so a listener reacting to the failure already sees
        // it as false.
        isCallShow = false;
        send(new AdEvent(this, 4099, code, code + " " + msg));
    }

    protected void callShowFailedAndUnlock(int code, String msg) {
        callShowFailedEvent(code, msg);
    }

    protected void callReward(boolean rewarded) {
        // The reward travels as event 32 with the boolean as its payload.
        callAdEvent(32, rewarded);
    }

    private void send(AdEvent event) {
        LogUtil.d(TAG, "event " + event.getWhat() + " " + mUniqueKey);
        // Without a listener the event is only logged.
        if (mStatusListener != null) {
            mStatusListener.onEvent(event);
        }
    }
}
