/*
 * Adapts the Mintegral reward-video handler to the mediation video platform. preload checks the
 * app secret, then on the UI thread creates the handler if needed and asks it to load. The
 * listener attached at creation turns SDK callbacks into platform events and failures. show plays
 * the ad only when the handler reports ready and otherwise raises a show failure, so a preload
 * must have finished a load first. The one handler field serves all three paths and is reused for
 * every later load.
 */
package com.valretix.room_mobvista.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGAdManagerHolder;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

/**
 * Medation 通道中 MTG 视频广告平台
 */
@IChannel(key = "Mobvista", type = "Video")
public class MintegralVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_" + MintegralVideo.class.getSimpleName();
    private MTGRewardVideoHandler mRewardVideoHandler;
    /**
     * Returned by getStatusCode; nothing in this class changes it from 0.
     */
    private int mStatusCode = 0;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGSDKManager();
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "Mintegral showAd: " + mUniqueKey);
        // A null handler means preload never ran its UI task, and an unready one means no load has
        // succeeded yet; both end in failure 2006 instead of a show.
        if (null != mRewardVideoHandler && mRewardVideoHandler.isReady()) {
            mRewardVideoHandler.show("1");
            report(4100);
        } else {
            LogUtil.w(TAG, "No ready but call show()");
            callShowFailedEvent(2006, "call show but ad are nor ready");
        }
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public boolean isSDKInclude() {
        return MTGAdManagerHolder.isSDKIncluded();
    }

    @Override
    public String getPlatformVersion() {
        return "10.2.1";
    }

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "preload Mintegral : [id=" + getUniqueId() + "]");
        // Without an app secret no load is attempted: the preload fails at once with 4003 and the
        // handler is left untouched.
        if (TextUtils.isEmpty(mAppSecret)) {
            String errorMsg = LogMsgConstants.getParameterEmptyLogger("appSecret");
            LogUtil.w(TAG, errorMsg);
            callPreloadFailedEvent(4003, "third party appSecret is null");
            return;
        }

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is built lazily on the first preload and then reused, so its unit id
                // is fixed by mThirdPartyBlockId at that moment.
                if (null == mRewardVideoHandler) {
                    initAd(getContext(), mThirdPartyBlockId);
                }
                mRewardVideoHandler.load();
            }
        });
    }

    private void initAd(Activity activity, String unitId) {
        mRewardVideoHandler = new MTGRewardVideoHandler(activity, unitId);
        mRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            @Override
            public void onVideoLoadSuccess(String unitId) {
                LogUtil.d(TAG, "onVideoLoadSuccess: " + unitId);
                callAdEvent(2);
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                LogUtil.d(TAG, "onVideoLoadFail:" + errorMsg);
                callLoadFailedEvent(1800, errorMsg);
            }

            @Override
            public void onAdClose(boolean converted, String rewardTag,
                                  float ecpmRewardInfo) {
                LogUtil.d(TAG, "onAdClose: " + converted);
                // On close three events go out in this order: 32 carrying the converted flag from
                // the SDK, then 16, then 8193.
                callAdEvent(32, converted);
                callAdEvent(16);
                callAdEvent(8193);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                callAdEvent(4);
            }

            @Override
            public void onShowFail(String errorMsg) {
                LogUtil.d(TAG, "onShowFail: " + errorMsg);
                callShowFailedEvent(2600, errorMsg);
            }
        });
    }
}
