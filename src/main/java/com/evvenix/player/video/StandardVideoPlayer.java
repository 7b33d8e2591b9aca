/*
 * Extends the local player with the hooks a news page or list needs. After the base handling, it
 * passes onPrepared, onInfo, onAutoCompletion and progress updates on to videoCallback,
 * PlayCompleteCallback and ProgressChangeListener. The onlySurface flag is applied after every
 * state change in setStateAndUi, so the controls stay hidden whatever state the base sets. Pause
 * and resume act on the media player from PlayerManager, and only while isCurrentPlayer holds.
 * startPlayer sets the activity's bars for full screen, and quitFullscreen restores them.
 */
package com.evvenix.player.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.evvenix.player.PlayerManager;
import com.evvenix.player.listener.ProgressChangeListener;
import com.evvenix.player.model.VideoQualityModel;
import com.evvenix.player.utils.PlayerPrefs;
import com.ijkplayer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard player for news and lists: the controls of StandardVideoLocalPlayer plus a quality
 * list from the host, a full-screen button, a "surface only" mode for muted list previews (taps go
 * to onPlayerClick), progress and completion listeners, and a pause when the network turns to
 * mobile data where that is not allowed.
 */
public class StandardVideoPlayer extends StandardVideoLocalPlayer {
    /**
     * Set by setNews; only then does setUpVideo show the full-screen button for the inline player.
     */
    private boolean news;
    private boolean onlySurface;
    /**
     * Cleared by the first onPrepared after setFirstPlay(true), so onLoadingFinished is sent once
     * per setFirstPlay call.
     */
    private boolean firstPlay;
    private String videoSize;
    private ProgressChangeListener progressChangeListener;
    private PlayCompleteCallback playCompleteCallback;

    public interface PlayCompleteCallback {
        void onPlayComplete();
    }

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the container it is added to. */
    public void initPlayerView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Only the video shows, with no controls; a tap reports onPlayerClick. */
    public void setOnlySuface(boolean onlySurface) {
        this.onlySurface = onlySurface;
        // Re-applying the current state runs the surface-only hiding at once instead of at the
        // next state change.
        setStateAndUi(currentState);
    }

