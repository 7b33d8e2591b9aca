/*
 * An abstract FrameLayout that inflates its subclass's layout and plays one URL on PlayerManager's
 * shared MediaPlayer. A player counts as current only while it is PlayerManager's listener, and
 * most media calls here do nothing or return 0 for a player that is not current. setUpVideo stores
 * the URL; startPlayLogic takes the listener over from the previous owner, adds a new TextureView
 * and prepares; onPrepared starts playback. setStateAndUi drives a main-thread task that reports
 * progress while playing. createPlayer puts a same-class copy over the activity's content, and
 * handOver moves the listener and the state to it and, through quitFullscreen, back again.
 */
package com.evvenix.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.player.listener.PlayerEventCallback;
import com.evvenix.player.model.VideoQualityModel;
import com.evvenix.player.utils.Logger;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.utils.PlayerPrefs;
import com.ijkplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core of every player view: plays its URL on the shared MediaPlayer of PlayerManager, draws it on
 * a TextureView, keeps the play state (0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused,
 * 6 complete, 7 error), reports progress, and opens a full-screen copy of itself over the activity.
 */
public abstract class WQBaseVideoPlayer extends FrameLayout implements PlayerManager.MediaListener,
        TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_BUFFERING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Period of the progress task while playing.
     */
    private static final int PROGRESS_INTERVAL_MS = 300;

    /**
     * Stays -1 until the first setStateAndUi; getDuration treats it like any state below playing
     * and returns 0.
     */
    protected int currentState = -1;
    protected Context activityContext;
    protected AudioManager audioManager;
    protected boolean fullscreen;
    protected boolean looping;
    protected boolean isLive;
    protected boolean localPlayer;
    /** A pause asked for by the host (onVideoPause) holds until onVideoResume, even over buffering. */
    protected boolean keepPaused = true;
    /**
     * Set by onVideoPause and cleared by onVideoResume; onPrepared reads it, so a video that
     * finishes preparing while the host is paused is paused at once.
     */
    protected boolean pauseRequested;
    protected boolean buffering;
    protected boolean initialized;
    protected boolean rotateEnabled = true;
    protected boolean touchWidget = true;
    protected boolean lockLand;
    protected boolean showFullAnimation;
    protected boolean hideKey = true;
    protected boolean hideKeyInFullscreen = true;
    protected boolean needWifiTip;
    protected String videoUrl;
    protected String videoId;
    /**
     * Never null after setUpVideo, which turns a null map into an empty one.
     */
    protected HashMap<String, String> headers = new HashMap<>();
    /**
     * Passed unchanged to every callback method along with the URL.
     */
    protected Object[] extras;
    protected PlayerEventCallback videoAllCallBack;
    protected VideoTextureView textureView;
    protected ViewGroup surfaceContainer;
    /**
     * Last frame shown by showPauseCover; it is cleared when the state becomes playing.
     */
    protected Bitmap coverBitmap;
    protected int videoRotation;
    protected OrientationUtils orientationUtils;
    protected float screenBrightness;
    protected List<VideoQualityModel> videoModels = new ArrayList<>();
    /** On a full-screen copy: the player it was opened from. */
    protected WQBaseVideoPlayer smallPlayer;
    /**
     * Wraps the current TextureView's SurfaceTexture; it is given to PlayerManager only while this
     * player is current, and released when that texture is destroyed.
     */
    private Surface surface;
    /**
     * Position read from PlayerPrefs in startPlayLogic; onPrepared applies it once and then clears
     * it.
     */
    private int seekOnStart;
    /**
     * Bound to the main looper, so the progress task always runs on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing and current; any other state or the loss
            // of ownership ends the loop.
            if (currentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                // For example, position 45000 of 180000 ms gives 25; the 100L multiply keeps long
                // videos from overflowing int.
                int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
                updatePlaybackProgress(progress, PlayerManager.getInstance().getBufferPercent(), duration, position);
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public WQBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public WQBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        activityContext = context;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Inflating comes before initViews so its lookups find the layout's views; both run inside
        // the constructor, before any subclass field initializers.
        inflate(context, getLayoutId(), this);
        initViews(context);
    }

    public abstract int getLayoutId();

    protected void initViews(Context context) {
        // May be null when a layout lacks this id; addTextureView and showPauseCover check for
        // that.
        surfaceContainer = findViewById(R.id.surface_container);
    }

    // ---- setting up and starting ----

    /** Sets the video to play (not yet started); params[0], when given, is its title. */
    public boolean setUpVideo(String url, String cacheKey, HashMap headerMap, Object... params) {
        if (isCurrentPlayer()) {
            // Only the owner drops the media; the listener stays this player, with no MediaPlayer
            // until the next start.
            releaseMedia();
        }
        videoUrl = url;
        videoId = cacheKey;
        headers = headerMap == null ? new HashMap<String, String>() : headerMap;
        extras = params;
        // The normal state also resets the progress display through resetProgress.
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Starts the set video from the beginning (or from a position stored for its id). */
    protected void startPlayLogic() {
        // With no URL, the state goes straight to error and no callback fires.
        if (TextUtils.isEmpty(videoUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        if (videoAllCallBack != null) {
            // Read before the state changes, so a start after an error reports onClickStartError.
            if (currentState == CURRENT_STATE_ERROR) {
                videoAllCallBack.onClickStartError(videoUrl, extras);
            } else {
                videoAllCallBack.onClickStartIcon(videoUrl, extras);
            }
        }
        PlayerManager manager = PlayerManager.getInstance();
        PlayerManager.MediaListener owner = manager.getListener();
        // The previous owner is reset to normal so it stops showing itself as playing; its
        // MediaPlayer is released by manager.prepare below.
        if (owner != this && owner instanceof WQBaseVideoPlayer) {
            ((WQBaseVideoPlayer) owner).setStateAndUi(CURRENT_STATE_NORMAL);
        }
        // Set before the TextureView is added, so its surface reaches PlayerManager in
        // onSurfaceTextureAvailable.
        manager.setListener(this);
        buffering = false;
        // The stored position for videoId, or 0 without an id.
        seekOnStart = TextUtils.isEmpty(videoId) ? 0 : PlayerPrefs.takePlayPosition(videoId);
        addTextureView();
        // Must precede prepare: onPrepared ignores other states, and a synchronous prepare failure
        // must be able to overwrite this with the error state.
        setStateAndUi(CURRENT_STATE_PREPARING);
        manager.prepare(getContext(), videoUrl, headers, looping);
    }

    /** Before a (re)start: drops what this player is playing, so the next start loads videoUrl anew. */
    protected void prepareForStart() {
        if (isCurrentPlayer()) {
            releaseMedia();
        }
        // Assigned directly, bypassing setStateAndUi, so no progress reset or hook runs.
        currentState = CURRENT_STATE_NORMAL;
    }

    private void releaseMedia() {
        // Stopped before the release, so the task never queries a freed MediaPlayer.
        progressHandler.removeCallbacks(progressTask);
        PlayerManager.getInstance().release();
    }

    public boolean isCurrentPlayer() {
        return PlayerManager.getInstance().getListener() == this;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setStateAndUi(int state) {
        currentState = state;
        // Every change cancels the pending task, and only playing posts it again, so at most one
        // loop is running.
        progressHandler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            if (surfaceContainer != null) {
                // Drops the pause cover so the video is visible again.
                surfaceContainer.setBackground(null);
            }
            coverBitmap = null;
            progressHandler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            resetProgress();
        }
    }

    public int getDuration() {
        MediaPlayer player = PlayerManager.getInstance().getMediaPlayer();
        // Duration is read only in buffering, playing, paused or complete; -1, normal, preparing
        // and error give 0.
        if (player == null || !isCurrentPlayer() || currentState < CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_ERROR) {
            return 0;
        }
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = PlayerManager.getInstance().getMediaPlayer();
        // Complete and error also give 0 here, so the position only reads while playing, paused or
        // buffering.
        if (player == null || !isCurrentPlayer() || (currentState != CURRENT_STATE_PLAYING
                && currentState != CURRENT_STATE_PAUSE && currentState != CURRENT_STATE_BUFFERING)) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    protected void seekTo(int position) {
        MediaPlayer player = PlayerManager.getInstance().getMediaPlayer();
        if (player != null && isCurrentPlayer()) {
            try {
                // Does nothing for a player that is not current; a state error is only logged.
                player.seekTo(position);
            } catch (IllegalStateException e) {
                Logger.log("seekTo: " + e);
            }
        }
    }

    /** The host left (activity paused): playback pauses until onVideoResume. */
    public void onVideoPause() {
        pauseRequested = true;
        // Only pauses from playing; a player still preparing keeps pauseRequested, so onPrepared
        // pauses it.
        if (currentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
            PlayerManager.getInstance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        pauseRequested = false;
        // Restarts anything in the paused state, including a pause caused by mobile data.
        if (currentState == CURRENT_STATE_PAUSE && isCurrentPlayer()) {
            PlayerManager.getInstance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops and frees the video of this player. */
    public void release() {
        // Only the owner clears PlayerManager; any other player just resets its own state.
        if (isCurrentPlayer()) {
            releaseMedia();
            PlayerManager.getInstance().setListener(null);
            // After the release there is no MediaPlayer, so this only clears the stored surface.
            PlayerManager.getInstance().setDisplay(null);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---- surface ----

    protected void addTextureView() {
        if (surfaceContainer == null) {
            return;
        }
        // Each start or hand-over gets a fresh TextureView in place of the old one.
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
        }
        textureView = new VideoTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureView.setRotation(videoRotation);
        // Index 0 puts the video beneath the container's other children, so controls in it draw on
        // top.
        surfaceContainer.addView(textureView, 0,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Kept even when not current, so onSurfaceTextureDestroyed can release it.
        surface = new Surface(texture);
        if (isCurrentPlayer()) {
            PlayerManager.getInstance().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isCurrentPlayer()) {
            PlayerManager.getInstance().setDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** While paused, the last frame stays under the controls even if the surface is rebuilt. */
    protected void showPauseCover() {
        if (coverBitmap != null && surfaceContainer != null) {
            surfaceContainer.setBackground(new BitmapDrawable(getResources(), coverBitmap));
        }
    }

    // ---- media events ----

    @Override
    public void onPrepared() {
        // A prepared event in any other state is dropped, for example after a release reset the
        // state to normal.
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        MediaPlayer player = PlayerManager.getInstance().getMediaPlayer();
        // Seeking before start makes playback begin at the stored position.
        if (seekOnStart > 0) {
            player.seekTo(seekOnStart);
            seekOnStart = 0;
        }
        player.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(videoUrl, extras);
        }
        // The host has already seen onPrepared with a playing state; the move to paused then
        // cancels the progress task just posted.
        if (pauseRequested) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onAutoCompletion() {
        // Leaving playing stops the progress loop.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (videoAllCallBack != null) {
            videoAllCallBack.onAutoComplete(videoUrl, extras);
        }
    }

    @Override
    public void onError(int what, int extra) {
        Logger.log("onError " + what + " " + extra);
        setStateAndUi(CURRENT_STATE_ERROR);
        if (videoAllCallBack != null) {
            videoAllCallBack.onPlayError(videoUrl, extras);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    public void onVideoSizeChanged(int width, int height) {
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

    @Override
    public void onMobileNetwork() {
        // PlayerManager has already paused the MediaPlayer; this only brings the state in line.
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    // ---- full screen ----

    /**
     * Opens a full-screen copy of this player (same class) over the activity's content; the copy
     * takes the playing video over and hands it back in quitFullscreen.
     */
    public WQBaseVideoPlayer createPlayer(Context context, boolean fullscreen, boolean autoReportFlag) {
        Activity activity = activityOf(context);
        // Null when no Activity is found behind the context.
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        WQBaseVideoPlayer copy;
        try {
            // Needs a public constructor taking a Context in the concrete class; without one an
            // IllegalStateException names the class.
            copy = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName(), e);
        }
        copy.fullscreen = fullscreen;
        copy.smallPlayer = this;
        copy.looping = looping;
        copy.isLive = isLive;
        copy.localPlayer = localPlayer;
        // The copy uses the same list object, not a copy of it.
        copy.videoModels = videoModels;
        copy.videoAllCallBack = videoAllCallBack;
        // The copy is not current, so setUpVideo releases nothing and just sets it to normal.
        copy.setUpVideo(videoUrl, videoId, headers, extras);
        content.addView(copy, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after the copy is attached, so its new TextureView is inside the activity's view
        // tree.
        handOver(this, copy);
        if (videoAllCallBack != null && autoReportFlag) {
            videoAllCallBack.onEnterFullscreen(videoUrl, extras);
        }
        return copy;
    }

    /** Closes this full-screen copy and gives the video back to the player it came from. */
    public void quitFullscreen() {
        // Only a full-screen copy has smallPlayer, so on any other player this does nothing.
        if (smallPlayer == null) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The small player gets a fresh TextureView and this copy's latest state.
        handOver(this, smallPlayer);
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(videoUrl, extras);
        }
        // Cleared so a second quit does nothing.
        smallPlayer = null;
    }

    private static void handOver(WQBaseVideoPlayer from, WQBaseVideoPlayer to) {
        // Read before the listener moves; the target takes this state even when the source was not
        // current.
        int state = from.currentState;
        if (from.isCurrentPlayer()) {
            // The source's loop stops here, and the target starts its own in setStateAndUi when
            // the state is playing.
            from.progressHandler.removeCallbacks(from.progressTask);
            // Only the listener moves and the MediaPlayer is untouched, so playback goes on and
            // switches to the target's surface once that is available.
            PlayerManager.getInstance().setListener(to);
            to.addTextureView();
        }
        to.setStateAndUi(state);
    }

    public void onBackPressed() {
        // Only a full-screen copy with a small player reacts to back.
        if (fullscreen && smallPlayer != null) {
            quitFullscreen();
        }
    }

    protected static Activity activityOf(Context context) {
        // Unwraps wrappers until an Activity appears; a themed wrapper around an activity yields
        // the activity, and an application context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- settings from the host ----

    public void setVideoAllCallBack(PlayerEventCallback callback) {
        videoAllCallBack = callback;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLocalPlayer(boolean localPlayer) {
        this.localPlayer = localPlayer;
    }

    public void setIsLive(boolean live) {
        isLive = live;
    }

    public void setLooping(boolean looping) {
        // A player that is not current only stores the flag for its next prepare.
        this.looping = looping;
        MediaPlayer player = PlayerManager.getInstance().getMediaPlayer();
        if (player != null && isCurrentPlayer()) {
            player.setLooping(looping);
        }
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setRotateViewAuto(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    // ---- hooks the UI classes fill ----

    protected void updatePlaybackProgress(int primaryProgress, int secondaryProgress, int updateDuration, int currentTime) {
    }

    protected void resetProgress() {
    }

    protected void resetProgressBars() {
    }

    protected void dismissProgressDialog() {
    }

    protected void dismissCoverDialog() {
    }

    protected void dismissSecondaryDialog() {
    }

    protected void hideAllPanels() {
    }

    /** A TextureView that keeps the video's aspect ratio inside its parent. */
    public static class VideoTextureView extends TextureView {
        private int videoWidth;
        private int videoHeight;

        public VideoTextureView(Context context) {
            super(context);
        }

        public void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        public int getSizeW() {
            // Falls back to the view's size until the video size is known.
            return videoWidth > 0 ? videoWidth : getWidth();
        }

        public int getSizeH() {
            return videoHeight > 0 ? videoHeight : getHeight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the video size when the spec is unspecified, and the spec's size otherwise.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                // Cross-multiplied aspect ratios; a 1920x1080 video in 1080x1080 takes the first
                // branch, giving height 1080*1080/1920 = 607, otherwise the width shrinks.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = height * videoWidth / videoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
