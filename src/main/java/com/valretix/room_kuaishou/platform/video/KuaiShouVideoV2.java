/*
 * Requests a Kuaishou rewarded video from KsAdSDK and plays it in landscape, under the channel key
 * Kuaishou_V2. SDK callbacks are forwarded to the failure, event and reward hooks of
 * BaseVideoPlatform. show() depends on an earlier preload() having filled curVideo via
 * RewardLoadListener, and it plays only while the SDK marks that ad enabled. isReward is shared by
 * the interaction callbacks: onRewardVerify sets it, and page dismissal reports and clears it.
 * mStatusCode is switched to the failed status when loading or playback fails.
 */
package com.valretix.room_kuaishou.platform.video;

import android.os.Build;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.valretix.commom.config.ValretixAdsConfig;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_kuaishou.platform.thirdparty.KuaiShouSDKManager;

import java.util.List;

/**
 * 快手激励视频
 */
@IChannel(key = "Kuaishou_V2", type = "Video")
public class KuaiShouVideoV2 extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_KuaiShouVideo2";
    /**
     * Set from the first ad of each successful load and never cleared in this class. show()
     * requires it to be non-null and enabled.
     */
    KsRewardVideoAd curVideo;
    KsLoadManager adRequestManager;
    private String mOurBlockId = "";
    /**
     * True only between onRewardVerify and the next page dismissal, which reports the value and
     * then resets it.
     */
    private boolean isReward = false;
    /**
     * Begins at 0 and changes only to ValretixAdsConfig.STATUS_CODE_FAILED when a load error or
     * playback error occurs.
     */
    private int mStatusCode = 0;

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new KuaiShouSDKManager();
    }

    @Override
    public String getPlatformVersion() {
        return "3.3.2";
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public String getThirdPartyName() {
        return "Kuaishou";
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    @Override
    public void preload() {
        LogUtil.i(TAG, "Kuaishou preload : " + mMediaBlockId);
        // The load is posted to the UI thread and preload() does not wait. Results come back
        // through RewardLoadListener or the failure calls below.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adRequestManager = KsAdSDK.getLoadManager();
                if(adRequestManager != null){
                    try{
                        // A block id that is not a valid long, such as an empty string, makes
                        // parseLong throw. The catch turns that into load failure 1900.
                        KsScene scene = new KsScene.Builder(Long.parseLong(mThirdPartyBlockId)).build();
                        adRequestManager.loadRewardVideoAd(scene,new KuaiShouVideoV2.RewardLoadListener());
                    }catch(Throwable e){
                        LogUtil.e(TAG, "Unknown error for load ad: " + e.getMessage());
                        callLoadFailedEvent(1900,e.getMessage());
                    }
                }else{
                    LogUtil.w(TAG,"KuaiShow: third party ad controller is null");
                    callLoadFailedEvent(4015,"third party ad controller is null");
                }
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "KuaiShouVideo show-->" + mMediaBlockId);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only an ad that exists and is still enabled. Otherwise the show fails with
                // 2008.
                if (curVideo != null && curVideo.isAdEnable()) {
                    report(4100);
                    // A fresh listener is set before showRewardVideoAd, so callbacks for this
                    // playback use this instance's fields.
                    curVideo.setRewardAdInteractionListener(new KuaiShouVideoV2.RewardInteractionListener());
                    // Landscape playback with sound on.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(true).showLandscape(true).build();
                    curVideo.showRewardVideoAd(getContext(), config);
                } else {
                    callShowFailedAndUnlock(2008, "ad expired");
                }
            }
        });
    }

    private class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onAdClicked() {
            LogUtil.d(TAG,"onAdClicked: ");
            callAdEvent(8);
        }

        @Override
        public void onPageDismiss() {
            LogUtil.i(TAG, "onAdClose");
            // The reward is reported ahead of the close event, and the flag is reset afterwards. A
            // dismissal with no prior reward verification reports false.
            callReward(isReward);
            callAdEvent(16);
            isReward = false;
        }

        @Override
        public void onRewardVerify() {
            isReward = true;
            LogUtil.d(TAG,"onRewardVerify: ");
        }

        @Override
        public void onVideoPlayEnd() {
            LogUtil.d(TAG,"onVideoPlayEnd: ");
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            LogUtil.d(TAG,"onVideoPlayError: "+code+" "+extra);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            // The SDK's code is passed on as the failure code, and its extra value is passed as a
            // string; for example, (2, 9) gives code 2 with message "9".
            callShowFailedAndUnlock(code, String.valueOf(extra));
        }

        @Override
        public void onVideoPlayStart() {
            LogUtil.i(TAG, "onAdShow");
            callAdEvent(4);
            callAdEvent(8193);
        }
    }

    private class RewardLoadListener implements KsLoadManager.RewardVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            LogUtil.w(TAG, "onError:"+code +" " +msg);
            mStatusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
            // The code passed on is fixed at 1800, and the SDK details go into the message; for
            // example, onError(4, "y") produces "4 y".
            callLoadFailedEvent(1800, code+" "+msg);
        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            if(list != null && list.size() >0){
                // Uses the first ad only and drops the rest of the list.
                curVideo = list.get(0);
                LogUtil.d(TAG, "onRewardVideoCached");
                callAdEvent(2);
            }else{
                LogUtil.d(TAG,"request success, but have not any ad can be use");
                // A null or empty ad list counts as load failure 1002 even though the request
                // itself returned.
                callLoadFailedEvent(1002,"Ad request returned,  but ad data is empty.");
            }
        }
    }

}
