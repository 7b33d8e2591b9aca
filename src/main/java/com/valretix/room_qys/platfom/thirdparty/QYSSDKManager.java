package com.valretix.room_qys.platfom.thirdparty;

import android.app.Activity;

import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;

import java.util.Collections;

/** The QYS SDK needs no start of its own: its ads take the app id with each request. */
public class QYSSDKManager extends BasePlatformSDKManager {

    public QYSSDKManager(Activity activity) {
        super(false);
    }

    @Override
    protected IChecker getChecker() {
        return () -> Collections.singletonList("com.calsator.libs.open.b_2");
    }

    @Override
    public Object getSDKController() {
        return null;
    }

    @Override
    protected void realInit(String appKey, InitCallback callback) {
        callback.onSuccess();
    }
}
