package com.valretix.core.tsdk;

import android.content.Context;

/** Starts one third-party ad SDK once for the whole app. */
public interface IPlatformSDKManager<T> {
    void init(Context context, String appKey, String appSecret, InitCallback callback);

    T getSDKController();
}
