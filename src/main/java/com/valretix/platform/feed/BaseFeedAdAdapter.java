package com.valretix.platform.feed;

import com.valretix.core.bean.AdRequest;
import com.valretix.platform.base.BasicPlatform;

/** A self-rendered feed network: given the request, preloads its feed data. */
public abstract class BaseFeedAdAdapter extends BasicPlatform {
    protected AdRequest mRequest;

    public void setRequest(AdRequest request) {
        mRequest = request;
    }

    public abstract void preload();
}
