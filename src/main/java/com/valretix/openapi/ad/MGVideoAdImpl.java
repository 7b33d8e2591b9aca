/*
 * Wraps a rewarded-video block behind the MGVideoAd interface. load() checks its inputs, then
 * hands the block id and a new VideoAdListener to the shared VideoAdStrategy instance. The
 * listener relays each strategy event back to the caller's VideoCallback. The inherited
 * alreadyCallLoad flag ties the calls together: load() sets it, show() consumes it and isValid()
 * requires it, so each show needs its own preceding load. Each caller notification is null-checked
 * inside the posted task, not when it is posted.
 */
package com.valretix.openapi.ad;

import android.app.Activity;

import com.valretix.ValreTixAdSDK;
import com.valretix.ValretixVideoAd;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.core.strategy.VideoAdStrategy;
import com.valretix.openapi.MGVideoAd;
import com.valretix.openapi.base.BaseAd;
import com.valretix.openapi.other.LenovoVideoCallback;

/**
 * @desc: 激励视频实现类, 内部实现
 */
public class MGVideoAdImpl extends BaseAd<MGVideoAd.VideoCallback> implements MGVideoAd {

    public MGVideoAdImpl(Activity activity, String blockId, MGVideoAd.VideoCallback callback) {
        super(activity, blockId, callback);
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    public boolean isValid() {
        if (!alreadyCallLoad) {
            return false;
        }
        // Both conditions must hold. Between load() and the strategy reporting the block ready,
        // this returns false. After show() clears the flag it returns false again, even if the
        // strategy still holds an ad.
        return VideoAdStrategy.get().isReady(mMediaBlockId);
    }

    @Override
    public void load() {
        // The SDK check comes first, so nothing is flagged, reported or initialised before
        // ValreTixAdSDK is ready. Like every callback in this class, the failure is posted through
        // MainThreadScheduler rather than delivered on the calling thread.
        if (!ValreTixAdSDK.isSdkReady()) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onLoadedFailed(-1, "did nor init ValreTix sdk");
                    }
                }
            });
            return;
        }
        // If the activity is gone or the block id is null or empty, the load fails without setting
        // alreadyCallLoad or reporting a request.
        if (null != mActivity.get() && null != mMediaBlockId && !mMediaBlockId.isEmpty()) {
            // The flag is set before init, so a show() issued while loading is still in progress
            // passes its own check. A load failure reported later through the listener does not
            // clear it.
            alreadyCallLoad = true;
            reportMediaRequest();
            // The strategy is addressed by block id. The fresh VideoAdListener passed here is what
            // relays this load's events back to mCallback.
            VideoAdStrategy.get().init(mActivity.get(), mMediaBlockId, new VideoAdListener());
        } else {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onLoadedFailed(-1, "activity and blockId won'n be null");
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Release goes straight to the strategy by block id and does not reset alreadyCallLoad.
        // isValid() then depends on the strategy's isReady for that id.
        VideoAdStrategy.get().release(mMediaBlockId);
    }

    @Override
    public void show() {
        // Without a prior load() the problem is reported as a play failure with code 2500, not as
        // a load failure.
        if (!alreadyCallLoad) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onPlayFailed(2500, "please call load() first");
                    }
                }
            });
        } else {
            // The flag is consumed before showing, so a second show() without a new load() takes
            // the 2500 path above.
            alreadyCallLoad = false;
            // Reporting runs on the calling thread, before the strategy is asked to show.
            reportMediaShow();
            VideoAdStrategy.get().show(mActivity.get(), mMediaBlockId);
        }
    }


    /**
     * Adapts the strategy's listener to the caller's callback. The blockId argument that events
     * carry is ignored, because the outer instance already knows its own block.
     */
    private class VideoAdListener implements ValretixVideoAd.AdListener {

        @Override
        public void onAdClicked(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onClick();
                    }
                }
            });
        }

        @Override
        public void onAdDismissed(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onClose();
                    }
                }
            });
        }

        @Override
        public void onAdDisplayed(String blockId) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        // Callbacks of the checked subtype get their own start hook instead of
                        // onPlay, so they never receive both for one display.
                        if (mCallback instanceof LenovoVideoCallback) {
                            ((LenovoVideoCallback) mCallback).onLenovoVideoStart();
                        } else {
                            mCallback.onPlay();
                        }
                    }
                }
            });
        }

        @Override
        public void onAdError(String blockId, final int code, final String msg) {
            final String playError = "play failed , code=" + code + "  msg=" + msg;
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        // The strategy's raw code and message are forwarded unchanged.
                        mCallback.onPlayFailed(code, msg);
                    }
                }
            });
        }

        @Override
        public void onAdLoadFailed(final int code, final String msg) {
            final String loadError = "load failed , code=" + code + "  msg=" + msg;
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onLoadedFailed(code, msg);
                    }
                }
            });
        }

        @Override
        public void onAdLoaded() {
            // Reporting runs immediately on the listener's thread and happens even when mCallback
            // is null. Only the caller notification is posted.
            reportMediaCache();
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        mCallback.onLoaded();
                    }
                }
            });
        }

        @Override
        public void onReward(String blockId, final boolean rewarded) {
            MainThreadScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mCallback) {
                        // The rewarded flag is passed through as received, so false is delivered
                        // as well as true.
                        mCallback.onReward(rewarded);
                    }
                }
            });
        }
    }
}
