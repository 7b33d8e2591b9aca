/*
 * Renders one native ad from a FlashBean into one of four inflated layouts chosen by styleType,
 * wires its click, close and sound buttons, and forwards lifecycle events to an AdListener and to
 * a FlashReportEvent. bindAd must be called first: it stores the listener and bean, forces adType
 * to 5, creates the report event, then renderAd reports the show and inflates the layout, and a
 * delayed task writes the measured size back onto the bean. For the video layout, a QYVideoView
 * starts after 500 ms if any part of it is visible, and a scroll listener pauses it once it leaves
 * the screen. That listener is re-added on attach and removed on detach, where a playing video is
 * also released. Clicks replace macros, report, and open a deep link or start a service action,
 * while raw touches are recorded on the bean.
 */
package com.calsator.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsator.libs.R;
import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.config.ErrorCode;
import com.calsator.libs.state.AppStateListener;
import com.calsator.libs.state.StateManager;
import com.calsator.libs.util.ScreenUtil;
import com.calsator.libs.util.TimeUtil;
import com.calsator.libs.util.LogUtil;
import com.calsator.libs.util.StringUtil;
import com.calsator.libs.util.ServiceUtil;
import com.calsator.libs.open.AdListener;
import com.calsator.libs.platform.Platform;
import com.calsator.libs.platform.PlatformCallback;
import com.calsator.libs.report.FlashReportEvent;
import com.calsator.libs.report.BucketAdapter;
import com.calsator.libs.service.MediaService;
import com.calsator.libs.video.QYVideoView;
import com.calsator.libs.video.VideoListener;

import java.util.List;

/**
 * 原生模板广告页面
 */

public class NativeAdView extends LinearLayout implements View.OnClickListener {
    /**
     * Log tag used by the layout, scroll and init debug messages.
     */
    private static final String TAG = NativeAdView.class.getSimpleName();

    private QYVideoView videoView;
    private FlashReportEvent reportEvent;
    private AdListener adListener;
    /**
     * Defaults to sound on; read by bindVideo and onPrepared, and flipped by toggleSound, so the
     * choice carries over when the ad is rebound.
     */
    private boolean soundOn = true;
    private ImageButton soundButton;
    private Context context;
    private FlashBean bean;
    private TextView timeView;
    /**
     * Set true by the player's onStart callback and false by onCompletion.
     */
    private boolean videoPlaying;
    //记录上报的标志
    private boolean exposureReported = false;

    /**
     * Height measure mode from the latest onMeasure; the big picture layout reads it to pick a
     * scale type.
     */
    private int measureMode;

    /**
     * Only the video layout creates this; it is kept so it can be removed on re-inflate and detach
     * and re-added on attach.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers stateListener here; it is unregistered in onDetachedFromWindow.
        init(context);
    }


    /**
     * 初始化数据
     */
    private void init(Context context) {
        this.context = context;
        StateManager.getInstance().addListener(stateListener);
    }

    /**
     * 绑定广告数据，开始渲染
     *
     * @param bean     广告的数据模型
     * @param listener 广告回调
     */
    public void bindAd(FlashBean bean, AdListener listener) {
        // The listener is stored before the null check so that a null bean can still report
        // NO_ADVERT_RESOURCE to the caller.
        adListener = listener;
        this.bean = bean;
        if (this.bean == null) {
            notifyRenderFail(ErrorCode.NO_ADVERT_RESOURCE);
            return;
        }

        // adType is fixed to 5 before initReportEvent, because the report event is built from it.
        this.bean.adType = 5;
        // Order matters: renderAd calls reportShow, so the report event must already exist.
        initReportEvent();
        renderAd();
        getUiWidthHeight();
    }

    /**
     * 初始化报表
     */
    private void initReportEvent() {
        // Created once and reused on later bindAd calls.
        if (this.reportEvent == null) {
            reportEvent = new FlashReportEvent(bean.adType);
        }
    }

