/*
 * Runs a rewarded-video flow: showRewardDialog asks the user to confirm, and only the confirm
 * button starts a load from the ad SDK. The loaded ad is shown at once in the same activity.
 * Results reach the caller through RewardCallback: onRewarded fires only when the SDK verifies the
 * reward, and onFailed only when playback errors. A failed load ends in a toast and a log entry
 * and calls neither callback method. One ad native client is created per manager and reused for
 * every load.
 */
package com.pelrodex.advertnew.reward;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import lib.logging.core.util.AppLogger;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.adcontroller.feed.AdvertXinxiliuToutiao;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;

public class RewardVideoAdManager {
    /**
     * Created in the constructor from the application context, so it holds no activity, and every
     * load goes through it.
     */
    private TTAdNative adNative;
    /**
     * Each successful load overwrites this before listeners are attached and the ad is shown.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Built eagerly when the class initializes. The constructor stays public, so other instances
     * with their own ad native clients can also be made.
     */
    private static RewardVideoAdManager INSTANCE = new RewardVideoAdManager();

    public RewardVideoAdManager() {
        // Runs first, so whatever its getInstance sets up happens before the ad native is created.
        AdvertXinxiliuToutiao.getInstance();
        adNative = TTAdSdk.getAdManager().createAdNative(BaseApplication.appContext);
    }

    public static RewardVideoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asynchronous and returns nothing. activity is captured for the show call made after loading,
     * and callback for the play result, so the caller learns the outcome only through callback.
     */
    private void loadRewardVideo(final Activity activity, final RewardCallback callback) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdvertGlobal.TOUTIAO_POS_ID_JILI)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(500f, 500f)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(2)//设置期望视频播放的方向，为TTAdConstant.HORIZONTAL或TTAdConstant.VERTICAL
                .setMediaExtra("media_extra") //用户透传的信息
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot,
                new TTAdNative.RewardVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        // A load failure stops here with a toast, and callback is not invoked, so
                        // a caller waiting on onRewarded or onFailed gets neither.
                        ToastUtil.show("广告请求失败");
                        AppLogger.debug("loadRewardVideoAd error : " + message);
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    //视频广告素材加载到，如title,视频url等，不包括视频文件
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        rewardVideoAd = ad;
                        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                AppLogger.debug("video ad show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AppLogger.debug("video ad click");
                            }

                            @Override
                            public void onAdClose() {
                                AppLogger.debug("video ad close");
                            }

                            //视频播放完成回调
                            @Override
                            public void onVideoComplete() {
                                AppLogger.debug("video ad complete");
                            }

                            @Override
                            public void onVideoError() {
                                AppLogger.debug("video ad onError");
                                // Only playback errors reach onFailed. Closes and skips are only
                                // logged, so a user who skips gets no callback at all.
                                callback.onFailed();
                            }

                            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String error) {
                                AppLogger.debug("video ad onReward");
                                // The amount and name arguments are not used. A verified reward
                                // gives one onRewarded call, and rewardVerify false gives nothing.
                                if (rewardVerify) {
                                    callback.onRewarded();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AppLogger.debug("video ad skipp");
                            }
                        });
                        // Every download stage is received and dropped, so app-download ads get no
                        // progress handling here.
                        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }
                        });

                        //在获取到广告后展示
                        rewardVideoAd.showRewardVideoAd(activity);
                    }
                });
    }

    /**
     * activity must be a FragmentActivity, because it is cast for showStyleDialog and a plain
     * Activity throws ClassCastException there. Declining only closes the dialog, without calling
     * callback.
     */
    public void showRewardDialog(final Activity activity, final RewardCallback callback) {
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("观看视频可能会有声音，请注意设置音量；如未出现关闭按钮前就中断观看，将无法完成任务，视频时长约20-30秒");
        dialog.setLeftButtonMessage("以后再说");
        dialog.setRightButtonMessage("去看视频");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first. The video appears only after the asynchronous
                // load returns.
                loadRewardVideo(activity, callback);
            }
        });
        dialog.showStyleDialog((FragmentActivity) activity);
    }

    /**
     * Implemented by the caller of showRewardDialog. Neither method runs for load failures, closes
     * or skips.
     */
    public interface RewardCallback {
        //当用户完整看完视频并获取到奖励后的回调
        void onRewarded();

        //视频播放出错时的回调
        void onFailed();
    }
}
