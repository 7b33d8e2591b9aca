package com.valretix.platform.splash;

import com.valretix.platform.base.BasicPlatform;

/** A splash network: preload, then show; told of its activity's resume, pause and destroy. */
public abstract class BaseSplashPlatform extends BasicPlatform {
    public abstract void preload();

    public abstract void show();

    public abstract int getStatusCode(String adType);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
