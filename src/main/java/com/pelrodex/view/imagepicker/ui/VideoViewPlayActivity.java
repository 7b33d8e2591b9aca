/*
 * Plays one video passed in the launching intent, tells the user whether its length is acceptable,
 * and lets them confirm the choice back to the caller. onCreate runs its steps in a fixed order:
 * readIntent fills videoItem and hideFootBar, which initViews and the later steps read.
 * checkVideoDuration then enables or disables the OK button and sizes the VideoView from a sample
 * frame, and prepareVideo loads the URI. The prepared listener starts playback and the completion
 * listener reloads the URI, so the video loops. The stopped flag tells togglePlayback whether the
 * player must be reloaded after a full stop or can simply continue after a pause.
 */
package com.pelrodex.view.imagepicker.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.philer.activity.ActivityBase;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.R;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.io.Serializable;

/**
 * Description: 播放视频页面
 */

public class VideoViewPlayActivity extends ActivityBase {

    /**
     * Read from the "video_data" extra; when it is null, no duration check, sizing or loading
     * happens.
     */
    private ImageItem videoItem;

    private boolean hideFootBar = false;

    private FrameLayout contentLayout;
    private RelativeLayout footerBar;
    private ImageView backButton, playStopButton;
    private VideoView videoView;
    private TextView tipsText, okButton;

    /**
     * Set only by stopPlayback and cleared by togglePlayback.
     */
    private boolean stopped = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_play);
        readIntent();
        initViews();
        checkVideoDuration();
        prepareVideo();
    }

    @Override
    public boolean shouldApplyBaseStyle() {
        return false;
    }

    private void readIntent() {
        if (getIntent() != null) {
            videoItem = (ImageItem) getIntent().getSerializableExtra("video_data");
            hideFootBar =  getIntent().getBooleanExtra("hideFootBar",false);
        }
    }

    /**
     * The duration is checked in whole thousands by integer division: 30999 gives 30 and passes,
     * 31000 gives 31 and is rejected, 1999 gives 1 and is rejected. Any other value enables OK.
     */
    private void checkVideoDuration() {
        try {
            if (videoItem != null) {
                if (videoItem.videoDuration / 1000 > 30) {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("只能选择小于30秒的视频");
                    okButton.setEnabled(false);
                } else if (videoItem.videoDuration / 1000 < 2) {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("只能选择大于2秒的视频");
                    okButton.setEnabled(false);
                } else {
                    tipsText.setVisibility(View.GONE);
                    okButton.setEnabled(true);
                }
                // A frame is decoded only to learn the video's width and height. The retriever is
                // released in finally even if setDataSource throws.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap bmp;
                try {
                    retriever.setDataSource(this, Uri.parse(videoItem.path));
                    bmp = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    retriever.release();
                }
                // A null frame makes these calls throw, which falls into the outer catch and
                // disables OK.
                final int frameWidth = bmp.getWidth();
                final int frameHeight = bmp.getHeight();
                // Posted so it runs after layout, when the container's measured height is known.
                contentLayout.post(new Runnable() {
                    @Override public void run() {
                        int maxHeight = contentLayout.getMeasuredHeight();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                        // Landscape fills the screen width: a 1920x1080 frame on a 1080-wide
                        // screen gets height 1080*1080/1920 = 607. Portrait keeps the container
                        // height: 720x1280 in 1600 gets width 1600*720/1280 = 900, unless that
                        // would be wider than the screen, in which case it fills the width.
                        if(frameWidth > frameHeight ) {
                            layoutParams.width = DensityUtil2.getScreenWidth(VideoViewPlayActivity.this);
                            maxHeight = DensityUtil2.getScreenWidth(VideoViewPlayActivity.this) * frameHeight / frameWidth;
                        } else {
                            layoutParams.width = maxHeight * frameWidth / frameHeight;
                            int screenWidth = DensityUtil2.getScreenWidth(VideoViewPlayActivity.this);
                            if (layoutParams.width > screenWidth) {
                                layoutParams.width = screenWidth;
                                maxHeight = screenWidth * frameHeight / frameWidth;
                            }
                        }
                        layoutParams.height = maxHeight;
                        videoView.setLayoutParams(layoutParams);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("解析视频出错");
            okButton.setEnabled(false);
        }
    }



    /**
     * Hides the play button and hands the URI to the VideoView; playback itself starts in the
     * prepared listener. Called at start, after each completion and after a full stop.
     */
    private void prepareVideo() {
        if (videoItem != null) {
            playStopButton.setVisibility(View.GONE);
            try {
                Uri uri = Uri.parse(videoItem.path);
                videoView.setVideoURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("解析视频出错");
                okButton.setEnabled(false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.flContent);
        footerBar = (RelativeLayout) findViewById(R.id.footer_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        playStopButton = (ImageView) findViewById(R.id.iv_play_stop);
        videoView = (VideoView) findViewById(R.id.video_view);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        okButton = (TextView) findViewById(R.id.btn_ok);
        backButton.setOnClickListener(clickListener);
        playStopButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // hideFootBar must already be read, which is why readIntent runs before initViews.
        footerBar.setVisibility(hideFootBar?View.GONE:View.VISIBLE);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                prepareVideo();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would reload the video; instead playback is stopped and the
        // play button shown.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayback();
                return true;
            }
        });
        // A touch pauses only a video that is playing and can pause; returning false leaves the
        // event unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(videoView.isPlaying() && videoView.canPause()) {
                    playStopButton.setVisibility(View.VISIBLE);
                    videoView.pause();
                }
                return false;
            }
        });
    }

    /**
     * Back closes without a result; OK returns the same item under "video_data" with result code
     * 1004.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_play_stop) {
            togglePlayback();
        } else if (v.getId() == R.id.btn_ok) {
            Intent intent = new Intent();
            intent.putExtra("video_data", (Serializable) videoItem);
            setResult(1004, intent);
            finish();
        }
    };

    /**
     * After a full stop the player has to be loaded again, so prepareVideo is called; after a
     * pause, start continues from the current position.
     */
    private void togglePlayback(){
        playStopButton.setVisibility(View.GONE);
        if(stopped) {
            stopped = false;
            prepareVideo();
        } else {
            videoView.start();
        }
    }

    /**
     * Marks the state as stopped before stopping, so the next play press reloads the video; any
     * exception from the player is only printed.
     */
    private void stopPlayback(){
        try {
            stopped = true;
            playStopButton.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Stopping here releases the player when the screen goes away.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    @Override protected void onPause() {
        super.onPause();
        // Pausing only when the VideoView reports it can pause avoids calling pause on a player
        // that cannot.
        if(videoView.canPause()){
            videoView.pause();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Asks the VideoView to resume only when nothing is currently playing.
        if(!videoView.isPlaying()){
            videoView.resume();
        }
    }

}
