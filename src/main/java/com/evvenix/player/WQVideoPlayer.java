/*
 * An abstract subclass that binds the standard controls by id and routes clicks, seek-bar events
 * and touches into the base player. Start calls togglePlayPause, which subclasses provide; the
 * full-screen button opens or closes a copy; back goes to onBackPressed. A touch on the video
 * picks one gesture once it moves past 80 px, applies it live while moving, and reports it to the
 * callback on release. The seek bar runs from 0 to 100 percent of the duration, and
 * updatePlaybackProgress fills it from the base player's progress task unless the user is dragging
 * it.
 */
package com.evvenix.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.player.utils.TimeFormatUtil;
import com.ijkplayer.R;

/**
 * The controls every player layout has (play button, seek bar, times, top and bottom bars, full
 * screen and back buttons) and the gestures on the video: a sideways drag seeks, an up or down
 * drag changes the brightness (left half) or the volume (right half).
 */
public abstract class WQVideoPlayer extends WQBaseVideoPlayer implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /** The state before buffering began, restored when it ends; -1 when none is kept. */
    public static int backUpBufferState = -1;

    /**
     * Pixels of movement from the touch-down point before a gesture is chosen.
     */
    private static final int GESTURE_THRESHOLD = 80;

    protected ImageView startButton;
    protected SeekBar progressSeekBar;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;
    protected TextView bufferingTipView;
    protected TextView systemTimeTextView;
    protected TextView currentQualityTextView;
    protected ViewGroup topContainer;
    protected ViewGroup bottomContainer;
    protected ImageView fullscreenButton;
    protected ImageView backButton;
    protected View settingButton;
    protected View simpleModeLayout;
    protected View failBack;
    protected boolean simpleMode;
    /**
     * At most one of these three is true per touch; they are reset on down and on up or cancel.
     */
    protected boolean changingPosition;
    protected boolean changingVolume;
    protected boolean changingBrightness;
    /**
     * True while the thumb is held, so updatePlaybackProgress does not move it.
     */
    protected boolean touchingSeekBar;
    protected int seekTimePosition;
    /**
     * Values taken at touch down; each move is measured from them, not added step by step.
     */
    private float downX;
    private float downY;
    private int downPosition;
    private int downVolume;
    private float downBrightness;

    public WQVideoPlayer(Context context) {
        super(context);
    }

    public WQVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        startButton = findViewById(R.id.start);
        progressSeekBar = findViewById(R.id.progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        bufferingTipView = findViewById(R.id.buffering_tip);
        systemTimeTextView = findViewById(R.id.system_time);
        currentQualityTextView = findViewById(R.id.quality);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        fullscreenButton = findViewById(R.id.fullscreen);
        backButton = findViewById(R.id.back);
        settingButton = findViewById(R.id.setting);
        simpleModeLayout = findViewById(R.id.simple_mode_layout);
        failBack = findViewById(R.id.fail_back);

        // These views are used without null checks, so every layout needs the start, fullscreen,
        // back, progress and surface_container ids.
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // onTouch returns false at once for the seek bar, so it keeps its normal handling.
        progressSeekBar.setOnTouchListener(this);
    }

    public abstract void togglePlayPause();

    /** In full screen an error offers the way back (failBack). */
    @Override
    public void setStateAndUi(int state) {
        // The state is set by super first, so failBack sees the new state.
        super.setStateAndUi(state);
        if (failBack != null) {
            failBack.setVisibility(state == CURRENT_STATE_ERROR && fullscreen ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            togglePlayPause();
        } else if (id == R.id.fullscreen) {
            // A full-screen copy closes itself; any other player opens a copy and reports entering
            // full screen.
            if (fullscreen && smallPlayer != null) {
                quitFullscreen();
            } else {
                createPlayer(getContext(), true, true);
            }
        } else if (id == R.id.back) {
            onBackPressed();
        }
    }

    /** Gestures on the video (seek, brightness, volume); touches are not consumed, so taps still click. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                changingPosition = false;
                changingVolume = false;
                changingBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (!changingPosition && !changingVolume && !changingBrightness) {
                    // Sideways wins ties; a sideways drag when seeking is not allowed sets nothing
                    // and is checked again on the next move.
                    if (Math.abs(dx) > GESTURE_THRESHOLD && Math.abs(dx) >= Math.abs(dy)) {
                        if (!isLive && currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR) {
                            changingPosition = true;
                            downPosition = getCurrentPositionWhenPlaying();
                        }
                    } else if (Math.abs(dy) > GESTURE_THRESHOLD) {
                        // The side is chosen by where the touch started, not where it is now.
                        if (downX < getWidth() / 2f) {
                            changingBrightness = true;
                            downBrightness = currentBrightness();
                        } else {
                            changingVolume = true;
                            downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (changingPosition) {
                    int duration = getDuration();
                    // The full width equals the full duration; with 600000 ms over 1200 px, a 300
                    // px drag from 60000 gives 210000, clamped below to 0..duration.
                    seekTimePosition = (int) (downPosition + dx * duration / Math.max(getWidth(), 1));
                    seekTimePosition = Math.max(0, Math.min(seekTimePosition, duration));
                    showSeekProgress(dx, TimeFormatUtil.formatTime(seekTimePosition), seekTimePosition,
                            TimeFormatUtil.formatTime(duration), duration);
                } else if (changingVolume) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A third of the height covers the full range; with max 15 and height 600, a
                    // 100 px drag up adds 7.5, cut to 7.
                    int volume = downVolume + (int) (-dy * 3 * max / Math.max(getHeight(), 1));
                    volume = Math.max(0, Math.min(volume, max));
                    // Flags 0 change the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showVolumeProgress(-dy, max == 0 ? 0 : volume * 100 / max);
                } else if (changingBrightness) {
                    // Same one-third scale, kept within 0.01..1; from 0.5 on a 600 px view, a 100
                    // px drag up reaches 1.0.
                    float brightness = Math.max(0.01f, Math.min(1f, downBrightness - dy * 3 / Math.max(getHeight(), 1)));
                    setWindowBrightness(brightness);
                    showBrightnessProgress(brightness);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changingPosition) {
                    // The seek happens only on release; moves just preview the target.
                    seekTo(seekTimePosition);
                    if (videoAllCallBack != null) {
                        videoAllCallBack.onTouchScreenSeekPosition(videoUrl, extras);
                    }
                } else if (changingVolume && videoAllCallBack != null) {
                    videoAllCallBack.onTouchScreenSeekVolume(videoUrl, extras);
                } else if (changingBrightness && videoAllCallBack != null) {
                    videoAllCallBack.onTouchScreenSeekLight(videoUrl, extras);
                }
                // Runs on every up or cancel, gesture or not.
                dismissProgressDialog();
                changingPosition = false;
                changingVolume = false;
                changingBrightness = false;
                break;
            default:
                break;
        }
        // Never consumes, so the container's click still fires after a tap.
        return false;
    }

    private float currentBrightness() {
        Activity activity = activityOf(getContext());
        float brightness = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
        // A negative window brightness means the system default, which the gesture treats as 0.5.
        return brightness < 0 ? 0.5f : brightness;
    }

    private void setWindowBrightness(float brightness) {
        Activity activity = activityOf(getContext());
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
        // Stored even when no activity is found.
        screenBrightness = brightness;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = getDuration();
            // Progress 25 of 180000 ms shows 45000; the long cast keeps the product from
            // overflowing.
            currentTimeTextView.setText(TimeFormatUtil.formatTime((int) ((long) progress * duration / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = true;
    }

    /** Dropping the thumb seeks there. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = false;
        int duration = getDuration();
        // Without a known duration nothing seeks, but the callback still fires.
        if (duration > 0) {
            seekTo((int) ((long) seekBar.getProgress() * duration / 100));
        }
        if (videoAllCallBack != null) {
            if (fullscreen) {
                videoAllCallBack.onClickSeekbarFullscreen(videoUrl, extras);
            } else {
                videoAllCallBack.onClickSeekbar(videoUrl, extras);
            }
        }
    }

    @Override
    protected void updatePlaybackProgress(int primaryProgress, int secondaryProgress, int updateDuration, int currentTime) {
        // While the thumb is held it stays put, but the buffer bar and times keep updating.
        if (!touchingSeekBar) {
            progressSeekBar.setProgress(primaryProgress);
        }
        progressSeekBar.setSecondaryProgress(secondaryProgress);
        currentTimeTextView.setText(TimeFormatUtil.formatTime(currentTime));
        totalTimeTextView.setText(TimeFormatUtil.formatTime(updateDuration));
    }

    @Override
    protected void resetProgress() {
        // Resets only the thumb and current time; resetProgressBars also clears the buffer bar and
        // total time.
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(0);
            currentTimeTextView.setText(TimeFormatUtil.formatTime(0));
        }
    }

    @Override
    protected void resetProgressBars() {
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        currentTimeTextView.setText(TimeFormatUtil.formatTime(0));
        totalTimeTextView.setText(TimeFormatUtil.formatTime(0));
    }

    protected void showSeekProgress(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void showVolumeProgress(float deltaY, int volume) {
    }

    protected void showBrightnessProgress(float percent) {
    }

    /** Gestures are off unless the host allows touch on the video. */
    protected boolean isTouchDisabled() {
        // True turns the gestures off.
        return !touchWidget;
    }

    protected void onDoubleTap() {
        togglePlayPause();
    }

    protected boolean shouldShowTopContainer() {
        return fullscreen;
    }

    /** Called when the complete-state controls show; the play button offers a replay. */
    protected void showCompleteWidgets() {
        // Only shows the play button; what tapping it does is up to togglePlayPause.
        startButton.setVisibility(VISIBLE);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getFailBack() {
        return failBack;
    }
}
