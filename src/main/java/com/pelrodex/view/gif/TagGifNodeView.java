/*
 * Shows one media item, either a video or an animated GIF. A video uses a cover layout and a
 * shared VideoPlayManager player. A GIF uses one of two decoders chosen by useGlide: Glide's own
 * GifDrawable loaded straight into the view, or a file fetched through Glide and decoded by
 * android-gif-drawable's GifDrawable. Callers configure the view with setUrl, setUseGlide,
 * setVideoInfo and then setType. setType creates the type label that the play, pause and load
 * callbacks touch, so it must run before playback. A fresh load with a loop count above 1 plays
 * once and then reports through completeListener, which is how a playback group advances.
 */
package com.pelrodex.view.gif;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.evvenix.player.video.VideoPlayManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.view.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TagGifNodeView extends FrameLayout {
    private String url;
    private GifImageView gifImageView;
    /**
     * Called when a played-once GIF ends, when a load or decode fails, or when the URL is empty.
     * The failure and empty cases pass 0.
     */
    private AnimationListener completeListener;
    private GifDrawable gifDrawable;
    /**
     * Set in loadAndPlay and cleared by either load callback. While it is true, further
     * loadAndPlay calls are ignored.
     */
    private boolean loading;
    /**
     * Used by getHandler only while the view has no attached window handler.
     */
    private Handler handler;
    /**
     * True only after pause actually stopped a running GIF drawable. resume and resumeAt read it
     * to choose between continuing from the current frame and restarting.
     */
    private boolean paused;
    /**
     * Set on the Glide path once a load succeeds.
     */
    private com.bumptech.glide.load.resource.gif.GifDrawable glideDrawable;
    private boolean useGlide;
    /**
     * Compared with "video" in pause, resumeAt, play and setType to choose between the video
     * branch and the GIF branch.
     */
    private String type;
    private TextView typeText;
    private View typeView;
    // 视频播放相关view
    private View coverView;
    private RelativeLayout videoContainer;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    // 视频封面点击view
    private FrameLayout videoClickArea;
    // gifNodeView回调接口
    private VideoClickListener videoClickListener;
    /**
     * Captured when the view is built. Glide requests and the destroyed-activity check in
     * loadAndPlay use it instead of this view's context.
     */
    private Activity activity = BaseActivity.currentActivity;
    private long videoDuration = 0;
    private String videoInfo = "";
    /**
     * The Glide path's pending completion, when it is due (uptime) and, while paused, the time it
     * had left.
     */
    private Runnable glideCompleteTask;
    private long glideCompleteAt;
    private long glideCompleteLeft;

    /**
     * Every constructor builds the same child views through initViews.
     */
    public TagGifNodeView(Context context) {
        super(context);
        initViews();
    }

    public TagGifNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TagGifNodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Downloads the URL to a file through Glide and decodes it with android-gif-drawable's
     * GifDrawable. With a loop count of 2 or more, the drawable is limited to one loop. When that
     * loop ends it notifies completeListener and shows the type label again. With 1 or less, no
     * listener is attached, so success never reports completion.
     */
    private void loadGifFile(final int loopCount) {
        Glide
                .with(activity)
                .asFile()
                .load(url)
                .listener(
                        new com.bumptech.glide.request.RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<File> target,
                                    boolean isFirstResource) {
                                ErrorToast.log("playGif", e.getMessage() + "");
                                loading = false;
                                gifImageView.setBackgroundResource(ImageLoader.placeholderResId);
                                // A failed load still reports completion, so a group listening
                                // here moves on to its next player.
                                if (completeListener != null) {
                                    completeListener.onAnimationCompleted(0);
                                }
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(File resource,
                                    Object model,
                                    Target<File> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                try {
                                    loading = false;
                                    ErrorToast.log("playGif", "onResourceReady" + resource);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        gifImageView.setBackgroundResource(0);
                                        setBackgroundResource(0);
                                    }
                                    gifImageView.setSelected(true);
                                    // Replaces any earlier drawable. resume and resumeAt reload
                                    // only while this is null, so from here on they restart or
                                    // continue this drawable instead.
                                    gifDrawable = new GifDrawable(resource);
                                    typeView.setVisibility(INVISIBLE);
                                    if (loopCount > 1) {
                                        gifDrawable.setLoopCount(1);
                                        if (null != completeListener) {
                                            gifDrawable.addAnimationListener(completeListener);
                                        }
                                        // Restores the type label, hidden above, once the single
                                        // loop ends.
                                        gifDrawable.addAnimationListener(
                                                loopNumber -> typeView.setVisibility(VISIBLE));
                                    }
                                    gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    gifImageView.setImageDrawable(gifDrawable);
                                    ErrorToast.log("playGif", "onResourceReady------");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // A decode or setup failure is reported as a completion with
                                    // 0, the same as a load failure.
                                    ErrorToast.log("playGif", "onResourceReady------1" + ex.getMessage());
                                    if (completeListener != null) {
                                        completeListener.onAnimationCompleted(0);
                                    }
                                }
                                return false;
                            }
                        })
                .submit();
    }

    /**
     * Loads the URL with Glide's GIF decoder directly into gifImageView, which animates it. For
     * loop counts of 2 or more, the frame delays are summed, and a delayed task posted on
     * gifImageView reports completion after that time. pause and resumeAt move that task with the
     * animation.
     */
    private void playGlideDrawable(final int loopCount) {
        // A completion still pending for the drawable this load replaces is dropped.
        gifImageView.removeCallbacks(glideCompleteTask);
        glideCompleteTask = null;
        // The same placeholder covers both the loading state and the error state.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.drawable.img_placeholder_5dp);
        options.error(R.drawable.img_placeholder_5dp);
        Glide.with(activity)
                .asGif()
                .load(url)
                .apply(options)
                .listener(
                        new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                    boolean isFirstResource) {
                                // Like the file path, a failure here reports completion with 0.
                                loading = false;
                                gifImageView.setBackgroundResource(ImageLoader.placeholderResId);
                                if (completeListener != null) {
                                    completeListener.onAnimationCompleted(0);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    com.bumptech.glide.load.resource.gif.GifDrawable resource,
                                    Object model,
                                    Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                try {
                                    loading = false;
                                    glideDrawable = resource;
                                    typeView.setVisibility(INVISIBLE);
                                    // A loop count of 1 or less keeps Glide's own looping and
                                    // schedules no completion.
                                    if (loopCount <= 1) {
                                        return false;
                                    }
                                    // Reflection walks Glide's private state, then frameLoader,
                                    // then gifDecoder to read each frame's delay. A failure
                                    // anywhere in this chain lands in the catch below, so no
                                    // completion task is scheduled.
                                    Field field =
                                            com.bumptech.glide.load.resource.gif.GifDrawable.class.getDeclaredField(
                                                    "state");
                                    field.setAccessible(true);
                                    Field f =
                                            Class.forName(
                                                    "com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
                                                    .getDeclaredField(
                                                            "frameLoader");
                                    f.setAccessible(true);
                                    Field gifDecoder =
                                            Class.forName(
                                                    "com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                                    .getDeclaredField(
                                                            "gifDecoder");
                                    gifDecoder.setAccessible(true);
                                    Class GifDecoder =
                                            Class.forName(
                                                    "com.bumptech.glide.gifdecoder.GifDecoder");
                                    Object decoder =
                                            gifDecoder.get(f.get(field.get(resource)));
                                    Method method =
                                            GifDecoder.getDeclaredMethod("getDelay", int.class);
                                    method.setAccessible(true);
                                    // Play once, matching the single pass whose duration is summed
                                    // next.
                                    resource.setLoopCount(1);
                                    int totalDuration = 0;
                                    // For example, three frames with delays of 100, 100 and 200 ms
                                    // give a totalDuration of 400, so completion fires 400 ms
                                    // after the resource is ready.
                                    for (int i = 0, frameIndex = resource.getFrameCount(); i < frameIndex; i++) {
                                        totalDuration +=
                                                (Integer)
                                                        method.invoke(decoder, i);
                                    }
                                    // The label comes back only when a completion listener is set.
                                    // pause takes the task off and resumeAt posts it again.
                                    glideCompleteTask =
                                            () -> {
                                                glideCompleteTask = null;
                                                if (completeListener != null) {
                                                    completeListener.onAnimationCompleted(0);
                                                    typeView.setVisibility(VISIBLE);
                                                }
                                            };
                                    // The due time is kept so pause can work out what is left. In
                                    // the 400 ms example, a pause 150 ms in leaves
                                    // glideCompleteLeft at 250.
                                    glideCompleteAt = SystemClock.uptimeMillis() + totalDuration;
                                    gifImageView.postDelayed(glideCompleteTask, totalDuration);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        })
                .into(gifImageView);
    }

    /**
     * Adds the GIF view and the inflated video cover as full-size children, both hidden until
     * setType shows one of them. The type label is not created here; setImageType adds it later,
     * above both.
     */
    private void initViews() {
        gifImageView = new GifImageView(getContext());
        LayoutParams gifImageViewLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gifImageView, gifImageViewLayoutParams);
        gifImageView.setVisibility(View.GONE);

        coverView = View.inflate(getContext(), R.layout.video_item_cover_view, null);
        videoContainer = coverView.findViewById(R.id.rl_video_view);
        coverLayout = coverView.findViewById(R.id.rl_cover);
        coverImage = coverView.findViewById(R.id.img_cover);
        videoClickArea = coverView.findViewById(R.id.fl_video_click);

        LayoutParams coverViewLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverView, coverViewLayoutParams);
        coverView.setVisibility(View.GONE);
    }

    /**
     * For video, this shows the cover again, pauses the shared player and empties videoContainer.
     * The next resumeAt or play then attaches a player and plays the URL afresh. For a GIF, only a
     * running drawable is paused. A missing or stopped one returns early and leaves paused false.
     */
    public void pause() {
        if ("video".equals(type)) {
            {
                // 视频播放逻辑
                coverLayout.setVisibility(VISIBLE);
                typeView.setVisibility(VISIBLE);
                VideoPlayManager.getInstance().pause();
                videoContainer.removeAllViews();
            }
        } else {
            typeView.setVisibility(VISIBLE);
            if (useGlide) {
                if (glideDrawable == null || !glideDrawable.isRunning()) {
                    return;
                }
                glideDrawable.stop();
                // The completion waits with the drawable, for the time it had left.
                gifImageView.removeCallbacks(glideCompleteTask);
                // Positive while the task is still pending. If the task already fired,
                // glideCompleteTask is null and this value is never read.
                glideCompleteLeft = glideCompleteAt - SystemClock.uptimeMillis();
            } else {
                if (gifDrawable == null || !gifDrawable.isPlaying()) {
                    return;
                }
                gifDrawable.pause();
            }
            this.paused = true;
        }
    }

    /**
     * Starts a fresh load through the path chosen by useGlide. It is ignored while a load is in
     * flight, or, on API 17 and above, once the activity is destroyed or finishing. An empty URL
     * reports completion with 0 at once, so a group can move on.
     */
    public void loadAndPlay(final int loopCount) {
        if (loading) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (null != completeListener) {
                completeListener.onAnimationCompleted(0);
            }
            return;
        }
        //activity销毁时不要加载
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (activity.isDestroyed()||activity.isFinishing()){
                return;
            }
        }
        // Set before dispatch so the callbacks, which clear it, cannot race a second request from
        // here.
        loading = true;
        if (useGlide) {
            playGlideDrawable(loopCount);
        } else {
            loadGifFile(loopCount);
        }
    }

    /**
     * 恢复播放
     * 网络类型已处理
     */
    public void resume() {
        // Reached from play on the file path. With no decoded drawable it loads with a loop count
        // of 2. After a pause it continues from the current frame. Otherwise it rewinds with
        // reset.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        // The flag is read before it is cleared, so one resume consumes exactly one pause.
        boolean wasPaused = paused;
        paused = false;
        if (gifDrawable == null) {
            loadAndPlay(2);
        } else {
            if (wasPaused) {
                typeView.setVisibility(INVISIBLE);
                gifDrawable.start();
            } else {
                typeView.setVisibility(INVISIBLE);
                gifDrawable.reset();
            }
        }
    }

    /**
     * 网络类型已处理
     * @param num 需要加载时传给 loadAndPlay 的参数
     */
    public void resumeAt(int num) {
        // Continues what this view shows without restarting a running animation. A video starts
        // the shared player in an empty videoContainer, or else resumes it. A paused GIF
        // continues, and a Glide one also reposts its completion with the time it had left. A
        // drawable that is neither paused nor running is reloaded with num on the Glide path but
        // rewound with reset on the file path. With no drawable yet, both paths load with num.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        boolean wasPaused = paused;
        paused = false;
        if ("video".equals(type)) {
            {
                // 视频播放逻辑
                int containerChildCount = videoContainer.getChildCount();
                coverLayout.setVisibility(GONE);
                typeView.setVisibility(INVISIBLE);
                if (containerChildCount < 1) {
                    VideoPlayManager.getInstance().attachPlayer(videoContainer);
                    VideoPlayManager.getInstance().play(url);
                } else {
                    VideoPlayManager.getInstance().resume();
                }
            }
        } else {
            if (useGlide) {
                if (glideDrawable != null) {
                    if (wasPaused) {
                        typeView.setVisibility(INVISIBLE);
                        glideDrawable.start();
                        if (glideCompleteTask != null) {
                            glideCompleteAt = SystemClock.uptimeMillis() + glideCompleteLeft;
                            // The due time is rebased to now, so a later pause measures the
                            // remainder correctly.
                            gifImageView.postDelayed(glideCompleteTask, glideCompleteLeft);
                        }
                    } else if (!glideDrawable.isRunning()) {
                        loadAndPlay(num);
                    }
                } else {
                    loadAndPlay(num);
                }
            } else {
                if (gifDrawable != null) {
                    if (wasPaused) {
                        typeView.setVisibility(INVISIBLE);
                        gifDrawable.start();
                    } else if (!gifDrawable.isPlaying()) {
                        typeView.setVisibility(INVISIBLE);
                        gifDrawable.reset();
                    }
                } else {
                    loadAndPlay(num);
                }
            }
        }
    }

    /**
     * 网络类型已处理
     */
    public void playFromStart() {
        // Always requests a new load with a loop count of 2, whatever is currently shown. The
        // loading flag still blocks a second request while one is in flight.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        paused = false;
        loadAndPlay(2);
    }
    /**
     * 网络类型已处理
     */
    public void play() {
        // Called by GifPlaybackGroup when it advances to this player. A video attaches or resumes
        // the shared player as resumeAt does. A Glide GIF reloads from the start. A file GIF goes
        // through resume, which rewinds an already decoded drawable with reset rather than
        // downloading again.
        if ("video".equals(type)) {
            {
                // 视频播放逻辑
                int containerChildCount = videoContainer.getChildCount();
                coverLayout.setVisibility(GONE);
                typeView.setVisibility(INVISIBLE);
                if (containerChildCount < 1) {
                    VideoPlayManager.getInstance().attachPlayer(videoContainer);
                    VideoPlayManager.getInstance().play(url);
                } else {
                    VideoPlayManager.getInstance().resume();
                }
            }
        } else {
            if (useGlide) {
                playFromStart();
            } else {
                resume();
            }
        }
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    /**
     * Returns the attached window's handler. While detached, it creates one Handler on the calling
     * thread's looper and reuses it on later calls.
     */
    @Override
    public Handler getHandler() {
        if (super.getHandler() == null) {
            if (null == handler) {
                handler = new Handler();
            }
            return handler;
        } else {
            return super.getHandler();
        }
    }

    public String getType() {
        return type;
    }

    public void setBackgroundDismiss() {
        if (gifImageView != null) {
            gifImageView.setBackgroundResource(0);
        }
    }

    // 设置回调监听
    public void setCallBackListener(VideoClickListener listener) {
        videoClickListener = listener;
    }

    /**
     * On the file path the listener is attached to the drawable when a load succeeds, so it must
     * be set before the load. The Glide path reads it when the delayed task runs.
     */
    public void setCompleteListener(AnimationListener listener) {
        completeListener = listener;
    }


    /**
     * Creates the label view on the first call and adds it above the other children; later calls
     * reuse it. Known types set the label text and show it. "image", unknown types and empty types
     * hide the text. For "video" the text is videoDuration formatted by TimeUtils, so setVideoInfo
     * must come first.
     */
    public void setImageType(String type) {
        if (typeText == null) {
            typeView = View.inflate(getContext(), R.layout.image_type_view, null);
            typeText = typeView.findViewById(R.id.tv_type);
            addView(typeView);
        }
        if (!TextUtils.isEmpty(type)) {
            typeText.setVisibility(VISIBLE);
            switch (type) {
                case "long_image":
                    typeText.setText("长图");
                    return;
                case "image":
                    break;
                case "gif":
                    typeText.setText("GIF");
                    return;
                case "wide_image":
                    typeText.setText("宽图");
                    return;
                case "video":
                    typeText.setText(TimeUtils.formatDuration(videoDuration));
                    return;
            }
        }
        // 普通图片、未知类型或空类型不显示标签
        typeText.setVisibility(INVISIBLE);
    }

    /**
     * Switches between the GIF view and the video cover. For video it loads the cover image and
     * routes taps on the click area to videoClickListener, which is read at tap time, so the
     * listener may be set later. It always ends with setImageType, which first creates typeView.
     */
    public void setType(String type) {
        this.type = type;
        if ("video".equals(type)) {
            {
                // 设置封面图
                gifImageView.setVisibility(GONE);
                coverView.setVisibility(View.VISIBLE);
                // 加载封面图片
                ImageLoader.getInstance().load(coverImage, videoInfo);
                videoClickArea.setVisibility(VISIBLE);
                videoClickArea.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (videoClickListener != null) {
                                    videoClickListener.onVideoClick();
                                }
                            }
                        });
            }
        } else {
            gifImageView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.GONE);
            videoClickArea.setVisibility(GONE);
        }
        setImageType(type);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Read on each load, pause and resume to choose between Glide's drawable and the file-decoded
     * drawable.
     */
    public void setUseGlide(boolean useGlide) {
        this.useGlide = useGlide;
    }

    public void setVideoInfo(long videoDuration, String videoInfo) {
        this.videoDuration = videoDuration;
        this.videoInfo = videoInfo;
    }

    /**
     * Implemented by the host to react when the video cover's click area is tapped.
     */
    public interface VideoClickListener {
        /** 视频点击播放回调 */
        void onVideoClick();
    }
}
