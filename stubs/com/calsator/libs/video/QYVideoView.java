/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/** A video ad view: a cover image over a VideoView; one plays at a time. State 5 is playing. */
public class QYVideoView extends FrameLayout {
    private static QYVideoView current;
    public int currentState;
    private final VideoView videoView;
    private final ImageView coverView;
    private VideoListener listener;
    private boolean soundOn = true;
    private MediaPlayer player;

    public QYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
    }

    public ImageView getConverView() {
        return coverView;
    }

    public void setUp(String url, VideoListener listener) {
        this.listener = listener;
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(mp -> {
            player = mp;
            applySound();
            if (this.listener != null) this.listener.onPrepared();
        });
        videoView.setOnCompletionListener(mp -> {
            currentState = 6;
            if (this.listener != null) this.listener.onCompletion();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            currentState = 7;
            if (this.listener != null) this.listener.onError(what + " " + extra);
            return true;
        });
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
        applySound();
    }

    private void applySound() {
        if (player != null) {
            float v = soundOn ? 1f : 0f;
            player.setVolume(v, v);
        }
    }

    public void startPlay() {
        if (current != null && current != this) pauseCurrent();
        current = this;
        coverView.setVisibility(GONE);
        videoView.start();
        currentState = 5;
        if (listener != null) listener.onStart();
    }

    public boolean isPlaying() {
        return currentState == 5;
    }

    public static void pauseCurrent() {
        if (current != null && current.currentState == 5) {
            current.videoView.pause();
            current.currentState = 4;
            if (current.listener != null) current.listener.onPause();
        }
    }

    public static void releaseCurrent() {
        if (current != null) {
            current.videoView.stopPlayback();
            current.currentState = 0;
            current = null;
        }
    }
}
