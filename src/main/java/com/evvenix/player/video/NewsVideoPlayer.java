/*
 * Drives an inline player through two entry points: startPlayback runs once when videos are set,
 * and resolvePlayback runs again on forced play, tab switch and the player's loading callback.
 * Both fill playUrl, headers, currentQuality and qualityList, which startPlayer then hands to the
 * StandardVideoPlayer. startPlayer does nothing until resume() has set resumed. Backend videos
 * build their qualities from the bean's URL fields, while parser videos wait for onSuccess to
 * supply the list. A network receiver is registered by startPlayer and removed in stop(); it tells
 * the player when the connection becomes mobile.
 */
package com.evvenix.player.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.parser.TordarelParser;
import com.evvenix.parser.ParserCallback;
import com.evvenix.parser.entity.VideoData;
import com.evvenix.player.HorizontalListView;
import com.evvenix.player.adapter.NewsVideoTabAdapter;
import com.evvenix.player.callback.PlayerStatusListener;
import com.evvenix.player.listener.PlayerEventCallback;
import com.evvenix.player.model.NewsVideosBean;
import com.evvenix.player.model.QualityContast;
import com.evvenix.player.model.VideoQualityModel;
import com.evvenix.player.model.VideoUrlsBean;
import com.evvenix.player.model.WQVideoModel;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.utils.PlayerPrefs;
import com.bumptech.glide.Glide;
import com.ijkplayer.R;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inline news video player. It shows a cover image and a play button, switches between several
 * NewsVideosBean entries through tabs, and gets play URLs in one of two ways: from the video's own
 * URL fields when use_backend_url is "1", or by parsing source_url with TordarelParser when it is
 * "0". Parse results arrive through the ParserCallback methods.
 */
public class NewsVideoPlayer extends FrameLayout implements ParserCallback {

    private FrameLayout playerContainer;
    private StandardVideoPlayer videoPlayer;
    private ImageView centerPlayButton;
    private ImageView coverImage;
    private ArrayList<NewsVideosBean> newsVideoList;
    private HorizontalListView tabList;
    private NewsVideosBean currentVideo;
    private OrientationUtils playerHelper;
    /**
     * Set by forceStartPlay and never cleared here; once true, onSuccess starts playback even when
     * not on Wi-Fi.
     */
    private boolean forcePlay;
    /**
     * True while a parser request is outstanding, so resolvePlayback does not start a second
     * parse; both parser callbacks clear it.
     */
    private boolean requesting;
    private VideoData videoData;
    private String tag;
    private HashMap<String, String> headers;
    private String playUrl;
    /**
     * For backend videos this is built by buildQualityList; for parser videos it is replaced by
     * the list from VideoData in onSuccess.
     */
    private List<VideoQualityModel> qualityList;
    private String currentQuality;
    private PlayerStatusListener statusCallback;
    private Activity activity;
    private boolean receiverRegistered;
    /**
     * Filled by setVideos with sd, hd and shd in that order. autoSelectBackendUrl indexes it in
     * parallel with its own sd, hd, shd URL list, so both orders must match.
     */
    private List<String> qualityNames;
    private View topMenuView;
    /**
     * Gate for startPlayer: only resume() sets it, and pause() and stop() clear it.
     */
    private boolean resumed;

    /**
     * Each constructor takes BaseActivity.currentActivity as the activity used for receiver
     * registration and Wi-Fi checks, so it binds to whichever activity is current at construction
     * time.
     */
    public NewsVideoPlayer(Context context) {
        super(context);
        qualityNames = new ArrayList<>();
        activity = BaseActivity.currentActivity;
        initView();
    }

