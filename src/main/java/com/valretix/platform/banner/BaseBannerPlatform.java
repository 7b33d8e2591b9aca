package com.valretix.platform.banner;

import android.view.ViewGroup;

import com.valretix.ads.api.AdSlot;
import com.valretix.platform.base.BasicPlatform;

/** A banner network: bound to a media block, loads, then shows into a container. */
public abstract class BaseBannerPlatform extends BasicPlatform {
    private AdSlot mLoadParams;
    private String mBoundBlockId;

    public abstract void load();

    public abstract void show(ViewGroup container);

    public void setLoadParams(AdSlot adSlot) {
        mLoadParams = adSlot;
    }

    public AdSlot getLoadParams() {
        return mLoadParams;
    }

    /** The SDK's banners carry no close button of their own. */
    public boolean isShowCloseButton() {
        return false;
    }

    public void bind(String mediaBlockId) {
        mBoundBlockId = mediaBlockId;
    }

    public void unbind() {
        mBoundBlockId = null;
    }

    public void destroy() {
        mLoadParams = null;
    }
}
