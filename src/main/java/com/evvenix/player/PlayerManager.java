/*
 * A process-wide singleton that keeps one Android MediaPlayer per loaded video. prepare releases
 * the previous MediaPlayer, builds a new one with this manager as every listener, and starts an
 * asynchronous prepare. Each MediaPlayer callback is then forwarded to whichever MediaListener is
 * set at that moment, and is dropped when none is set. The last surface given to setDisplay and
 * the mute flag outlive each MediaPlayer and are applied to the next one before it prepares. The
 * buffering percent is cached so that players can read it between events.
 */
package com.evvenix.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.evvenix.player.utils.Logger;

import java.util.Map;

/**
 * Holds the one Android MediaPlayer that all players share and hands its events to the player
 * that now owns it (the listener). A full-screen copy takes the listener over and gives it back.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /** Events of the shared MediaPlayer, on the main thread. */
    public interface MediaListener {
        void onPrepared();

        void onAutoCompletion();

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onBufferingUpdate(int percent);

        void onVideoSizeChanged(int width, int height);

        /** Playback was paused because the network became mobile data, which is not allowed. */
        void onMobileNetwork();
    }

    /**
     * Created lazily by getInstance; the method is synchronized so two threads cannot each create
     * one.
     */
    private static PlayerManager instance;

    /**
     * Null before the first prepare and after release, so callers must check it.
     */
    private MediaPlayer mediaPlayer;
    private MediaListener listener;
    /**
     * Stored so that a surface given before or between videos is attached to the next MediaPlayer
     * in prepare.
     */
    private Surface surface;
    private boolean needMute;
    /**
     * True by default, so onNetworkChanged pauses nothing until the host turns it off.
     */
    private boolean mobileNetworkEnabled = true;
    private int bufferPercent;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaListener getListener() {
        return listener;
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    /** Drops the current video and starts preparing this one; onPrepared follows (or onError). */
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping) {
        // Releasing first detaches the old player's listeners, so none of its late events reach
        // the new owner.
        release();
        // Reset so the new video does not report the old video's buffer.
        bufferPercent = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // setDataSource and the other calls can throw; a failure is reported to the listener
        // through onError before prepare returns, just like an asynchronous error.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Volume is set before preparing, so the new video starts at the current mute setting.
            applyMute();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log("prepare failed: " + e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** The surface the video is drawn on (null detaches it). */
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            // setSurface can throw IllegalStateException in some player states; the error is only
            // logged, and the surface stays stored for the next prepare.
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Logger.log("setSurface: " + e);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // The listeners are cleared before release, so no callback from the freed player is
            // forwarded.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getBufferPercent() {
        // Last percent from onBufferingUpdate, or 0 since the latest prepare.
        return bufferPercent;
    }

    /** Videos play from the network; nothing is cached to files. */
    public boolean isCacheFile() {
        return false;
    }

    public void setMobileNetworkEnabled(boolean enabled) {
        mobileNetworkEnabled = enabled;
    }

    /** On a switch to mobile data where that is not allowed, playback pauses and the owner is told. */
    public void onNetworkChanged(boolean wifi) {
        // Pauses only when all four hold; going back to wifi does not resume playback.
        if (!wifi && !mobileNetworkEnabled && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onMobileNetwork();
            }
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            // Both channels are set to 0 when muted and to full scale otherwise.
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        // False leaves the info unclaimed, as the listener's void method cannot report handling
        // it.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Cached before forwarding, so getBufferPercent is current even when no listener is set.
        bufferPercent = percent;
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
