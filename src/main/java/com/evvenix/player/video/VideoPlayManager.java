/*
 * Holds one process-wide video player view, moves it into whichever container asks for it, and
 * drives playback by URL. play chooses between resuming the current URL and setting up a new one,
 * while pause, resume and release update the playing, prepared and stopped flags that play and
 * resume read. Callbacks from the player set prepared and playing and pass prepare and click
 * events on to a PlayStateListener. While a URL is set up, a receiver on the application context
 * watches connectivity changes and tells PlayerManager whether the network is Wi-Fi. release
 * unregisters that receiver and drops the player, so attachPlayer must run again before a new URL
 * can be set up.
 */
package com.evvenix.player.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evvenix.player.PlayerManager;
import com.evvenix.player.listener.ProgressChangeListener;
import com.evvenix.player.listener.PlayerEventCallback;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayManager {
    /**
     * Set only when play sets up a new URL and kept after release, so resume can replay it later.
     */
    private String currentUrl;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile VideoPlayManager instance = null;
    private StandardVideoPlayer player;
    private PlayStateListener listener;
    /**
     * True after onPrepared or resume; cleared by onAutoComplete, pause, release and each new
     * setup in play.
     */
    private boolean playing = false;
    /**
     * Becomes true only in onPrepared; pause relies on it to choose between pausing and a full
     * release.
     */
    private boolean prepared = false;
    /**
     * Keeps registerReceiver and unregisterReceiver from registering or unregistering the receiver
     * twice.
     */
    private boolean receiverRegistered;
    /**
     * Set by release; it makes play set up the same URL again and makes resume go through play.
     */
    private boolean stopped = false;
    /**
     * Only stored here and copied to PlayerManager; playback decisions in this class use Wi-Fi
     * checks, not this flag.
     */
    private boolean mobileNetworkEnabled = true;

    public static VideoPlayManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayManager.class) {
                if (instance == null) {
                    instance = new VideoPlayManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    /**
     * Takes seconds and passes milliseconds, so 90 becomes 90000; any exception from the media
     * player is printed and ignored.
     */
    public void seekTo(int seconds) {
        try {
            PlayerManager.getInstance().getMediaPlayer().seekTo(seconds * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the player once, with its callbacks, and reuses it on later calls. If it sits in a
     * different container, it is detached first so it can be added to the new parent.
     */
    public void attachPlayer(ViewGroup parent) {
        if (player == null) {
            player = new StandardVideoPlayer(parent.getContext());
            player.setStandardVideoAllCallBack(new PlayerEventCallback() {
                @Override
                public void onClickStartIcon(String url, Object... objects) {

                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    // Clearing playing here means a later play of the same URL on Wi-Fi resumes
                    // instead of returning early.
                    playing = false;
                }

                @Override
                public void onClickStartError(String url, Object... objects) {
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                }

                @Override
                public void onStartLoading() {
                }

                @Override
                public void onLoadingFinished() {
                }

                @Override
                public void onPlayerClick() {
                    if (VideoPlayManager.this.listener != null) {
                        VideoPlayManager.this.listener.onPlayerClick();
                    }
                }

                @Override
                public void onBufferingStart() {
                }

                @Override
                public void onBufferingEnd() {
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    // Both flags are set together, so after this callback pause actually pauses
                    // instead of releasing.
                    prepared = true;
                    playing = true;
                    if (VideoPlayManager.this.listener != null) {
                        VideoPlayManager.this.listener.onPrepared();
                    }
                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {
                }

                @Override
                public void onClickSeekbarFullscreen(String url, Object... objects) {
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                }

                @Override
                public void onQuitSmallWidget(String url, Object... objects) {
                }

                @Override
                public void onEnterSmallWidget(String url, Object... objects) {
                }

                @Override
                public void onTouchScreenSeekVolume(String url, Object... objects) {
                }

                @Override
                public void onTouchScreenSeekPosition(String url, Object... objects) {
                }

                @Override
                public void onTouchScreenSeekLight(String url, Object... objects) {
                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                }

                @Override
                public void onPlayError(String url, Object... objects) {
                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {
                }

                @Override
                public void onClickBlank(String url, Object... objects) {
                }
            });
            // The callback is set before the view is initialised, and the surface, circle and view
            // setup happen only on first creation.
            player.initPlayerView();
            player.setOnlySuface(true);
            player.setCircleVideo(true);
        }
        if (player.getParent() != null && player.getParent() != parent) {
            ViewGroup temp = (ViewGroup) player.getParent();
            temp.removeView(player);
            try {
                ViewGroup group = (ViewGroup) temp.getParent();
                // After the player leaves its old container, the child at index 1 of that
                // container's parent is made visible; a failed cast or lookup is printed and
                // ignored.
                group.getChildAt(1).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        parent.addView(player);
    }

    /**
     * The player itself is the seek bar listener, so this does nothing until attachPlayer has
     * created the player.
     */
    public void bindSeekBar(SeekBar seekBar) {
        if (seekBar != null && player != null) {
            seekBar.setOnSeekBarChangeListener(player);
        }
    }

    /**
     * Like bindSeekBar, this is silently skipped when no player exists yet or the listener is
     * null.
     */
    public void setProgressChangeListener(ProgressChangeListener listener) {
        if (player != null && listener != null) {
            this.player.setProgressChangeListener(listener);
        }
    }

    public void setPlayCompleteListener(StandardVideoPlayer.PlayCompleteCallback callback) {
        if (player != null) {
            player.setVideoPlayComplete(callback);
        }
    }

    /**
     * Stored even without a player, because the player callbacks read this field each time they
     * fire.
     */
    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * An empty or null URL pauses instead, which releases everything if nothing is prepared. The
     * same URL, not stopped and on Wi-Fi, returns when already playing and otherwise resumes. Any
     * other case does a fresh setup, for example the same URL on a mobile network restarts from
     * scratch.
     */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            this.pause();
            return;
        }
        if (url.equals(currentUrl) && !stopped && NetworkUtil.isWifi(BaseApplication.appContext)) {
            if (playing) {
                return;
            }
            this.resume();
        } else {
            // A fresh setup needs an attached player; after release this returns until
            // attachPlayer runs again.
            if (player == null)
                return;

            prepared = false;
            playing = false;
            stopped = false;
            currentUrl = url;
            Map<String, String> header = new HashMap<>();
            // Loops only on Wi-Fi, so on a mobile network the video plays once.
            this.setLooping(NetworkUtil.isWifi(BaseApplication.appContext));
            this.registerReceiver();
            // The URL is used as both source and title, with an empty header map.
            player.setUpWithTitle(url, url, header, new Object[]{""});
            player.startPlayback();
        }
    }

    public void setLooping(boolean looping) {
        if (player != null)
            this.player.setLooping(looping);
    }

    public void setMobileNetworkEnabled(boolean enabled) {
        mobileNetworkEnabled = enabled;
        PlayerManager.getInstance().setMobileNetworkEnabled(enabled);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isMobileNetworkEnabled() {
        return mobileNetworkEnabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Without a prepared player this releases instead, so pausing while a video is still loading
     * tears down the player and the receiver.
     */
    public void pause() {
        if (player != null && prepared) {
            if (playing) {
                playing = false;
                this.player.pauseVideo();
            }
        } else {
            this.release();
        }
    }

    protected void registerReceiver() {
        try {
            if (!receiverRegistered) {
                receiverRegistered = true;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                BaseApplication.appContext.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created with the manager and registered on the application context, so it lives until
     * unregisterReceiver runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                handlePhoneState(ctx, intent);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes are acted on only when an active network is available and
                // is mobile or Wi-Fi.
                ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    // 判断当前网络是否已经连接
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE || netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (!NetworkUtil.isNetworkAvailable(BaseApplication.appContext)) {
                            return;
                        }
                        try {
                            // A network that is not Wi-Fi is reported as false and Wi-Fi as true,
                            // and only while a player exists.
                            if (!NetworkUtil.isWifi(BaseApplication.appContext)) {
                                if (player != null) {
                                    PlayerManager.getInstance().onNetworkChanged(false);
                                }
                            } else if (player != null) {
                                PlayerManager.getInstance().onNetworkChanged(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        private void handlePhoneState(Context ctx, Intent intent) {
            TelephonyManager tlm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tlm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            }
        }
    };

    /**
     * Drops the player entirely, so a later play with a new URL needs attachPlayer first, and
     * setting stopped makes the next play set up the URL again.
     */
    public void release() {
        stopped = true;
        prepared = false;
        playing = false;
        if (player != null) {
            player.resetAll();
            player = null;
        }
        this.unregisterReceiver();
    }

    /**
     * When stopped, this replays currentUrl through play, which needs a player created again by
     * attachPlayer. Otherwise it resumes a paused player.
     */
    public void resume() {
        if (stopped) {
            if (player != null) {
                this.play(currentUrl);
            }
        } else if (player != null && !playing) {
            this.playing = true;
            player.resumeVideo();
        }
    }

    /**
     * The flag is cleared before the call, and any exception from the unregister call is printed
     * and ignored.
     */
    protected void unregisterReceiver() {
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                BaseApplication.appContext.unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set through setPlayStateListener; onPrepared fires from the player's prepare callback and
     * onPlayerClick from its click callback.
     */
    public interface PlayStateListener {
        void onPrepared();

        void onPlayerClick();
    }
}
