/*
 * An Android video player view that builds its own control layer on top of WQVideoPlayer: top and
 * bottom bars, two play buttons, a lock button, a thumbnail cover, slide-in setting and quality
 * panels, and one overlay dialog shared by the volume, brightness and seek gestures. State changes
 * reach setStateAndUi, which applies the "show" layout for the new state and either starts a
 * 2-second Timer whose task hides the controls on the UI thread or cancels it. A tap on the
 * surface goes through onTouch, which either handles a double tap or posts a delayed message to
 * hideHandler; that message calls updateUiForState, which switches between the "show" and "clear"
 * layouts depending on whether the bottom bar is visible. When the player is locked in fullscreen
 * with needLockFull set, updateUiForState and onTouch keep only the lock button and consume
 * gestures. createPlayer copies the callbacks, lock settings, drawables and colors onto each new
 * player instance.
 */
package com.evvenix.player.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.player.AnzoUiDialog3Fragment;
import com.evvenix.player.PlayerManager;
import com.evvenix.player.WQBaseVideoPlayer;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.adapter.QualityAdapter;
import com.evvenix.player.adapter.QualityItemAdapter;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.PlayerEventCallback;
import com.evvenix.player.utils.Logger;
import com.evvenix.player.utils.PanelUtil;
import com.evvenix.player.utils.PlayerPrefs;
import com.evvenix.player.utils.TimeFormatUtil;
import com.ijkplayer.R;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StandardVideoLocalPlayer extends WQVideoPlayer {

    /**
     * Gate for tapping the thumbnail cover: while false, onClick returns before any play logic
     * runs. Set only through setThumbPlay.
     */
    private boolean thumbPlayEnabled;
    /**
     * True while the controls are locked; toggleLock flips it, and onVideoSizeChanged and
     * onBackPressed reset it.
     */
    protected boolean locked;
    protected ImageView rightPlayButton;
    protected ImageView statusBarPlayButton;
    protected ImageView lockButton;
    protected Drawable bottomProgressDrawable;
    protected Drawable bottomShowProgressDrawable;
    protected Drawable bottomThumbDrawable;
    protected Drawable volumeProgressDrawable;
    protected Drawable dialogProgressDrawable;
    /**
     * -11 marks "not set": the overlay dialog only applies these as resource colors when they
     * differ from -11, and copyDrawablesTo only copies them when both are non-negative.
     */
    private int progressColor = -11;
    private int textColor = -11;
    /**
     * Each scheduleHideTimer call replaces hideTimer and hideTask with fresh objects, because a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    protected Timer hideTimer;
    protected HideControlsTask hideTask;
    /**
     * Enables the lock button in fullscreen. Combined with fullscreen and locked, it makes
     * updateUiForState and onTouch ignore everything except the lock.
     */
    protected boolean needLockFull;
    protected ProgressBar bottomProgressBar;
    private View loadingView;
    protected TextView titleTextView;
    protected RelativeLayout thumbLayout;
    /**
     * The custom cover view kept so initViews can re-add it to thumbLayout when the layout is
     * rebuilt outside fullscreen.
     */
    private View thumbView;
    protected PlayerEventCallback videoCallback;
    protected LockClickListener lockClickListener;
    protected Dialog progressDialog;
    protected ProgressBar dialogProgressBar;
    protected TextView dialogCurrentText;
    protected TextView dialogDurationText;
    protected ImageView dialogImageTip;
    protected Dialog coverDialog;
    protected Dialog secondaryDialog;
    protected View settingLayout;
    protected TextView qualityTextView;
    protected View qualityLayout;
    /**
     * Copy of the previous ACTION_DOWN on the surface. It is stored with MotionEvent.obtain
     * because the framework recycles the event it passes in.
     */
    private MotionEvent lastTouchEvent;
    /**
     * Copy of the previous ACTION_UP on the surface. isDoubleTap compares it with the next
     * ACTION_DOWN.
     */
    private MotionEvent lastUpEvent;
    /**
     * Created on the first showQualityPanel call and reused afterwards, so the videoModels,
     * videoUrl and selectedQuality it was built with stay fixed.
     */
    private QualityAdapter qualityAdapter;
    private AnzoUiDialog3Fragment hardwareTipDialog;
    private String selectedQuality = "";
    /**
     * Receives message 100, which onTouch posts 300 ms after a single tap. It toggles the controls
     * only when no position, brightness or volume drag is in progress, so a tap that turns into a
     * gesture does not also flash the bars.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (!changingPosition && !changingBrightness && !changingVolume) {
                updateUiForState();
            }
        }
    };

    public StandardVideoLocalPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoLocalPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return thumbLayout;
    }

    /**
     * Looks up the control views after the base class inflates the layout. It then reapplies any
     * cover view and drawables that were set before the views existed.
     */
    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        initialized = true;
        bottomProgressBar = findViewById(R.id.bottom_progressbar);
        titleTextView = findViewById(R.id.title);
        thumbLayout = findViewById(R.id.thumb);
        settingLayout = findViewById(R.id.setting_layout);
        qualityLayout = findViewById(R.id.quality_layout);
        lockButton = findViewById(R.id.lock_screen);
        rightPlayButton = findViewById(R.id.right_play);
        statusBarPlayButton = findViewById(R.id.status_bar_play);
        qualityTextView = findViewById(R.id.quality);
        qualityTextView.setOnClickListener(this);
        updateQualityVisibility();
        loadingView = findViewById(R.id.loading);

        thumbLayout.setVisibility(GONE);
        thumbLayout.setOnClickListener(this);
        rightPlayButton.setOnClickListener(this);
        statusBarPlayButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // The stored cover is re-added only outside fullscreen. removeAllViews comes first so the
        // cover is not added twice.
        if (thumbView != null && !fullscreen) {
            thumbLayout.removeAllViews();
            addThumbView(thumbView);
        }

        if (bottomProgressDrawable != null) {
            bottomProgressBar.setProgressDrawable(bottomProgressDrawable);
        }

        if (bottomShowProgressDrawable != null) {
            progressSeekBar.setProgressDrawable(bottomShowProgressDrawable);
        }

        if (bottomThumbDrawable != null) {
            progressSeekBar.setThumb(bottomThumbDrawable);
        }
        lockButton.setVisibility(GONE);
        // Lock taps are ignored once playback has completed or failed, so the lock cannot hide
        // controls on those screens. The listener is told the new locked value.
        lockButton.setOnClickListener((view) -> {
            if (currentState != CURRENT_STATE_AUTO_COMPLETE && currentState != CURRENT_STATE_ERROR) {
                toggleLock();
                if (lockClickListener != null) {
                    lockClickListener.onClick(view, locked);
                }
            }
        });
    }

    /**
     * addView comes first because it gives the view default layout params when it has none. That
     * makes getLayoutParams non-null before the size is stretched to fill the thumbnail area.
     */
    private void addThumbView(View view) {
        thumbLayout.addView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Runs the base setup and decorates only when it returns true. The first extra param, if any,
     * becomes the title through toString. The fullscreen button is always hidden here. In
     * fullscreen the right play button is enlarged to 72dp; inline, the setting and back buttons
     * are hidden.
     */
    @Override
    public boolean setUpVideo(String url, String cacheKey, HashMap headerMap, Object... params) {
        if (super.setUpVideo(url, cacheKey, headerMap, params)) {
            if (params != null && params.length > 0) {
                titleTextView.setText(params[0].toString());
            }
            fullscreenButton.setVisibility(GONE);
            if (fullscreen) {
                fullscreenButton.setImageResource(R.drawable.player_exit_fullscreen);
                topContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = rightPlayButton.getLayoutParams();
                layoutParams.width = DensityUtil2.dp2px(72.0F, activityContext);
                layoutParams.height = DensityUtil2.dp2px(72.0F, activityContext);
                rightPlayButton.setLayoutParams(layoutParams);
            } else {
                fullscreenButton.setImageResource(R.drawable.player_icon_full_screen);
                settingButton.setVisibility(GONE);
                backButton.setVisibility(View.GONE);
                topContainer.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }

    /**
     * The quality selector is shown only in fullscreen. createPlayer calls this on each new
     * instance after its fullscreen flag is known.
     */
    public void updateQualityVisibility() {
        qualityTextView.setVisibility(fullscreen ? VISIBLE : GONE);
    }

    /**
     * Hides the bars and the right play button but keeps the thin bottom progress bar visible,
     * unless simple mode is on.
     */
    protected void hideControls() {
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        topContainer.setVisibility(INVISIBLE);
        updateBottomProgressVisibility();
    }

    /**
     * Simple mode removes the thin progress bar with GONE; otherwise it is made VISIBLE. Callers
     * that hid it just before rely on this to bring it back.
     */
    private void updateBottomProgressVisibility() {
        bottomProgressBar.setVisibility(simpleMode ? View.GONE : View.VISIBLE);
    }

    protected void showControls() {
        bottomContainer.setVisibility(VISIBLE);
        rightPlayButton.setVisibility(VISIBLE);
        topContainer.setVisibility(VISIBLE);
        updateBottomProgressVisibility();
    }

    protected void hideLockButton() {
        lockButton.setVisibility(INVISIBLE);
    }

    /**
     * Slides the quality panel in from the right. The panel becomes visible when the animation
     * starts, and its auto-hide is scheduled when it ends. Touches on the panel postpone that
     * auto-hide while a finger is down.
     */
    protected void showQualityPanel() {
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        qualityLayout.findViewById(R.id.setting_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelUtil.hideQualityPanel(qualityLayout);
                PanelUtil.cancelHideQualityPanel();
            }
        });
        qualityLayout.setOnTouchListener(createPanelTouchListener());
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                qualityLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PanelUtil.scheduleHideQualityPanel(activityContext, qualityLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        qualityLayout.startAnimation(slideIn);
        RecyclerView recyclerView = qualityLayout.findViewById(R.id.quality_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        // The adapter and its listeners are attached once. Later openings only replay the
        // animation and set a new layout manager on the same RecyclerView.
        if (qualityAdapter == null) {
            qualityAdapter = new QualityAdapter(activityContext, videoModels, videoUrl, selectedQuality);
            qualityAdapter.setOnQualityClickListener(new QualityAdapter.OnQualityClickListener() {
                @Override
                public void onQualityClick(QualityItemAdapter.MyViewHolder holder, int lineIndex, int qualityIndex) {
                    String playUrl = videoModels.get(qualityIndex).getVideoLineUrls().get(lineIndex).getUrl();
                    videoUrl = playUrl;
                    PlayerPrefs.savePlayPosition(videoId, getCurrentPositionWhenPlaying());
                    startPlay();
                    PanelUtil.hideQualityPanel(qualityLayout);
                    currentQualityTextView.setText(PlayerPrefs.getQualityName());
                }
            });
            recyclerView.setAdapter(qualityAdapter);
            recyclerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PanelUtil.cancelHideQualityPanel();
                    PanelUtil.scheduleHideQualityPanel(activityContext, qualityLayout);
                }
            });
            // Returns false so the RecyclerView still scrolls and handles item clicks. It only
            // pauses the auto-hide on DOWN and reschedules it on UP.
            recyclerView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    switch (action){
                        case MotionEvent.ACTION_UP:
                            PanelUtil.scheduleHideQualityPanel(activityContext, qualityLayout);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            PanelUtil.cancelHideQualityPanel();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Unless playback has completed, the normal controls and the lock button are hidden first so
     * they do not show behind the panel. The panel then slides in, and its brightness, volume and
     * hardware-decode controls are wired on every opening.
     */
    protected void showSettingPanel() {
        if (currentState != CURRENT_STATE_AUTO_COMPLETE) {
            hideControls();
            hideLockButton();
        }
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        settingLayout.findViewById(R.id.setting_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelUtil.hideSettingPanel(settingLayout);
                PanelUtil.cancelHideSettingPanel();
            }
        });
        // Returns true for every action, so touches on the panel never fall through to the
        // player's gesture handling. DOWN cancels the auto-hide and UP schedules it again.
        settingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_UP:
                        PanelUtil.scheduleHideSettingPanel(activityContext, settingLayout);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        PanelUtil.cancelHideSettingPanel();
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                settingLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PanelUtil.scheduleHideSettingPanel(activityContext, settingLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        settingLayout.startAnimation(slideIn);
        SeekBar seekBar = settingLayout.findViewById(R.id.setting_brightness_seekbar);
        TextView brightnessPercent = settingLayout.findViewById(R.id.brightness_percent);
        SeekBar volumeSeekBar = settingLayout.findViewById(R.id.volume_volume_seekbar);
        TextView volumePercent = settingLayout.findViewById(R.id.volume_percent);
        CheckBox hardwareCheckBox = settingLayout.findViewById(R.id.hard_ware_cb);
        // The hardware-decode preference is stored as the strings "true" and "false", so the
        // checkbox compares against "true".
        hardwareCheckBox.setChecked(PlayerPrefs.getHardwareDecode().equals("true"));
        hardwareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PlayerPrefs.setHardwareDecode(checked ? "true" : "false");
                // The condition reduces to "tip already shown or box unchecked". In that case
                // playback restarts right away, and a tip toast is shown only when decoding is
                // switched on. The first time decoding is switched on, the tip dialog is shown
                // instead and playing video is paused; the dialog's button resumes it.
                if (PlayerPrefs.isHardwareTipShown() || (!PlayerPrefs.isHardwareTipShown() && !checked)) {
                    if(checked) {
                        ToastUtil.show(activityContext,"如出现卡顿，请关闭硬解码");
                    }
                    startPlay();
                } else {
                    showHardwareTipDialog();
                    if(currentState == CURRENT_STATE_PLAYING) {
                        togglePlayPause();
                    }
                }
                PanelUtil.cancelHideSettingPanel();
                PanelUtil.scheduleHideSettingPanel(activityContext, settingLayout);
            }
        });
        // The bars are set to the current values before their listeners are attached. Otherwise
        // the initial setProgress would fire onProgressChanged and write brightness and volume
        // back.
        initBrightnessBar(seekBar, brightnessPercent);
        initVolumeBar(volumeSeekBar, volumePercent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setBrightnessPercent(progress, brightnessPercent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                PanelUtil.cancelHideSettingPanel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PanelUtil.scheduleHideSettingPanel(activityContext, settingLayout);
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                setVolumePercent(progress, volumePercent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                PanelUtil.cancelHideSettingPanel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PanelUtil.scheduleHideSettingPanel(activityContext, settingLayout);
            }
        });
    }

    /**
     * Reads the system brightness on its 0–255 scale as a fraction. For example, 128 becomes 0.502
     * and is shown as 50%. Values below 0.01 are forced to 0. If the setting is missing, the
     * previous screenBrightness value is kept.
     */
    private void initBrightnessBar(SeekBar seekBar, TextView brightnessPercent) {
        try {
            int brightnessValue = Settings.System.getInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            screenBrightness = (float)(brightnessValue) / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (screenBrightness < 0.01f) {
            screenBrightness = 0;
        }
        seekBar.setProgress((int) (screenBrightness * 100));
        brightnessPercent.setText((int) (screenBrightness * 100) + "%");
    }

    /**
     * Applies the bar percentage to this window first, clamped to the range 0.01 to 1. It then
     * writes the same level to the system setting on the 0–255 scale. For example, 0% gives a
     * window value of 0.01 and a system value of 2, and 1% is displayed as "0%".
     */
    private void setBrightnessPercent(int percent, TextView briPercent) {
        float per = (float) (percent / 100.0);
        String value = String.valueOf(percent>1 ? percent : 0) + "%";
        briPercent.setText(value);
        WindowManager.LayoutParams lp = ((Activity) activityContext).getWindow().getAttributes();
        lp.screenBrightness = per;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        ((Activity) activityContext).getWindow().setAttributes(lp);
        int androidSdkVersion = Build.VERSION.SDK_INT;
        try {
            // From API 23, writing system settings needs the user's grant. Without it, the
            // system's permission screen for this package is opened instead, and only the window
            // brightness changes. FLAG_ACTIVITY_NEW_TASK is required because the activity is
            // started from the application context.
            if (androidSdkVersion >= 23) {
                boolean ok = Settings.System.canWrite(activityContext);
                if(!ok){
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + BaseApplication.application.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.application.startActivity(intent);
                } else {
                    Settings.System.putInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.abs((int) (lp.screenBrightness * 255)));

                }
            }
            else{
                Settings.System.putInt(activityContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.abs((int) (lp.screenBrightness * 255)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Converts the music stream's volume into a percentage with integer truncation. For example, 7
     * of a maximum of 15 gives 46%.
     */
    private void initVolumeBar(SeekBar volumeSeekBar, TextView volumePercent) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percent = (int) ((float)(currentVolume * 100)/maxVolume);
        volumeSeekBar.setProgress(percent);
        volumePercent.setText(percent + "%");
    }

    /**
     * Maps the percentage back to a stream step with integer division. For example, 50% of a
     * maximum of 15 gives step 7. Flags 0 change the volume without showing the system volume UI.
     */
    private void setVolumePercent(int percent, TextView volumePercent) {
        int volume = percent * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumePercent.setText((percent)+"%");
    }

    /**
     * Any earlier tip dialog is dismissed before a new one is built. The dialog cannot be
     * cancelled, so only its button closes it. The button marks the tip as shown, resumes playback
     * if it is paused, and reports a fullscreen resume.
     */
    private void showHardwareTipDialog() {
        if (hardwareTipDialog != null) {
            hardwareTipDialog.dismiss();
        }
        String know = getResources().getString(R.string.hardware_know);
        hardwareTipDialog = new AnzoUiDialog3Fragment();
        hardwareTipDialog.setContentMessage(getResources().getString(R.string.hardware_tip));
        hardwareTipDialog.setButtonText(know);
        hardwareTipDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerPrefs.setHardwareTipShown(true);
                hardwareTipDialog.dismiss();
                if (currentState == CURRENT_STATE_PAUSE) {
                    startPlay();
                }
                if (fullscreen && videoAllCallBack != null) {
                    Logger.log("onClickResumeFullscreen");
                    videoAllCallBack.onClickResumeFullscreen(videoUrl, extras);
                }
            }
        });
        hardwareTipDialog.setCancelable(false);
        hardwareTipDialog.showStyleDialog((FragmentActivity) activityContext);
    }

    /**
     * Does nothing without a URL. Idle, error and completed states start playback through
     * startPlayLogic. Playing pauses the shared media player; paused resumes it. In both of those
     * cases the callback reports the fullscreen or inline variant, but only for the current
     * player.
     */
    @Override
    public void togglePlayPause() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            PlayerManager.getInstance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (videoAllCallBack != null && isCurrentPlayer()) {
                if (fullscreen) {
                    Logger.log("onClickStopFullscreen");
                    videoAllCallBack.onClickStopFullscreen(videoUrl, extras);
                } else {
                    Logger.log("onClickStop");
                    videoAllCallBack.onClickStop(videoUrl, extras);
                }
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (videoAllCallBack != null && isCurrentPlayer()) {
                if (fullscreen) {
                    Logger.log("onClickResumeFullscreen");
                    videoAllCallBack.onClickResumeFullscreen(videoUrl, extras);
                } else {
                    Logger.log("onClickResume");
                    videoAllCallBack.onClickResume(videoUrl, extras);
                }
            }
            PlayerManager.getInstance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A cover tap in the idle state starts playback. It returns silently when the URL is not a
        // "file" URL, Wi-Fi is off and needWifiTip is set. A cover tap after completion only
        // toggles the controls.
        if (id == R.id.thumb) {
            if (!thumbPlayEnabled) {
                return;
            }
            if (TextUtils.isEmpty(videoUrl)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL) {
                if (!(videoUrl.startsWith("file") || TimeFormatUtil.isWifiConnected(getContext())) && needWifiTip) {
                    return;
                }
                startPlay();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                updateUiForState();
            }
        } else if (id == R.id.surface_container) {
            if (videoCallback != null && isCurrentPlayer()) {
                if (fullscreen) {
                    Logger.log("onClickBlankFullscreen");
                    videoCallback.onClickBlankFullscreen(videoUrl, extras);
                } else {
                    Logger.log("onClickBlank");
                    videoCallback.onClickBlank(videoUrl, extras);
                }
            }
            // A blank-area tap restarts the 2-second hide countdown after notifying the callback.
            scheduleHideTimer();
        } else if (id == R.id.right_play || id == R.id.status_bar_play) {
            togglePlayPause();
        } else if (id == R.id.quality) {
            showQualityPanel();
        } else if(id == R.id.setting) {
            showSettingPanel();
        }
    }

    /**
     * Shared entry point for the cover, quality and hardware-decode flows. It runs
     * prepareForStart, reports the start to the callback, lets togglePlayPause act on the
     * resulting state, and then arms the hide timer.
     */
    public void startPlay() {
        prepareForStart();
        if (videoCallback != null) {
            Logger.log("onClickStartThumb");
            videoCallback.onClickStartThumb(videoUrl, extras);
        }
        togglePlayPause();
        scheduleHideTimer();
    }

    /**
     * A size change clears the lock and hides the lock button, so controls are not left locked for
     * the new video.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (locked) {
            toggleLock();
            lockButton.setVisibility(GONE);
        }
    }

    /**
     * Cancels any pending hide and schedules a new HideControlsTask 2000 ms from now. Repeated
     * calls therefore keep pushing the hide back.
     */
    private void scheduleHideTimer() {
        cancelHideTimers();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        hideTimer.schedule(hideTask, 2000);
    }

    /**
     * Both are cancelled: the timer stops its thread and discards queued tasks, and the task will
     * not run if it was still pending.
     */
    private void cancelHideTimers() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * A frame is grabbed from the texture view only when there is no usable cover bitmap. A failed
     * grab leaves coverBitmap null. The pause cover is shown either way.
     */
    private void captureThumbBitmap() {
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            try {
                coverBitmap = textureView.getBitmap(textureView.getSizeW(), textureView.getSizeH());
            } catch (Exception e) {
                e.printStackTrace();
                coverBitmap = null;
            }
        }
        showPauseCover();
    }

    /**
     * Hides every overlay, including the bottom progress bar and the loading and buffering
     * indicators. Callers that want the thin progress bar back restore it afterwards.
     */
    private void applyClearUi() {
        Logger.log("changeUiToClear");
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(GONE);
    }

    /**
     * The order matters: applyClearUi hides the bottom progress bar, and
     * updateBottomProgressVisibility then shows it again unless simple mode is on.
     */
    private void applyPlayingClearUi() {
        Logger.log("changeUiToPlayingClear");
        applyClearUi();
        updateBottomProgressVisibility();
    }

    /**
     * Unlike the other clear layouts, this keeps the start button visible while preparing.
     */
    private void applyPreparingClearUi() {
        Logger.log("changeUiToPrepareingClear");
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        startButton.setVisibility(VISIBLE);
        lockButton.setVisibility(GONE);
    }

    /**
     * Same as the playing clear layout, plus a captured frame shown as the pause cover.
     */
    private void applyPauseClearUi() {
        Logger.log("changeUiToPauseClear");
        applyClearUi();
        updateBottomProgressVisibility();
        captureThumbBitmap();
    }

    /**
     * Keeps the loading indicator visible while the controls are hidden, so buffering is still
     * signalled.
     */
    private void applyBufferingClearUi() {
        Logger.log("changeUiToPlayingBufferingClear");
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        bufferingTipView.setVisibility(GONE);
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        updateBottomProgressVisibility();
        lockButton.setVisibility(GONE);
        updatePlayIcons();
    }

    /**
     * Shows the thumbnail cover over the finished video. The lock button appears only in
     * fullscreen with needLockFull.
     */
    private void applyCompleteClearUi() {
        Logger.log("changeUiToCompleteClear");
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
        updateBottomProgressVisibility();
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        updatePlayIcons();
    }

    private void applyErrorUi() {
        Logger.log("changeUiToError");
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        updatePlayIcons();
    }

    /**
     * Idle layout: the top bar, cover and start button are shown. The back button appears only in
     * fullscreen.
     */
    private void applyNormalUi() {
        Logger.log("changeUiToNormal");
        topContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        rightPlayButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        backButton.setVisibility(fullscreen ? VISIBLE : GONE);
        updatePlayIcons();
    }

    /**
     * Preparing layout: only the loading indicator is visible. Setting bufferingTipView to GONE
     * again for non-cached media leaves it GONE in every case.
     */
    private void applyPreparingShowUi() {
        Logger.log("changeUiToPrepareingShow");
        bottomContainer.setVisibility(GONE);
        rightPlayButton.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(GONE);
        bottomProgressBar.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(GONE);
        if (PlayerManager.getInstance().getMediaPlayer() != null) {
            if (!PlayerManager.getInstance().isCacheFile()) {
                bufferingTipView.setVisibility(GONE);
            }
        }
        updateFullscreenUi();
        lockButton.setVisibility(GONE);
    }

    /**
     * The system clock text, when that view exists, is refreshed each time the playing controls
     * are shown.
     */
    private void applyPlayingShowUi() {
        Logger.log("changeUiToPlayingShow");
        bottomContainer.setVisibility(VISIBLE);
        rightPlayButton.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        updatePlayIcons();
        if(systemTimeTextView != null) {
            systemTimeTextView.setText(TimeUtils.formatClockTime(new Date().getTime()));
        }
        updateFullscreenUi();
    }

    /**
     * The top bar is made visible only when shouldShowTopContainer allows it. updateFullscreenUi
     * at the end can still hide it when not in fullscreen.
     */
    private void applyPauseShowUi() {
        Logger.log("changeUiToPauseShow");
        if (shouldShowTopContainer()) {
            topContainer.setVisibility(View.VISIBLE);
        }
        bottomContainer.setVisibility(VISIBLE);
        rightPlayButton.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        updatePlayIcons();
        captureThumbBitmap();
        updateFullscreenUi();
    }

    private void applyBufferingShowUi() {
        Logger.log("changeUiToPlayingBufferingShow");
        bottomContainer.setVisibility(VISIBLE);
        rightPlayButton.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        bufferingTipView.setVisibility(GONE);
        if (PlayerManager.getInstance().getMediaPlayer() != null) {
            if (!PlayerManager.getInstance().isCacheFile()) {
                bufferingTipView.setVisibility(GONE);
            }
        }
        thumbLayout.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(GONE);
        updateFullscreenUi();
    }

    private void applyCompleteShowUi() {
        Logger.log("changeUiToCompleteShow");
        bottomContainer.setVisibility(VISIBLE);
        rightPlayButton.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        bufferingTipView.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        lockButton.setVisibility(fullscreen && needLockFull ? VISIBLE : GONE);
        // The completion widgets are shown only in this "show" variant, not in
        // applyCompleteClearUi.
        showCompleteWidgets();
        updatePlayIcons();
        updateFullscreenUi();
    }

    /**
     * Each branch toggles between a "clear" and a "show" layout: a visible bottom bar means
     * controls are up, so they are hidden, and vice versa. When locked in fullscreen with
     * needLockFull, only the lock button is shown. Idle and error states are left as they are.
     */
    protected void updateUiForState() {
        if (fullscreen && locked && needLockFull) {
            lockButton.setVisibility(VISIBLE);
            return;
        }
        if (simpleMode) {
            simpleModeLayout.setVisibility(VISIBLE);
            // Simple mode shows its own layout and removes the bottom operation layout, whatever
            // the current state.
            findViewById(R.id.bottom_operate_layout).setVisibility(View.GONE);
        }

        if (currentState == CURRENT_STATE_PREPARING) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                applyPreparingClearUi();
            } else {
                applyPreparingShowUi();
            }
        } else if (currentState == CURRENT_STATE_PLAYING) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                applyPlayingClearUi();
            } else {
                applyPlayingShowUi();
            }
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                applyPauseClearUi();
            } else {
                applyPauseShowUi();
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                applyCompleteClearUi();
            } else {
                applyCompleteShowUi();
            }
        } else if (currentState == CURRENT_STATE_BUFFERING) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                applyBufferingClearUi();
            } else {
                applyBufferingShowUi();
            }
        }
    }

    /**
     * The base call updates currentState before the switch reads it. Preparing and playing arm the
     * auto-hide. Paused and completed cancel it so the controls stay up. Completion also resets
     * the thin progress bar to 0.
     */
    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
                applyNormalUi();
                break;
            case CURRENT_STATE_PREPARING:
                applyPreparingShowUi();
                scheduleHideTimer();
                break;
            case CURRENT_STATE_PLAYING:
                applyPlayingShowUi();
                scheduleHideTimer();
                break;
            case CURRENT_STATE_BUFFERING:
                applyBufferingShowUi();
                break;
            case CURRENT_STATE_PAUSE:
                applyPauseShowUi();
                cancelHideTimers();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                applyCompleteShowUi();
                cancelHideTimers();
                bottomProgressBar.setProgress(0);
                break;
            case CURRENT_STATE_ERROR:
                applyErrorUi();
                break;
        }
    }

    /**
     * Both play buttons show the pause icon only while playing, and the play icon in every other
     * state.
     */
    protected void updatePlayIcons() {
        if (currentState == CURRENT_STATE_PLAYING) {
            rightPlayButton.setImageResource(R.drawable.player_video_suspend);
            statusBarPlayButton.setImageResource(R.drawable.player_status_bar_suspend);
        } else {
            rightPlayButton.setImageResource(R.drawable.player_video_play);
            statusBarPlayButton.setImageResource(R.drawable.player_status_bar_play);
        }
    }

    /**
     * After the base class builds the new instance (for example a fullscreen copy), callbacks,
     * lock settings, drawables and dialog colors are copied across. Quality visibility is
     * refreshed for the copy's fullscreen flag. The cast assumes the base class created this same
     * type.
     */
    @Override
    public WQBaseVideoPlayer createPlayer(Context context, boolean fullscreen, boolean autoReportFlag) {
        WQBaseVideoPlayer player = super.createPlayer(context, fullscreen, autoReportFlag);
        if (player != null) {
            StandardVideoLocalPlayer standardPlayer = (StandardVideoLocalPlayer) player;
            standardPlayer.setStandardVideoAllCallBack(videoCallback);
            standardPlayer.setLockClickListener(lockClickListener);
            standardPlayer.setNeedLockFull(isNeedLockFull());
            copyDrawablesTo(standardPlayer);
            standardPlayer.updateQualityVisibility();
        }
        return player;
    }

    /**
     * Each drawable is copied only when set. The seek bar drawable and thumb are copied only as a
     * pair. Colors are copied only when both are non-negative, so the -11 default is never copied.
     */
    private void copyDrawablesTo(StandardVideoLocalPlayer standardPlayer) {
        if (bottomProgressDrawable != null) {
            standardPlayer.setBottomProgressBarDrawable(bottomProgressDrawable);
        }

        if (bottomShowProgressDrawable != null && bottomThumbDrawable != null) {
            standardPlayer.setBottomShowProgressBarDrawable(bottomShowProgressDrawable, bottomThumbDrawable);
        }

        if (volumeProgressDrawable != null) {
            standardPlayer.setDialogVolumeProgressBar(volumeProgressDrawable);
        }

        if (dialogProgressDrawable != null) {
            standardPlayer.setDialogProgressBar(dialogProgressDrawable);
        }

        if (progressColor >= 0 && textColor >= 0) {
            standardPlayer.setDialogProgressColor(progressColor, textColor);
        }
    }

    /**
     * After the base back handling, any lock is released and the lock button is hidden.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (locked) {
            toggleLock();
            lockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlocking restores the orientation listener to rotateEnabled and shows the controls. Locking
     * disables orientation changes and hides the controls. The icon is swapped to match the new
     * state.
     */
    private void toggleLock() {
        if (locked) {
            lockButton.setImageResource(R.drawable.player_lock_open);
            locked = false;
            showControls();
            if (orientationUtils != null) {
                orientationUtils.setEnable(rotateEnabled);
            }
        } else {
            lockButton.setImageResource(R.drawable.player_lock_up);
            locked = true;
            if (orientationUtils != null) {
                orientationUtils.setEnable(false);
            }
            hideControls();
        }
    }

    /**
     * Used for the quality panel. DOWN cancels its auto-hide and is consumed. UP schedules the
     * hide and returns false. Every other action is consumed so it does not reach the player.
     */
    @NonNull
    private OnTouchListener createPanelTouchListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_UP:
                        PanelUtil.scheduleHideQualityPanel(activityContext, qualityLayout);
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        PanelUtil.cancelHideQualityPanel();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    /**
     * The overlay dialog is created lazily and shared with the brightness and seek overlays, so
     * whichever method creates it first decides whether the time row and progress bar are shown.
     * It is a non-focusable, non-touchable window placed over this view's screen position and
     * size, so gestures keep reaching the player. The volume value is used directly as the bar
     * progress.
     */
    @Override
    protected void showVolumeProgress(float deltaY, int volume) {
        super.showVolumeProgress(deltaY, volume);
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_progress_dialog, null);
            dialogProgressBar = localView.findViewById(R.id.duration_progressbar);
            if (this.dialogProgressDrawable != null) {
                dialogProgressBar.setProgressDrawable(dialogProgressDrawable);
            }
            localView.findViewById(R.id.time_layout).setVisibility(GONE);
            dialogCurrentText = localView.findViewById(R.id.tv_current);
            dialogDurationText = localView.findViewById(R.id.tv_duration);
            dialogImageTip = localView.findViewById(R.id.duration_image_tip);
            progressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(localView);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(getWidth(), getHeight());
            if (textColor != -11) {
                dialogDurationText.setTextColor(getResources().getColor(textColor));
            }
            if (progressColor != -11) {
                dialogCurrentText.setTextColor(getResources().getColor(progressColor));
            }
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        dialogImageTip.setBackgroundResource(R.drawable.player_icon_volume);

        dialogProgressBar.setProgress(volume);
    }

    /**
     * Same lazily built overlay without calling the base method. The brightness fraction is scaled
     * to the bar, so 0.35 becomes 35.
     */
    @Override
    protected void showBrightnessProgress(float percent) {
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_progress_dialog, null);
            dialogProgressBar = ((ProgressBar)localView.findViewById(R.id.duration_progressbar));
            if (this.dialogProgressDrawable != null) {
                dialogProgressBar.setProgressDrawable(this.dialogProgressDrawable);
            }
            localView.findViewById(R.id.time_layout).setVisibility(GONE);
            dialogCurrentText = ((TextView)localView.findViewById(R.id.tv_current));
            dialogDurationText = ((TextView)localView.findViewById(R.id.tv_duration));
            dialogImageTip = ((ImageView)localView.findViewById(R.id.duration_image_tip));
            progressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(localView);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(getWidth(), getHeight());
            if (textColor != -11){
                dialogDurationText.setTextColor(getResources().getColor(textColor));
            }
            if (progressColor != -11) {
                dialogCurrentText.setTextColor(getResources().getColor(progressColor));
            }
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        dialogImageTip.setBackgroundResource(R.drawable.player_icon_brightness);
        if (dialogProgressBar != null) {
            dialogProgressBar.setProgress((int)(percent * 100));
        }
    }

    /**
     * When this method creates the overlay, the time row is shown and the progress bar hidden. The
     * bar is still updated only when the duration is positive; for example, 30000 of 120000 gives
     * 25. A positive deltaX shows the fast-forward icon; zero or negative shows rewind.
     */
    @Override
    protected void showSeekProgress(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showSeekProgress(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.video_progress_dialog, null);
            dialogProgressBar = ((ProgressBar)localView.findViewById(R.id.duration_progressbar));
            localView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            if (this.dialogProgressDrawable != null) {
                dialogProgressBar.setProgressDrawable(this.dialogProgressDrawable);
            }
            dialogProgressBar.setVisibility(View.GONE);
            dialogCurrentText = ((TextView)localView.findViewById(R.id.tv_current));
            dialogDurationText = ((TextView)localView.findViewById(R.id.tv_duration));
            dialogImageTip = ((ImageView)localView.findViewById(R.id.duration_image_tip));
            progressDialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(localView);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(getWidth(), getHeight());
            if (textColor != -11){
                dialogDurationText.setTextColor(getResources().getColor(textColor));
            }
            if (progressColor != -11) {
                dialogCurrentText.setTextColor(getResources().getColor(progressColor));
            }
            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        dialogCurrentText.setText(seekTime);
        dialogDurationText.setText(" / " + totalTime);
        if (totalTimeDuration > 0) {
            dialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        }

        if (deltaX > 0) {
            dialogImageTip.setBackgroundResource(R.drawable.player_fast_forward);
        } else {
            dialogImageTip.setBackgroundResource(R.drawable.player_rewind);
        }
    }

    /**
     * The overlay is dismissed and the field cleared, so the next gesture builds a fresh dialog
     * with the current size and position.
     */
    @Override
    protected void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void dismissCoverDialog() {
        super.dismissCoverDialog();
        if (coverDialog != null) {
            coverDialog.dismiss();
            coverDialog = null;
        }
    }

    @Override
    protected void dismissSecondaryDialog() {
        super.dismissSecondaryDialog();
        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
    }

    /**
     * The overlay is only hidden, not released, so a later gesture can show the same dialog again.
     * Both side panels are closed through PanelUtil.
     */
    @Override
    protected void hideAllPanels() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        PanelUtil.hideSettingPanel(settingLayout);
        PanelUtil.hideQualityPanel(qualityLayout);
    }

    /**
     * Inline mode hides the top bar along with the setting and back buttons. This overrides the
     * top-bar visibility set by the layout that called it.
     */
    protected void updateFullscreenUi() {
        if (fullscreen) {
            fullscreenButton.setImageResource(R.drawable.player_exit_fullscreen);
            topContainer.setVisibility(View.VISIBLE);
        } else {
            fullscreenButton.setImageResource(R.drawable.player_icon_full_screen);
            settingButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void resetProgress() {
        super.resetProgress();
        bottomProgressBar.setProgress(0);
    }

    @Override
    protected void resetProgressBars() {
        super.resetProgressBars();
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    /**
     * Progress updates are skipped for the seek bar while the user drags it. A primary progress of
     * 0 leaves both bars unchanged. The total time text changes only for a positive duration.
     */
    @Override
    protected void updatePlaybackProgress(int primaryProgress, int secondaryProgress, int updateDuration, int currentTime) {
        if (!touchingSeekBar) {
            if (primaryProgress != 0) {
                progressSeekBar.setProgress(primaryProgress);
            }
        }
        currentTimeTextView.setText(TimeFormatUtil.formatTime(currentTime));
        if (updateDuration > 0) {
            totalTimeTextView.setText(TimeFormatUtil.formatTime(updateDuration));
        }
        if (primaryProgress != 0) {
            bottomProgressBar.setProgress(primaryProgress);
        }
    }

    /**
     * At the start of buffering, the current state is saved in the static backUpBufferState shared
     * by all instances. At the end, that state is restored and the marker reset to -1. The UI
     * switch is skipped only when keepPaused and pauseRequested are both true. For info code
     * 10001, the extra value is stored as videoRotation and applied to the texture view.
     */
    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            WQVideoPlayer.backUpBufferState = currentState;
            if (!keepPaused || !pauseRequested) {
                setStateAndUi(CURRENT_STATE_BUFFERING);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            if (WQVideoPlayer.backUpBufferState != -1) {
                if (!keepPaused || !pauseRequested) {
                    setStateAndUi(WQVideoPlayer.backUpBufferState);
                }
                WQVideoPlayer.backUpBufferState = -1;
            }
        } else if (what == 10001) {
            videoRotation = extra;
            if (textureView != null) {
                textureView.setRotation(videoRotation);
            }
        }
    }

    /**
     * Returns early, without lock handling, when touch is disabled, for touches on the setting
     * panel, and when a visible setting panel is closed by this touch. After the surface and
     * progress-bar handling, touches are consumed when locked in fullscreen with needLockFull;
     * otherwise the base class processes the gestures.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (isTouchDisabled()) {
            return false;
        }
        if (id == R.id.setting_layout) {
            return false;
        }
        if (settingLayout.getVisibility() == View.VISIBLE) {
            PanelUtil.hideSettingPanel(settingLayout);
            return false;
        }
        if (id == R.id.surface_container) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A DOWN that qualifies as a double tap removes the pending toggle message, so
                    // the second tap does not also show or hide the controls. The lock blocks
                    // double taps.
                    if (!locked && lastUpEvent != null && lastTouchEvent != null && isDoubleTap(lastTouchEvent, lastUpEvent, event)) {
                        if(hideHandler != null) {
                            hideHandler.removeMessages(100);
                        }
                        onDoubleTap();
                    } else {
                        scheduleHideTimer();
                        if (changingPosition) {
                            int duration = getDuration();
                            // While a position drag is in progress, the thin bar follows the seek
                            // target. A duration of 0 is replaced by 1 to avoid dividing by zero;
                            // for example, position 45000 of 90000 gives 50.
                            int progress = seekTimePosition * 100 / (duration == 0 ? 1 : duration);
                            bottomProgressBar.setProgress(progress);
                        }
                        if (!changingPosition && !changingVolume) {
                            // 延迟控制按钮出现，避免误触
                            if(!changingBrightness) {
                                if(hideHandler != null) {
                                    hideHandler.sendEmptyMessageDelayed(100, 300);
                                }
                            }
                        }
                    }
                    // Copies are kept because the framework reuses the passed event object after
                    // dispatch.
                    lastTouchEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_UP:
                    lastUpEvent = MotionEvent.obtain(event);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.progress) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    cancelHideTimers();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleHideTimer();
                    break;
                default:
                    break;
            }
        }
        if (fullscreen && locked && needLockFull) {
            return true;
        }
        return super.onTouch(v, event);
    }

    /**
     * A double tap needs the new DOWN within 200 ms of the previous UP and within 100 px of it.
     * For example, offsets of 60 and 70 give 3600 + 4900 = 8500, which is below 10000, so it
     * counts as a double tap.
     */
    private boolean isDoubleTap(MotionEvent lastTouchEvent, MotionEvent lastUpEvent, MotionEvent firstTouchEvent) {
        if (firstTouchEvent.getEventTime() - lastUpEvent.getEventTime() > 200) {
            return false;
        }
        int deltaX = (int) lastUpEvent.getX() - (int) firstTouchEvent.getX();
        int deltaY = (int) lastUpEvent.getY() - (int) firstTouchEvent.getY();
        return deltaX * deltaX + deltaY * deltaY < 100 * 100;
    }

    /**
     * The drawable is stored for initViews and copyDrawablesTo, and applied immediately if the bar
     * already exists.
     */
    public void setBottomProgressBarDrawable(Drawable drawable) {
        bottomProgressDrawable = drawable;
        if (bottomProgressBar != null) {
            bottomProgressBar.setProgressDrawable(bottomProgressDrawable);
        }
    }

    /**
     * The seek bar drawable and thumb are stored together and applied immediately when the seek
     * bar exists.
     */
    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        bottomShowProgressDrawable = drawable;
        bottomThumbDrawable = thumb;
        if (progressSeekBar != null) {
            progressSeekBar.setProgressDrawable(bottomShowProgressDrawable);
            progressSeekBar.setThumb(bottomThumbDrawable);
        }
    }

    /**
     * Only stored; copyDrawablesTo passes it on to new player instances.
     */
    public void setDialogVolumeProgressBar(Drawable drawable) {
        volumeProgressDrawable = drawable;
    }

    /**
     * Stored for the overlay dialog's progress bar, which reads it when the dialog is next built.
     */
    public void setDialogProgressBar(Drawable drawable) {
        dialogProgressDrawable = drawable;
    }

    /**
     * Both values are later passed to getResources().getColor, so they must be color resource ids.
     */
    public void setDialogProgressColor(int color, int textColor) {
        progressColor = color;
        this.textColor = textColor;
    }

    /**
     * Ignored until the views exist. When accepted, the view is kept in thumbView so initViews can
     * re-add it.
     */
    public void setThumbImageView(View thumbImage) {
        if (thumbLayout != null) {
            thumbView = thumbImage;
            addThumbView(thumbImage);
        }
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public boolean isNeedLockFull() {
        return needLockFull;
    }

    /**
     * The same callback is stored here for the cover and blank-tap events and passed to the base
     * class for the play and pause events.
     */
    public void setStandardVideoAllCallBack(PlayerEventCallback videoCallback) {
        this.videoCallback = videoCallback;
        setVideoAllCallBack(videoCallback);
    }

    /**
     * Runs on the Timer thread, so it posts the hide to the UI thread of the activity that hosts
     * this view. Idle, error and completed states are skipped so their controls stay visible. It
     * also hides the lock button and, in fullscreen with both hide flags set, the navigation bar.
     */
    protected class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                if(getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideControls();
                            lockButton.setVisibility(View.GONE);
                            if (hideKey && fullscreen && hideKeyInFullscreen) {
                                TimeFormatUtil.hideNavigationBar(activityContext);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Enables or disables starting playback by tapping the thumbnail cover.
     */
    public void setThumbPlay(boolean thumbPlay) {
        thumbPlayEnabled = thumbPlay;
    }

}
