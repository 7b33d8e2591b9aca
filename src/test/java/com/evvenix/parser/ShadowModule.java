package com.evvenix.parser;

import android.content.Context;

import cn.tordarel.siteparser.Module;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library behind cn.tordarel.siteparser.Module (libsiteparser), which
 * can't be had: it refuses every licence key (init answers -3) and parses nothing.
 */
@Implements(Module.class)
public class ShadowModule {
    public static final int LICENCE_REFUSED = -3;

    @Implementation
    protected int init(String scriptPath, String licenseKey, Context context) {
        return LICENCE_REFUSED;
    }

    @Implementation
    protected void uninit() {
    }

    @Implementation
    protected String parse(String code) {
        return null;
    }

    @Implementation
    protected void setLogLevel(int logLevel) {
    }
}