    /** The video starts over when it ends. */
    public void setCircleVideo(boolean circle) {
        setLooping(circle);
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    /** Size of the video's file, told when playback pauses for mobile data. */
    public void setVideoSize(String size) {
        videoSize = size;
    }

    public void setVideoQualityModelList(List<VideoQualityModel> qualities) {
        // Stored by reference, so later changes to the caller's list show here.
        videoModels = qualities;
    }

    public void setCurrentPlayQuality(String quality) {
        // A null quality keeps the stored choice. Otherwise the quality is saved and the label is
        // read back from prefs: "shd" shows 超清, and any unknown key shows 标清.
        if (quality != null) {
            PlayerPrefs.saveQuality(quality);
            currentQualityTextView.setText(PlayerPrefs.getQualityName());
        }
    }

    /** The next start is the first of this video: onLoadingFinished is reported once it shows. */
    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    public void setVideoPlayComplete(PlayCompleteCallback callback) {
        playCompleteCallback = callback;
    }

    public void setUpWithTitle(String url, String cacheKey, Map<String, String> headers, Object... params) {
        // The headers are copied into a new HashMap, the type setUpVideo takes; null stays null.
        setUpVideo(url, cacheKey, headers == null ? null : new HashMap<>(headers), params);
    }

    @Override
    public boolean setUpVideo(String url, String cacheKey, HashMap headerMap, Object... params) {
        // The base setup runs first, then the button is forced visible for inline news; in full
        // screen it stays as the base set it.
        boolean set = super.setUpVideo(url, cacheKey, headerMap, params);
        if (news && !fullscreen) {
            fullscreenButton.setVisibility(VISIBLE);
        }
        return set;
    }

    public void startPlayback() {
        startPlayLogic();
    }

    public void pauseVideo() {
        // The media player comes from PlayerManager.getInstance(), not from this view, so the
        // pause is made only while this view is playing and isCurrentPlayer is true; otherwise
        // nothing changes.
        if (currentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
            PlayerManager.getInstance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Goes on after a pause, or plays again after the end. */
    public void resumeVideo() {
        // Both the paused and the completed state call start() on that player and mark the view
        // playing; other states, such as preparing or error, are ignored.
        if ((currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE) && isCurrentPlayer()) {
            PlayerManager.getInstance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void resetAll() {
        release();
    }

    public void showLoadingState() {
        setStateAndUi(CURRENT_STATE_PREPARING);
    }

    public void showErrorLayout() {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    /** In an error the play button asks the host to load the video again (onStartLoading). */
    @Override
    public void togglePlayPause() {
        // In the error state the tap skips the base toggle: the host gets onStartLoading and must
        // set the video up again. With no callback, the base toggle runs as usual.
        if (currentState == CURRENT_STATE_ERROR && videoCallback != null) {
            videoCallback.onStartLoading();
            return;
        }
        super.togglePlayPause();
    }

    @Override
    public void onClick(View v) {
        // In surface-only mode, a tap on the video surface goes to the host and bypasses the base
        // click handling; other views still reach super.
        if (onlySurface && v.getId() == R.id.surface_container) {
            if (videoCallback != null) {
                videoCallback.onPlayerClick();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected boolean isTouchDisabled() {
        // Surface-only mode also turns off touch gestures, whatever the base decides.
        return onlySurface || super.isTouchDisabled();
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // The hiding runs only once bottomContainer is set. The loading view stays visible only in
        // the preparing state, as set by showLoadingState.
        if (onlySurface && bottomContainer != null) {
            hideControls();
            startButton.setVisibility(GONE);
            bottomProgressBar.setVisibility(GONE);
            lockButton.setVisibility(GONE);
            thumbLayout.setVisibility(GONE);
            findViewById(R.id.loading).setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // firstPlay is cleared before the callback so a later onPrepared does not report again.
        if (firstPlay && videoCallback != null) {
            firstPlay = false;
            videoCallback.onLoadingFinished();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (videoCallback == null) {
            return;
        }
        // Only buffering start and end are forwarded; the base onInfo runs first even when there
        // is no callback.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoCallback.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoCallback.onBufferingEnd();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playCompleteCallback != null) {
            playCompleteCallback.onPlayComplete();
        }
    }

    @Override
    protected void updatePlaybackProgress(int primaryProgress, int secondaryProgress, int updateDuration, int currentTime) {
        super.updatePlaybackProgress(primaryProgress, secondaryProgress, updateDuration, currentTime);
        if (progressChangeListener != null) {
            // The argument order differs from the base: the listener gets currentTime before the
            // total updateDuration.
            progressChangeListener.onProgressChanged(primaryProgress, secondaryProgress, currentTime, updateDuration);
        }
    }

    @Override
    public void onMobileNetwork() {
        super.onMobileNetwork();
        // The toast adds the file size only when setVideoSize gave one; with null it shows just
        // the pause notice.
        Toast.makeText(getContext(), videoSize == null ? "当前为移动网络，已暂停播放"
                : "当前为移动网络，已暂停播放（视频大小" + videoSize + "）", Toast.LENGTH_SHORT).show();
    }

    /** Opens the full-screen copy, hiding the action bar and the status bar when asked. */
    public void startFullscreenPlayer(Context context, boolean hideActionBar, boolean hideStatusBar) {
        Activity activity = activityOf(context);
        if (activity != null) {
            // The bars change before createPlayer so the full-screen copy lays out without them;
            // when activityOf finds no Activity, only the player is created.
            if (hideStatusBar) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (hideActionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().hide();
            }
        }
        createPlayer(context, true, true);
    }

    @Override
    public void quitFullscreen() {
        Activity activity = activityOf(getContext());
        // The bars are restored only when smallPlayer is set; super.quitFullscreen runs in every
        // case.
        if (activity != null && smallPlayer != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        }
        super.quitFullscreen();
    }
}
