/*
 * Wraps a NativeDeploy so a caller can request native ads through the MGNativeAd interface. load()
 * checks SDK readiness, the activity and the slot's block id, and reports each failed check
 * through the caller's callback via MainThreadScheduler; when all checks pass it starts
 * NativeDeploy. NativeDeploy reports back to the private LoadCallbackProxy, which reposts onLoaded
 * and onLoadFailed to the main thread before forwarding them to the caller's callback.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.core.crew.ad.nativeADV2.NativeDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGNativeAd;
import com.valretix.openapi.base.BaseAd;

import java.util.List;

public class MGNativeImpl extends BaseAd<MGNativeAd.NativeAdLoadCallback> implements MGNativeAd
{
    /**
     * Created at field initialization, which runs before the constructor body, so it is already
     * non-null when it is handed to NativeDeploy there.
     */
    private LoadCallbackProxy mProxyListener = new LoadCallbackProxy();

    NativeDeploy iDeploy;

    private AdSlot mAdSlot;

    public MGNativeImpl(Activity activity, AdSlot adSlot, NativeAdLoadCallback callback) {
        super(activity, adSlot.getBlockId(), callback);
        // NativeDeploy reports to the proxy rather than to the caller's callback directly, so its
        // results are moved onto the main thread first.
        iDeploy = new NativeDeploy( 10, activity, adSlot, mProxyListener);
        mAdSlot = adSlot;
    }

    @Override
    protected int getAdType() {
        return 10;
    }

    @Override
    public void load()
    {
        if( ValreTixAdSDK.isSdkReady() ) {
            if( mActivity.get() == null ){
                MainThreadScheduler.post(() -> {
                    if (null != mCallback)
                        mCallback.onLoadFailed(4004, "Activity is null of destroy");
                });
            } else {
                //判断是否设置了 BlockId
                String blockId = mAdSlot.getBlockId();
                // Uses the block id from the stored AdSlot; a null or empty id gives failure 4008
                // and leaves alreadyCallLoad unset.
                if( !TextUtils.isEmpty(blockId)){
                    //此标记标识底层已经加载过
                    alreadyCallLoad = true;
                    iDeploy.load();
                } else {
                    MainThreadScheduler.post(() -> {
                        if( null != mCallback)
                            ((NativeAdLoadCallback)mCallback).onLoadFailed( 4008, "media block id is null" );
                    });
                }
            }

        } else {
            MainThreadScheduler.post(() -> {
                if( null != mCallback )
                    ((NativeAdLoadCallback)mCallback).onLoadFailed( 6001, "ValreTixAdSDK(SDK) did not init." );
            });
        }
    }

    private class LoadCallbackProxy implements MGNativeAd.NativeAdLoadCallback
    {

        @Override
        public void onLoadFailed(int code, String message)
        {
            // mCallback is read when the posted task runs, not when the proxy is called, so if it
            // is null at that time the result is dropped.
            MainThreadScheduler.post( () -> {
                if(null != mCallback){
                    ((NativeAdLoadCallback)mCallback).onLoadFailed(code, message);
                }
            });
        }

        @Override
        public void onLoaded(List<NativeData> list)
        {
            MainThreadScheduler.post( () -> {
                if(null != mCallback){
                    ((NativeAdLoadCallback)mCallback).onLoaded(list);
                }
            });
        }
    }
}