    /**
     * 设置默认是否开启声音
     *
     * @param soundOn 是否开启声音的标志
     */
    public void setSoundOn(boolean soundOn) {
        // Applies to videos bound after this call; for a video already bound, onPrepared reads the
        // field again when the player is prepared.
        this.soundOn = soundOn;
    }

    /**
     * 绘制广告页面
     */
    private void renderAd() {
        if (bean == null) {
            notifyRenderFail(ErrorCode.NO_ADVERT_RESOURCE);
            return;
        }

        // The viewed callback and the show report are sent before the layout is inflated, then
        // onAdReady follows.
        notifyAdViewed(this);
        reportEvent.reportShow(bean);
        inflateLayout(bean.styleType);
        notifyAdReady();
    }

    /**
     * 开始绑定广告布局
     *
     * @param type 布局的类型
     */
    private void inflateLayout(int type) {
        // Clears the previous layout so rebinding replaces it, and drops the old scroll listener
        // so it stops watching a video view that is no longer shown.
        removeAllViews();
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
        // Style 8 is video, 7 is small picture, 5 is three pictures; any other value, including 0,
        // falls back to the big picture layout.
        switch (type) {
            case 8:
                // With attachToRoot true, inflate returns this view itself, so the bind methods
                // look up ids across the whole ad view.
                bindVideo(LayoutInflater.from(context).inflate(R.layout.qys_item_native_video, this, true));
                break;

            case 7:
                bindSmallPic(LayoutInflater.from(context).inflate(R.layout.qys_item_native_small_pic, this, true));
                break;

            case 5:
                bindArrayPic(LayoutInflater.from(context).inflate(R.layout.qys_item_native_array_pic, this, true));
                break;

            default:
                bindBigPic(LayoutInflater.from(context).inflate(R.layout.qys_item_native_big_pic, this, true));
                break;
        }
    }

