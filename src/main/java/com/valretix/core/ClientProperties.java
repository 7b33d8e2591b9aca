package com.valretix.core;

import android.content.Context;

/** The application the SDK runs in, set by ValreTixAdSDK.init. */
public class ClientProperties {
    public static Context sApplicationContext;
}