    public NewsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        qualityNames = new ArrayList<>();
        activity = BaseActivity.currentActivity;
        initView();
    }

    public NewsVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        qualityNames = new ArrayList<>();
        activity = BaseActivity.currentActivity;
        initView();
    }

    /**
     * 自动选择清晰度
     */
    private void autoSelectClientUrl() {
        // Walks from the last entry to the first, and each non-null entry overwrites playUrl,
        // headers and currentQuality with its first line. On Wi-Fi the loop stops at the first
        // hit, which is the last entry; otherwise it runs down to index 0, so the first entry
        // wins. For example, with [sd, hd, shd] it picks shd on Wi-Fi and sd on mobile.
        if (qualityList == null) {
            return;
        }
        ErrorToast.log("NewsVideoPlayer", " autoSelClientPlayUrl() defQuality" + PlayerPrefs.getDefaultQuality());
        if (qualityList.size() > 0) {
            for (int i = qualityList.size() - 1; i >= 0; i--) {
                if (qualityList.get(i) != null) {
                    VideoQualityModel model = qualityList.get(i);
                    WQVideoModel wqVideoModel = model.getVideoLineUrls().get(0);
                    playUrl = wqVideoModel.getUrl();
                    headers = (HashMap<String, String>) wqVideoModel.getHeader();
                    currentQuality = model.getQuality();
                    if (NetworkUtil.isWifi(BaseApplication.appContext)) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Same scan over the backend fields. For example, with sd="a", hd="" and shd="c", Wi-Fi yields
     * "c"/shd; off Wi-Fi the loop sets "c", skips the empty hd, then ends on "a"/sd. If all three
     * are empty, playUrl and currentQuality keep their earlier values.
     */
    private void autoSelectBackendUrl() {
        List<String> urls = new ArrayList<>();
        String sd = currentVideo.getVideo_urls().getSd();
        String hd = currentVideo.getVideo_urls().getHd();
        String shd = currentVideo.getVideo_urls().getShd();
        urls.add(sd);
        urls.add(hd);
        urls.add(shd);
        for (int i = urls.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                playUrl = urls.get(i);
                currentQuality = qualityNames.get(i);
                if (NetworkUtil.isWifi(BaseApplication.appContext)) {
                    break;
                }
            }
        }
    }

    /**
     * 切换视频后重新加载
     */
    private void reset() {
        // Drops the previous video's qualities, headers and URL so that resolvePlayback selects
        // afresh. For a parser video the now-empty list makes resolvePlayback request a new parse,
        // unless one is already in flight or TordarelParser.isCacheValid accepts the stored
        // videoData.
        if (qualityList != null) {
            qualityList.clear();
        }
        if (headers != null) {
            headers.clear();
        }
        playUrl = null;
        videoPlayer.showLoadingState();
        resolvePlayback();
    }

    private void setupVideoTabs() {
        // The cover is loaded even for a single video; the tab strip is built only when there are
        // two or more.
        Glide.with(getContext()).load(currentVideo.getImage_url()).into(coverImage);
        if (newsVideoList.size() <= 1) {
            return;
        }
        final NewsVideoTabAdapter tabAdapter = new NewsVideoTabAdapter(getContext());
        tabList = (HorizontalListView) findViewById(R.id.video_tab);
        tabList.setAdapter(tabAdapter);
        tabList.setVisibility(View.VISIBLE);
        tabAdapter.setTabs(newsVideoList);
        // A tab tap replaces currentVideo, moves the highlight, and then reloads through reset().
        tabList.setOnItemClickListener((adapterView, view, position, id) -> {
            NewsVideosBean videoData = tabAdapter.getItem(position);
            if (videoData != null) {
                if (videoData.getId().equals(tabAdapter.indexOfTab(currentVideo))) {
                    return;
                }
                currentVideo = videoData;
                tabAdapter.setSelectedTab(currentVideo);
                reset();
            }
        });
        tabAdapter.setSelectedTab(currentVideo);
    }

    /**
     * The layout is inflated without attaching and added by hand. The centre button hides itself
     * and the cover before forced play begins.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.news_detail_video_layout, this, false);
        coverImage = view.findViewById(R.id.cover);
        centerPlayButton = view.findViewById(R.id.center_play);
        centerPlayButton.setOnClickListener(v -> {
            forceStartPlay();
            v.setVisibility(GONE);
            coverImage.setVisibility(View.GONE);
        });
        playerContainer = view.findViewById(R.id.video_root);
        videoPlayer = view.findViewById(R.id.video_player);
        this.addView(view);

    }

    /**
     * A non-null playerHelper marks setup as done, so this body runs once per view; later calls
     * return at once. The live flag is therefore taken only from the video that is current at
     * first setup.
     */
    private void initWqPlayer() {
        if (playerHelper != null) {
            return;
        }
        // On Wi-Fi, loading is shown and onPlay is reported right away, before any URL has been
        // chosen.
        if (NetworkUtil.isWifi(activity)) {
            videoPlayer.showLoadingState();
            centerPlayButton.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            if (statusCallback != null) {
                statusCallback.onPlay();
            }
        }
        ErrorToast.log("NewsVideoPlayer", " initWqPlayer " + playUrl);
        playerHelper = new OrientationUtils(BaseActivity.currentActivity, videoPlayer);
        playerHelper.setEnable(false);
        videoPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);
        //设置锁屏
        videoPlayer.setNeedLockFull(true);
        boolean isLive = "1".equals(currentVideo.isIs_live());
        videoPlayer.setIsLive(isLive);

        // Entering fullscreen hides the tabs, enlarges the container, rotates to landscape and
        // opens the fullscreen player; onQuitFullscreen undoes these steps.
        videoPlayer.getFullscreenButton().setOnClickListener(view -> {
            if (tabList != null) {
                tabList.setVisibility(GONE);
            }
            adjustContainerForFullscreen();
            playerHelper.rotateToLandscape();
            videoPlayer.startFullscreenPlayer(BaseActivity.currentActivity, true, true);
        });

        // While the screen is locked, the orientation helper is disabled.
        videoPlayer.setLockClickListener((view, lock) -> {
            if (playerHelper != null) {
                playerHelper.setEnable(!lock);
            }
        });

        videoPlayer.setStandardVideoAllCallBack(new PlayerEventCallback() {
            @Override
            public void onStartLoading() {
                if (videoPlayer != null) {
                    videoPlayer.showLoadingState();
                }
                resolvePlayback();
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onLoadingFinished() {
                // The top menu is shown once loading finishes and hidden when buffering starts.
                if (topMenuView != null) {
                    topMenuView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                videoPlayer.resetAll();
            }

            @Override
            public void onPlayerClick() {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onBufferingStart() {
                if (topMenuView != null) {
                    topMenuView.setVisibility(GONE);
                }
            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (tabList != null) {
                    tabList.setVisibility(View.VISIBLE);
                }
                adjustContainerForNormal();
                // After returning to portrait, the orientation helper is disabled again, matching
                // its state after setup.
                playerHelper.backToPortrait();
                playerHelper.setEnable(false);
                videoPlayer.updateQualityVisibility();
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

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
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

                if (statusCallback != null) {
                    statusCallback.onPlay();
                }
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
            public void onClickResume(String url, Object... objects) {
                if (statusCallback != null) {
                    statusCallback.onPlay();
                }
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                if (statusCallback != null) {
                    statusCallback.onComplete();
                }
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                if (statusCallback != null) {
                    statusCallback.onPause();
                }
            }
        });
    }

    /**
     * Player setup runs here only on Wi-Fi; on mobile it is deferred to resolvePlayback. In "0"
     * mode the parser is asked with this view as callback, and playback continues in onSuccess. In
     * "1" mode Wi-Fi starts at once, while other networks go through resolvePlayback, which does
     * the same selection after setup. Any other value leaves the cover and button showing.
     */
    private void startPlayback() {
        if (NetworkUtil.isWifi(activity)) {
            initWqPlayer();
        }
        if ("0".equals(currentVideo.getUse_backend_url())) {
            requesting = true;
            centerPlayButton.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            videoPlayer.showLoadingState();
            TordarelParser.getInstance().parse(currentVideo.getSource_url(), currentVideo.isIs_live(), this);
        } else if ("1".equals(currentVideo.getUse_backend_url())) {
            if (NetworkUtil.isWifi(getContext())) {
                centerPlayButton.setVisibility(GONE);
                coverImage.setVisibility(GONE);
                videoPlayer.showLoadingState();
                autoSelectBackendUrl();
                buildQualityList();
                startPlayer();
            } else {
                centerPlayButton.setVisibility(GONE);
                coverImage.setVisibility(GONE);
                videoPlayer.showLoadingState();
                resolvePlayback();
            }
        }


    }

    /**
     * In fullscreen the container fills both dimensions.
     */
    private void adjustContainerForFullscreen() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        playerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Back in portrait the container spans the full width and is 210 dp tall.
     */
    private void adjustContainerForNormal() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        if (params == null) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = DensityUtil2.getPlayerHeight(getContext());
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil2.dp2px(210.0F, getContext()));
        }
        playerContainer.setLayoutParams(params);
    }

    /**
     * Shared path for forced play, tab switches and the loading callback. Backend videos select a
     * URL and rebuild the list. Parser videos with no qualities yet request a parse and return,
     * and onSuccess finishes the job; once qualities exist, a client URL is selected. A mode other
     * than "0" or "1" returns without starting.
     */
    private void resolvePlayback() {
        initWqPlayer();
        if ("1".equals(currentVideo.getUse_backend_url())) {
            autoSelectBackendUrl();
            buildQualityList();
        } else if ("0".equals(currentVideo.getUse_backend_url())) {
            if (qualityList == null || qualityList.size() <= 0) {
                if (!requesting && !TordarelParser.isCacheValid(videoData)) {
                    requesting = true;
                    TordarelParser.getInstance().parse(currentVideo.getSource_url(), currentVideo.isIs_live(), this);
                }
                return;
            }
            autoSelectClientUrl();
        } else {
            return;
        }
        startPlayer();
    }

    /**
     * Builds a single-line model whose URL and size come from the fields matching the quality
     * code. An unknown code leaves the URL unset but still returns a model titled as line one.
     */
    public VideoQualityModel createQualityModel(String quality, VideoUrlsBean urlsBean, NewsVideosBean.VideoSizesBean videoSizesBean) {
        VideoQualityModel qualityModel = new VideoQualityModel(quality);
        ArrayList<WQVideoModel> videoLineUrls = new ArrayList<>();
        WQVideoModel wqVideoModel = new WQVideoModel();
        switch (quality) {
            case "sd":
                wqVideoModel.setUrl(urlsBean.getSd());
                if (videoSizesBean != null) {
                    wqVideoModel.setmSize(videoSizesBean.getSd());
                }
                break;
            case "hd":
                wqVideoModel.setUrl(urlsBean.getHd());
                if (videoSizesBean != null) {
                    wqVideoModel.setmSize(videoSizesBean.getHd());
                }
                break;
            case "shd":
                wqVideoModel.setUrl(urlsBean.getShd());
                if (videoSizesBean != null) {
                    wqVideoModel.setmSize(videoSizesBean.getShd());
                }
                break;
        }
        wqVideoModel.setTitle("线路1");
        videoLineUrls.add(wqVideoModel);
        qualityModel.setVideoLineUrls(videoLineUrls);
        return qualityModel;
    }

    /**
     * The list object is reused across calls. Entries are added in sd, hd, shd order, and empty
     * URLs are skipped, so the player receives them lowest quality first.
     */
    public void buildQualityList() {
        if (qualityList == null) {
            qualityList = new ArrayList<>();
        } else {
            qualityList.clear();
        }

        if (!TextUtils.isEmpty(currentVideo.getVideo_urls().getSd())) {
            VideoQualityModel qualityModel = createQualityModel(QualityContast.QUALITY_SD, currentVideo.getVideo_urls(), currentVideo.getVideo_sizes());
            qualityList.add(qualityModel);
        }

        if (!TextUtils.isEmpty(currentVideo.getVideo_urls().getHd())) {
            VideoQualityModel qualityModel = createQualityModel(QualityContast.QUALITY_HD, currentVideo.getVideo_urls(), currentVideo.getVideo_sizes());
            qualityList.add(qualityModel);

        }

        if (!TextUtils.isEmpty(currentVideo.getVideo_urls().getShd())) {
            VideoQualityModel qualityModel = createQualityModel(QualityContast.QUALITY_SHD, currentVideo.getVideo_urls(), currentVideo.getVideo_sizes());
            qualityList.add(qualityModel);
        }
    }

    @Override
    public void onError(int code, String message) {
        requesting = false;
        videoPlayer.showErrorLayout();
    }

    @Override
    public void onSuccess(VideoData data) {
        requesting = false;
        videoData = data;
        qualityList = data.getList();
        if (forcePlay || NetworkUtil.isWifi(getContext())) {
            centerPlayButton.setVisibility(GONE);
            coverImage.setVisibility(GONE);
            autoSelectClientUrl();
            startPlayer();
        } else {
            forceStartPlay();
        }
    }

    /**
     * An empty list is ignored. The first video becomes current, the sd size is shown for non-live
     * videos, and then the tabs are built and playback is started.
     */
    public void setVideos(ArrayList<NewsVideosBean> newsVideoList, String tag) {
        if (newsVideoList.size() <= 0) {
            return;
        }
        qualityNames.clear();
        qualityNames.add(QualityContast.QUALITY_SD);
        qualityNames.add(QualityContast.QUALITY_HD);
        qualityNames.add(QualityContast.QUALITY_SHD);

        this.newsVideoList = newsVideoList;
        currentVideo = newsVideoList.get(0);

        videoPlayer.setNews(true);
        if ("1".equals(currentVideo.isIs_live())) {
            videoPlayer.setIsLive(true);
        } else {
            videoPlayer.setIsLive(false);
            if (currentVideo != null && currentVideo.getVideo_sizes() != null) {
                videoPlayer.setVideoSize(currentVideo.getVideo_sizes().getSd());
            }

        }


        this.tag = tag;
        setupVideoTabs();
        startPlayback();
    }

    /**
     * With resumed cleared, a parse result that arrives later will not start playback.
     */
    public void pause() {
        resumed = false;
        videoPlayer.onVideoPause();
    }

    public void releasePlayer() {
        videoPlayer.release();
    }

    protected void registerNetworkReceiver() {
        // The flag prevents registering twice; any exception from registration is ignored.
        try {
            if (!receiverRegistered) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                activity.registerReceiver(networkReceiver, filter);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unregisters the receiver, resets the player, and marks playback inactive in PlayerPrefs.
     */
    public void stop() {
        resumed = false;
        unregisterNetworkReceiver();
        videoPlayer.resetAll();
        PlayerPrefs.setActive(false);
    }

    public void resume() {
        resumed = true;
        videoPlayer.onVideoResume();
    }

    /**
     * Returns without doing anything unless resume() has run. Missing headers are replaced by an
     * empty map, and the quality list is passed only when it is non-empty.
     */
    public void startPlayer() {
        if (!resumed) {
            return;
        }
        registerNetworkReceiver();
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (qualityList != null && qualityList.size() > 0) {
            videoPlayer.setVideoQualityModelList(qualityList);
        }
        videoPlayer.setUpWithTitle(playUrl, currentVideo.getSource_url(), headers, tag);
        videoPlayer.setCurrentPlayQuality(currentQuality);
        videoPlayer.setFirstPlay(true);
        videoPlayer.startPlay();
    }

    /**
     * Only when no URL is set yet, this takes the first line of the first quality, along with its
     * quality code and headers.
     */
    public void getTopUrl() {
        if (TextUtils.isEmpty(playUrl)) {
            if (qualityList.size() > 0 && qualityList.get(0) != null && qualityList.get(0).getVideoLineUrls() != null) {
                WQVideoModel model = qualityList.get(0).getVideoLineUrls().get(0);
                if (model == null) {
                    return;
                }
                playUrl = model.getUrl();
                currentQuality = qualityList.get(0).getQuality();
                headers = (HashMap<String, String>) model.getHeader();
            }
        }

    }

    protected void unregisterNetworkReceiver() {
        try {
            // The flag is cleared only after unregistering succeeds, so a failed attempt leaves it
            // set.
            if (receiverRegistered) {
                activity.unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Registered while playback is active; it reacts to connectivity and phone-state broadcasts.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        private void handlePhoneState(Context context, Intent intent) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                handlePhoneState(context, intent);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Only an available mobile connection while not on Wi-Fi notifies the player.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (NetworkUtil.isNetworkAvailable(activity) && !NetworkUtil.isWifi(activity)) {
                            if (videoPlayer != null) {
                                videoPlayer.onMobileNetwork();
                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * With no current video, the error layout is shown. Otherwise forcePlay is set, so later parse
     * results play regardless of network type.
     */
    public void forceStartPlay() {
        if (currentVideo == null) {
            videoPlayer.showErrorLayout();
            return;
        }
        forcePlay = true;
        centerPlayButton.setVisibility(GONE);
        videoPlayer.showLoadingState();
        resolvePlayback();
    }

    public void setNewsPlayerStatusCallBack(PlayerStatusListener nnewsPlayerStatusCallback) {
        this.statusCallback = nnewsPlayerStatusCallback;
    }

    /**
     * This view is shown when loading finishes and hidden when buffering starts.
     */
    public void setTopMenuView(View view) {
        topMenuView = view;
    }
}
