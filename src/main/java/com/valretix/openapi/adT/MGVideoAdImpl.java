/*
 * Loads and plays video ads through a VideoDeploy, using the inherited alreadyCallLoad flag to tie
 * show() to a preceding load() request. load() checks SDK readiness, the activity and the block
 * id, then sets the flag and starts VideoDeploy. show() requires the flag, clears it and asks
 * VideoDeploy to play, so each show needs its own load. isValid() can be true only between load
 * and show. The private VideoCallbackProxy receives VideoDeploy's events and reposts them to the
 * main thread for the caller's callback.
 */
package com.valretix.openapi.adT;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValreTixAdSDK;
import com.valretix.core.crew.ad.video.VideoDeploy;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.openapi.MGVideoAd;
import com.valretix.openapi.base.BaseAd;
import com.valretix.openapi.other.LenovoVideoCallback;

public class MGVideoAdImpl extends BaseAd<MGVideoAd.VideoCallback> implements MGVideoAd {

    VideoDeploy iDeploy;

    public MGVideoAdImpl(Activity activity, String blockId, VideoCallback callback) {
        super(activity, blockId, callback);
        // The proxy is created once here and is used for every load and show on this instance.
        iDeploy = new VideoDeploy( 1, activity, blockId, new VideoCallbackProxy());
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    public boolean isValid() {
        //未调用 load 返回广告无效
        if( !alreadyCallLoad )
            return false;
        // Once load has been requested, validity is whatever VideoDeploy reports; before load, or
        // after show clears the flag, it is false without asking VideoDeploy.
        return iDeploy.isReady();
    }

    @Override
    public void load() {
        if( ValreTixAdSDK.isSdkReady() ) {
            if( mActivity.get() == null ){
                MainThreadScheduler.post( () -> {
                    if (null != mCallback)
                        mCallback.onLoadedFailed(4004, "Activity is null of destroy");
                });
            } else {
                // A failure here or in the checks above leaves alreadyCallLoad false, so a
                // following show() reports 2500.
                if( mMediaBlockId != null && !TextUtils.isEmpty(mMediaBlockId)) {
                    //此处此处做个标记。标识底层已经加载过
                    alreadyCallLoad = true;
                    // The flag marks that a request was started, not that an ad arrived, so show()
                    // may reach VideoDeploy before onLoaded.
                    iDeploy.load();
                } else {
                    //无 mediaBlockId
                    MainThreadScheduler.post( () -> {
                        if( null != mCallback )
                            mCallback.onLoadedFailed(4008, "media block id is null");
                    });
                }
            }
        } else {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onLoadedFailed( 6001, "ValreTixAdSDK(SDK) did not init." );
            });
        }
    }

    @Override
    public void release() {
        // Delegates entirely; the alreadyCallLoad flag is left as it is.
        iDeploy.release();
    }

    @Override
    public void show() {
        if( !alreadyCallLoad ){
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onPlayFailed(2500, "please call load() first");
            });
            return;
        }
        //将标记改回未调用 load 方式。 每次 load 请求去刷新下数据
        alreadyCallLoad = false;
        // Example: load() then show() plays and clears the flag; a second show() without another
        // load() gets onPlayFailed(2500).
        iDeploy.show(  mActivity.get(), mMediaBlockId );
    }

    /**
     *
     * 继承自 VideoCallback 目的在于 底层回调 时切换到 主线程
     */
    private class VideoCallbackProxy implements MGVideoAd.VideoCallback {

        @Override
        public void onClick() {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onClick();
            });
        }

        @Override
        public void onClose() {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onClose();
            });
        }

        @Override
        public void onLoaded() {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onLoaded();
            });
        }

        @Override
        public void onLoadedFailed(int code, String message) {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onLoadedFailed(code, message);
            });
        }

        @Override
        public void onPlay() {
            MainThreadScheduler.post( () -> {
                if( null != mCallback ) {
                    // Callbacks of the imported openapi.other subtype get that subtype's own start
                    // method instead of onPlay; all other callbacks get onPlay.
                    if (mCallback instanceof LenovoVideoCallback) {
                        ((LenovoVideoCallback)mCallback).onLenovoVideoStart();
                    } else {
                        mCallback.onPlay();
                    }
                }
            });
        }

        @Override
        public void onPlayFailed(int code, String message) {
            MainThreadScheduler.post( () -> {
                if( null != mCallback )
                    mCallback.onPlayFailed(code, message);
            });
        }

        @Override
        public void onReward(boolean isReward) {
            MainThreadScheduler.post(() -> {
                if (null != mCallback) {
                    mCallback.onReward(isReward);
                }
            });
        }
    }
}
