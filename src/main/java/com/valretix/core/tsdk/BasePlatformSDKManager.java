/*
 * Base for per-platform SDK initializers, where the first instance of each concrete class becomes
 * the canonical one through SDKCenter and later instances forward init to it. init answers at once
 * when status is already READY or FAILURE. Otherwise, under the instance lock, it checks the
 * required classes and the app key, then calls the subclass's realInit once. Callbacks from init
 * calls made while realInit is still running are queued and receive the same result when it
 * arrives. A main-thread Handler is created lazily and shared by all subclasses.
 */
package com.valretix.core.tsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BasePlatformSDKManager<T> implements IPlatformSDKManager<T> {

    /**
     * status starts at IDLE and becomes READY or FAILURE only through realInit's result or an
     * empty app key; nothing in this class resets it.
     */
    public static final String READY = "ready";
    public static final String FAILURE = "failure";
    public static final String IDLE = "idle";
    /**
     * Built from the concrete subclass's simple name, so each platform logs under its own tag.
     */
    private final String TAG = "ValretixAds_" + this.getClass().getSimpleName();
    private static final Object handleLock = new Object();
    protected Context mContext;
    protected String status = IDLE;
    protected String mAppKey = "";
    protected String mAppSecret = "";
    protected static Handler mMainHandler;
    /**
     * Canonical manager for this concrete class; it is this object only for the first instance
     * SDKCenter saw.
     */
    protected IPlatformSDKManager that;
    /**
     * When false, an empty or null app key is accepted and passed to realInit.
     */
    boolean shouldCheckAppKey = true;

    /**
     * Holds -1 until a failure records a code; returned to callers that hit FAILURE inside the
     * lock.
     */
    protected int initFailedCode = -1;
    protected String initFailedMsg = "";

    /**
     * True from the realInit call until its result drains pendingCallbacks, and reset if realInit
     * throws.
     */
    private boolean initializing = false;
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Synchronized on this, so it waits for any running init block; it clears the flag and empties
     * the queue in one step, so each queued callback gets exactly one result.
     */
    private synchronized List<InitCallback> takePending() {
        initializing = false;
        List<InitCallback> list = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        return list;
    }

    public BasePlatformSDKManager() {
        this(true);
    }

    public BasePlatformSDKManager(boolean shouldCheckAppKey) {
        this.shouldCheckAppKey = shouldCheckAppKey;
        that = SDKCenter.getInstance().register(this);

        if (mMainHandler == null) {
            synchronized (handleLock) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * A null collection means nothing to check and passes; the loop stops at the first class that
     * cannot load, but only Exceptions become false, while Errors such as NoClassDefFoundError
     * propagate.
     */
    protected boolean checkClass(Collection<String> classNames) {
        if (classNames == null)
            return true;
        try {
            for (String className : classNames) {
                Class.forName(className);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Implementations must report through callback, or initializing stays true and every queued
     * callback waits forever.
     */
    protected abstract void realInit(String appKey, InitCallback callback);

    protected abstract IChecker getChecker();

    public void setStatus(String status) {

    }

    public String getStatus() {
        return status;
    }


    @Override
    public void init(final Context context, String appKey, final String appSecret, final InitCallback callback) {

        //委托给真正的管理相同id平台的管理者
        if (that != this) {
            that.init(context, appKey, appSecret, callback);
            return;
        }

        // Stored before the status checks, so even a call answered straight from READY or FAILURE
        // overwrites key and secret.
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
        // This lock-free fast path always answers a failure with 6004, whereas the check inside
        // the lock returns the stored code.
        if (TextUtils.equals(status, FAILURE)) {
            LogUtil.d(TAG, "init failed, the sdk already init and is failure");
            callback.onError(6004, "platform sdk already init failed");
            return;
        } else if (TextUtils.equals(status, READY)) {
            callback.onSuccess();
            return;
        }

        synchronized (this) {

            if (TextUtils.equals(status, FAILURE)) {
                String message = "init failed: code=" + initFailedCode + " , message=" + initFailedMsg;
                LogUtil.d(TAG, "init failed 2, the sdk already init and is failure");
                callback.onError(initFailedCode, initFailedMsg);
                return;
            }

            IChecker checker = getChecker();
            // A missing class does not set FAILURE, so a later init, once the classes are present,
            // runs the check again.
            if (!checkClass(checker.getClassName())) {
                LogUtil.d(TAG, "init failed by miss class for third party platform to use");
                initFailedCode = 6002;
                initFailedMsg = "missing class for ad to use, please call ValreTixAdSDK.check() to check";
                String message = "init failed: code=" + initFailedCode + " , message=" + initFailedMsg;
                callback.onError(6002, "missing class for ad to use, please call ValreTixAdSDK.check() to check");
                return;
            }

            // An empty key sets FAILURE for good: this call gets 4016, and every later init gets
            // 6004 from the fast path.
            if (TextUtils.isEmpty(appKey) && shouldCheckAppKey) {
                LogUtil.d(TAG, "init failed cause by appKey is null");
                this.status = FAILURE;
                initFailedCode = 4016;
                initFailedMsg = "platform appKey is null";
                String message = "init failed: code=" + initFailedCode + " , message=" + initFailedMsg;
                callback.onError(4016, "platform appKey is null");
                return;
            }

            if (TextUtils.equals(status, READY)) {
                callback.onSuccess();
                return;
            }

            // context must not be null; only its application context is kept.
            this.mContext = context.getApplicationContext();
            LogUtil.d(TAG, "init: appKey=" + this.mAppKey);

            // Status changes only inside this callback. While realInit has not yet reported,
            // status stays IDLE, and another init() waits for its result.
            if (initializing) {
                pendingCallbacks.add(callback);
                return;
            }
            initializing = true;
            // Records the result, then notifies the caller that started realInit first and queued
            // callers after it in arrival order.
            InitCallback result = new InitCallback() {
                @Override
                public void onError(int code, String errorMsg) {
                    // status is set before any callback runs, so a callback that calls init again
                    // takes the fast path.
                    status = FAILURE;
                    initFailedCode = code;
                    initFailedMsg = errorMsg;
                    LogUtil.d(TAG, "sdk init failed , code is " + code + " msg " + errorMsg);
                    String message = "init failed: code=" + initFailedCode + " , message=" + initFailedMsg;
                    callback.onError(code, errorMsg);
                    for (InitCallback pending : takePending()) {
                        pending.onError(code, errorMsg);
                    }
                }

                @Override
                public void onSuccess() {
                    status = READY;
                    callback.onSuccess();
                    for (InitCallback pending : takePending()) {
                        pending.onSuccess();
                    }
                }
            };
            try {
                // If realInit reports synchronously, the result callback runs here under the lock
                // already held, and takePending reenters it.
                realInit(appKey, result);
            } catch (RuntimeException e) {
                // Status stays IDLE, so a later init() runs realInit again.
                initializing = false;
                throw e;
            }
        }
    }
}