    /**
     * 初始化大图布局
     */
    private void bindBigPic(View view) {
        View mainAdView = view.findViewById(R.id.layout_main);
        TextView title = view.findViewById(R.id.tv_title);
        ImageView pic = view.findViewById(R.id.iv_pic);
        TextView mark = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainAdView.setOnClickListener(this);

        // Click listeners are wired before this check, so the buttons respond even when no data
        // can be filled in.
        if (bean == null) return;
        title.setText(StringUtil.safe(bean.title));
        mark.setText(StringUtil.safe(bean.label));
        Glide.with(this).load(bean.getImageUrl()).into(pic);

        // Posted 10 ms later so that measureMode comes from a completed measure pass: EXACTLY
        // (match_parent or fixed height) stretches the image with FIT_XY, while wrap_content or
        // unspecified keeps its aspect with FIT_CENTER.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pic.setScaleType(measureMode == MeasureSpec.EXACTLY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            }
        }, 10);

    }

    /**
     * 初始化小图布局
     */
    private void bindSmallPic(View view) {
        View mainAdView = view.findViewById(R.id.layout_main);
        TextView title = view.findViewById(R.id.tv_title);
        ImageView pic = view.findViewById(R.id.iv_pic);
        TextView mark = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainAdView.setOnClickListener(this);

        if (bean == null) return;
        title.setText(StringUtil.safe(bean.title));
        mark.setText(StringUtil.safe(bean.label));
        Glide.with(this).load(bean.getImageUrl()).into(pic);
    }

    /**
     * 初始化视频的布局
     */
    private void bindVideo(View view) {
        View mainAdView = view.findViewById(R.id.layout_main);
        TextView title = view.findViewById(R.id.tv_title);
        videoView = view.findViewById(R.id.video_view);
        TextView mark = view.findViewById(R.id.tv_label);
        soundButton = view.findViewById(R.id.bn_sound);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        timeView = view.findViewById(R.id.tv_time);

        closeButton.setOnClickListener(this);
        mainAdView.setOnClickListener(this);
        soundButton.setOnClickListener(this);

        // Text is filled only when a bean exists; the time label starts from the bean's duration
        // and is then updated by onProgress.
        if (bean == null) return;
        timeView.setText(TimeUtil.formatDuration(bean.videoDuration));
        title.setText(StringUtil.safe(bean.title));
        mark.setText(StringUtil.safe(bean.label));

        //渲染视频缓存图片
        if (!StringUtil.isEmpty(bean.coverUrl)) {
            // A cover URL is preferred; without one, a frame is taken from the video URL, and any
            // failure just leaves the cover image empty.
            Glide.with(this).load(bean.coverUrl).into(videoView.getConverView());
        } else {
            try {
                Bitmap bitmap = StringUtil.getVideoFrame(bean.videoUrl);
                if (bitmap != null) {
                    videoView.getConverView().setImageBitmap(bitmap);
                }
            } catch (Exception e) {
            }
        }

        //视频绑定数据
        videoView.setUp(bean.videoUrl, videoListener);
        //默认是否开启声音
        videoView.setSoundOn(soundOn);

        //延迟检查视频是否可见，可见则开始播放
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                boolean partVisibility = videoView.getLocalVisibleRect(new Rect());
                LogUtil.debug(TAG, "video-init:" + partVisibility);
                if (partVisibility) {
                    videoView.startPlay();
                }
            }
        }, 500);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Screen size is captured once when the layout is bound and reused by every scroll event.
        final int screenWidth = ScreenUtil.getScreenWidth();
        final int screenHeight = ScreenUtil.getScreenHeight();
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int videoW = videoView.getMeasuredWidth();
                int videoH = videoView.getMeasuredHeight();
                int[] location = new int[2];
                videoView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                String position = x + "=" + y;
                //播放中（状态5）滑出屏幕时暂停
                if ((y < 0 || y > (screenHeight - videoH / 2 - 200)) && videoView.currentState == 5) {
                    QYVideoView.pauseCurrent();
                }

                // Horizontal check: with screen width 1080 and videoW 800, playback pauses when x
                // < -400 (over half off the left) or x > 680 (over half off the right).
                if ((x < (videoW / -2) || x > (screenWidth - videoW / 2)) && videoView.currentState == 5) {
                    QYVideoView.pauseCurrent();
                }

                LogUtil.debug(TAG, "addOnScrollChangedListener:" + screenHeight + "==" + position);
            }
        };
        viewTreeObserver.addOnScrollChangedListener(scrollListener);
    }

    /**
     * 初始化三小图(数组形式)布局
     */
    private void bindArrayPic(View view) {
        View mainAdView = view.findViewById(R.id.layout_main);
        TextView title = view.findViewById(R.id.tv_title);
        ImageView pic1 = view.findViewById(R.id.iv_pic1);
        ImageView pic2 = view.findViewById(R.id.iv_pic2);
        ImageView pic3 = view.findViewById(R.id.iv_pic3);
        TextView mark = view.findViewById(R.id.tv_label);
        ImageButton closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        mainAdView.setOnClickListener(this);

        if (bean == null) return;
        title.setText(StringUtil.safe(bean.title));
        mark.setText(StringUtil.safe(bean.label));

        List<String> pics = bean.imageUrls;
        // At least three URLs are needed; with fewer, all three images stay empty, and any URLs
        // after the third are ignored.
        if (pics != null && pics.size() >= 3) {
            Glide.with(this).load(pics.get(0)).into(pic1);
            Glide.with(this).load(pics.get(1)).into(pic2);
            Glide.with(this).load(pics.get(2)).into(pic3);
        }
    }

    @Override
    public void onClick(View v) {
        // The sound id only exists in the video layout, so that branch is reached only there.
        int id = v.getId();
        if (id == R.id.layout_main) {
            handleClick();
        } else if (id == R.id.iv_close) {
            closeAd();

        } else if (id == R.id.bn_sound) {
            toggleSound();
        }
    }

    /**
     * 处理广告点击事件
     */
    private void handleClick() {
        if (bean == null || reportEvent == null) return;

        //替换宏
        bean.clickUrl = BucketAdapter.replaceMacros(bean.clickUrl, bean);
        // Both URLs are rewritten in place on the bean, so later clicks start from the already
        // replaced strings.
        bean.landingUrl = BucketAdapter.replaceMacros(bean.landingUrl, bean);

        //通知点击
        notifyAdClick();
        // The listener hears about the click before the click is reported and before any
        // navigation.
        reportEvent.reportClick(bean);

        //处理跳转逻辑
        if (bean.styleType == 8 &&
                !StringUtil.isEmpty(bean.videoUrl)) {
            // The video is paused before the app leaves for the deep link or landing action.
            QYVideoView.pauseCurrent();
        }
        // A successful open with an empty deepLink skips the deep link success report but still
        // goes on to the action below.
        boolean isOpenSuccess = ServiceUtil.openDeepLink(context, bean.deepLink);
        //唤起成功
        if (isOpenSuccess) {
            if (!StringUtil.isEmpty(bean.deepLink)) {
                reportEvent.reportDeepLinkSuccess(bean);
            }
            // 平台广告：先由平台回填链接再跳转
            if (Platform.needsPlatform(bean)) {
                // Platform links are fetched asynchronously; on success they are written onto the
                // bean before the platform action starts, and on failure no action is started.
                Platform.requestLinks(bean, new PlatformCallback() {
                    @Override
                    public void onSuccess(String apkUri, String dplLink, String mBrowserLink) {
                        Platform.applyLinks(bean, apkUri, dplLink, mBrowserLink);
                        ServiceUtil.startPlatformAction(context, bean, reportEvent, MediaService.class);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                // Other ads start the action straight away, with MediaService as the service
                // class.
                ServiceUtil.startAction(context, bean, reportEvent, MediaService.class);
            }
        } else {
            // A failed deep link is reported, and no action is started.
            reportEvent.reportDeepLinkFail(bean);
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        if (bean.styleType == 8 &&
                !StringUtil.isEmpty(bean.videoUrl)) {
            // The video is paused and then released, so closing frees the current player.
            QYVideoView.pauseCurrent();
            QYVideoView.releaseCurrent();
        }

        // Reports the close through the one-time guard before telling the listener.
        reportExposure();
        notifyAdClose();
    }

    /**
     * 处理静音与不静音
     */
    private void toggleSound() {
        // soundButton is set only by bindVideo, so in the other layouts this does nothing.
        if (soundButton == null) return;

        // Flips the shared field, so a later onPrepared or rebind uses the new choice.
        soundOn = !soundOn;
        if (soundOn) {
            soundButton.setImageResource(R.drawable.qys_ic_volume_on);
            videoView.setSoundOn(true);
            if (reportEvent != null && bean != null)
                reportEvent.reportUnmute(bean);
        } else {
            soundButton.setImageResource(R.drawable.qys_ic_volume_off);
            videoView.setSoundOn(false);
            if (reportEvent != null && bean != null)
                reportEvent.reportMute(bean);
        }
    }

    private void reportExposure() {
        // The flag is set only when bean and reportEvent exist, so a call before bindAd does not
        // use up the single report.
        if (exposureReported) return;
        if (bean != null && reportEvent != null) {
            exposureReported = true;
            reportEvent.reportClose(bean);
        }
    }

    /**
     * 视频播放监听器
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onPrepared() {
            // Applies the current soundOn value on prepare and keeps the button icon in step with
            // it.
            videoView.setSoundOn(soundOn);
            if (soundButton != null) {
                soundButton.setImageResource(soundOn ? R.drawable.qys_ic_volume_on : R.drawable.qys_ic_volume_off);
            }
        }

        @Override
        public void onStart() {
            videoPlaying = true;
            if (reportEvent != null && bean != null) {
                reportEvent.reportVideoStart(bean);
            }
        }

        @Override
        public void onCompletion() {
            videoPlaying = false;
            if (reportEvent != null && bean != null) {
                reportEvent.reportVideoComplete(bean);
            }
        }

        @Override
        public void onError(String msg) {
            // Any playback error pauses the current player before the error is reported.
            QYVideoView.pauseCurrent();
            if (reportEvent != null && bean != null) {
                reportEvent.reportVideoError(bean);
            }
        }

        @Override
        public void onPause() {
            if (reportEvent != null && bean != null) {
                reportEvent.reportVideoPause(bean);
            }
        }

        @Override
        public void onStateChanged(int windowState, int startType) {
        }

        @Override
        public void onProgress(int progress, int surplusTime, int totalTime) {
            if (timeView != null) {
                // The countdown is hidden once under a second remains: surplusTime 3 shows "3s",
                // while 0 hides the label.
                if (surplusTime < 1) {
                    timeView.setVisibility(GONE);
                } else {
                    timeView.setVisibility(VISIBLE);
                    timeView.setText(surplusTime + "s");
                }
            }
            if (reportEvent != null && bean != null) {
                reportEvent.reportVideoProgress(bean, progress);
            }
        }

        @Override
        public void onClick() {
            // Taps inside the player take the same path as taps on the main layout.
            handleClick();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps one registration when the view is attached again.
        if (scrollListener != null) {
            ViewTreeObserver observer = getViewTreeObserver();
            observer.removeOnScrollChangedListener(scrollListener);
            observer.addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * 视图被移除时调用
     */
    @Override
    protected void onDetachedFromWindow() {
        // Removes the scroll listener and the state listener; the video is released only when it
        // is the video style and is playing.
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDetachedFromWindow();
        StateManager.getInstance().removeListener(stateListener);
        if (bean != null && bean.styleType == 8 &&
                !StringUtil.isEmpty(bean.videoUrl) && videoView != null && videoView.isPlaying()) {
            QYVideoView.pauseCurrent();
            QYVideoView.releaseCurrent();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height mode is kept; the width mode is ignored.
        measureMode = MeasureSpec.getMode(heightMeasureSpec);
        String infoMode = (measureMode == MeasureSpec.AT_MOST ? "wrap_content" :
                measureMode == MeasureSpec.EXACTLY ? "match_parent或固定高度" :
                        measureMode == MeasureSpec.UNSPECIFIED ? "未知" : "以上都不是");
        LogUtil.debug("mediaAdView", "onMeasure:" + infoMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // DOWN and UP events are recorded on the bean before normal dispatch, and the result of
        // normal dispatch is returned, so child views still get their touches.
        if (bean != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bean.recordTouch(ev, true);
                    break;

                case MotionEvent.ACTION_UP:
                    bean.recordTouch(ev, false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取宽高
     */
    private void getUiWidthHeight() {
        // Runs 50 ms after binding; if no measure pass has happened by then, getMeasuredWidth and
        // getMeasuredHeight give 0 and the bean stores 0.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (bean != null) {
                    bean.viewWidth = getMeasuredWidth();
                    bean.viewHeight = getMeasuredHeight();
                    LogUtil.debug("dev", "信息流广告:width=" + bean.viewWidth + ";height=" + bean.viewHeight);
                }
            }
        }, 50);
    }

    /**
     * Empty implementation that is registered and unregistered with StateManager.
     */
    private AppStateListener stateListener = new AppStateListener() {
    };

    /**
     * 通知广告准备就绪
     */
    private void notifyAdReady() {
        // Like the other notify helpers, this does nothing when no listener was given to bindAd.
        if (adListener != null) {
            adListener.onAdReady();
        }
    }

    /**
     * 通知广告被点击
     */
    private void notifyAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    /**
     * 通知广告被关闭
     */
    private void notifyAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    /**
     * 广告渲染失败
     *
     * @param errorCode 失败原因
     */
    private void notifyRenderFail(ErrorCode errorCode) {
        if (adListener != null) {
            // The listener receives both the numeric code and the message from the ErrorCode.
            adListener.onRenderFail(errorCode.getCode(), errorCode.getMessage());
        }
    }

    /**
     * 通知广告已经展示过
     *
     * @param ad 广告页面
     */
    private void notifyAdViewed(NativeAdView ad) {
        if (adListener != null) {
            // Passes this view to the listener.
            adListener.onAdViewed(ad);
        }
    }

}
