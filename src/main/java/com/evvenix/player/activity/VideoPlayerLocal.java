/*
 * Hosts a full-screen player for a local video. onCreate removes the title bar and system limits,
 * inflates the layout and reads the title, url and source url from the launching intent, then
 * startPlay configures the player view and starts it. The paused flag is set and cleared by the
 * player's stop and resume callbacks, and it decides whether onPause and onResume pass the
 * lifecycle on to the player. OrientationUtils is created inside startPlay and is shared by the
 * fullscreen button, the lock listener and the prepared and quit-fullscreen callbacks. The back
 * and failure buttons both release the player and finish the activity, and onDestroy releases it
 * again.
 */
package com.evvenix.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleVideoCallBack;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoLocalPlayer;
import com.ijkplayer.R;

import java.util.HashMap;

public class VideoPlayerLocal extends FragmentActivity {


    private StandardVideoLocalPlayer player;

    private String sourceUrl = "";
    private String title;
    private String videoUrl;
    /**
     * True after the user stops playback with the player controls, false after they resume it; a
     * stopped video therefore stays stopped when the activity comes back to the foreground.
     */
    private boolean paused = false;

    private OrientationUtils orientationUtils;

    /**
     * Reached from the two close buttons and again from onDestroy. The null check covers calls
     * made before onCreate has looked up the view.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs before anything is
        // inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fullscreen flag hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen decorations.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.videobuffer);
        player = findViewById(R.id.local_player);
        String itemID = getIntent().getStringExtra("itemid");
        title = getIntent().getStringExtra("title");
        videoUrl = getIntent().getStringExtra("url");
        // getStringExtra returns null for a missing extra, so the empty default of sourceUrl is
        // replaced by null when the intent lacks it.
        sourceUrl = getIntent().getStringExtra("mSourceUrl");

        // Depends on the fields read above, so it must come after them.
        startPlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Skipped while the user has playback stopped, so leaving and returning does not
            // change that state.
            if (player != null && !paused) {
                player.onVideoPause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (player != null && !paused) {
                player.onVideoResume();
            }
        } catch (Exception e) {

        }
    }


    public void startPlay() {

        // Setup runs only when the player is in its normal state or reports -1; in any other state
        // startPlay does nothing.
        if (player.getCurrentState() == StandardVideoLocalPlayer.CURRENT_STATE_NORMAL || player.getCurrentState() == -1) {

            HashMap<String, String> header = new HashMap<>();

            player.setIfCurrentIsFullscreen(true);
            player.setUpVideo(videoUrl, sourceUrl, header, title);
            player.setLocalPlayer(true);
            // Orientation handling starts disabled. It is enabled later by onQuitFullscreen and is
            // set to the inverse of the lock state by the lock listener.
            orientationUtils = new OrientationUtils(this, player);
            orientationUtils.setEnable(false);
            player.setIsTouchWiget(true);
            player.setRotateViewAuto(false);
            player.setLockLand(false);
            player.setShowFullAnimation(false);
            player.setNeedLockFull(true);
            player.setIsLive(false);

            //设置返回按键功能
            player.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releasePlayer();
                    finish();
                }
            });

            player.getFailBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releasePlayer();
                    finish();
                }
            });

            //设置全屏按键功能
            player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles orientation first, then has the player rebuild itself for this
                    // activity.
                    orientationUtils.toggleFullscreen();
                    player.createPlayer(VideoPlayerLocal.this, true, true);
                }
            });

            player.setStandardVideoAllCallBack(new SampleVideoCallBack() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    // Runs once the media is ready, which lets the orientation helper and the
                    // quality control react to the loaded video.
                    if (orientationUtils != null) {
                        orientationUtils.onPrepared();
                    }
                    player.updateQualityVisibility();
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    // Marks playback as stopped so the lifecycle handlers stop forwarding pause
                    // and resume.
                    paused = true;
                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                    super.onClickStopFullscreen(url, objects);
                    paused = true;
                }

                @Override
                public void onQuitFullscreen(String s, Object... objects) {
                    super.onQuitFullscreen(s, objects);
                    orientationUtils.setEnable(true);
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {
                    super.onClickResumeFullscreen(url, objects);
                    paused = false;
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
                    paused = false;
                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {
                    super.onClickSeekbar(url, objects);
                }
            });
            player.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            player.startPlay();
        }
    }

}
