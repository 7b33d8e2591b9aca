package com.evvenix.share;

import android.content.Context;

import com.mob.MobSDK;

/**
 * Readies the share and sign-in platforms for the share sheets and third-party login.
 */
public enum ShareInitHelper {
    INSTANCE;

    public void init(Context context) {
        MobSDK.init(context);
    }
}
