/*
 * Shows one user's videos as full-screen vertical pages that snap one at a time, with a single
 * player overlay that is moved into whichever page is current. onCreate reads the intent extras,
 * builds the views and the shared overlay, then loads a window of videos around the starting
 * topic. Scrolling to the first or last page fetches more in that direction until the server
 * returns none. Collect, share, report, delete and copy-link act on the video at currentIndex.
 * Likes are sent through a delayed pending action. Touch handling tells taps from swipes and turns
 * horizontal swipes into seeks.
 */
package com.pelrodex.moments.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.next.view.IconWarmer;
import com.evvenix.player.listener.ProgressChangeListener;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.player.PlayerManager;
import com.evvenix.player.video.VideoPlayManager;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.ShareStartListener;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.moments.R;
import com.pelrodex.moments.main.entity.ResultSuccessBean;
import com.pelrodex.moments.main.entity.VideoListBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import app.ucm.config.GameDataStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoListPlayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MyAdapter adapter;
    private List<VideoListBean.VideoBean> videoList;
    /**
     * Position in videoList of the page on screen. It stays -1 until the first load sets it to the
     * size of the "before" part. The scroll listener then updates it, and loadMoreBefore shifts it
     * when older items are inserted in front.
     */
    private int currentIndex = -1;
    /**
     * pageView is one inflated overlay holding the player container and the playback controls.
     * playSelectedVideo moves it from page to page. hideFlagView is its tap layer for showing and
     * hiding controls, and currentItemView is the item view of the page it was last moved into.
     */
    private View pageView, hideFlagView, currentItemView;
    private RelativeLayout controlLayout;
    private ImageView playSwitch, voiceSwitch;
    private TextView currentTimeView, totalTimeView;
    private SeekBar progressBar;
    private FrameLayout videoContent;
    /**
     * Set only when the first load returned at least one video. onResume checks it before reading
     * videoList, so an empty or failed load leaves resume handling off.
     */
    private boolean hasLoaded = false;
    private LinearLayout titleLayout;
    private ImageView titleAvatar;
    private TextView titleNameView;
    /**
     * Once true, onPageChanged stops asking for more in that direction, and an over-pull of the
     * header or footer shows a toast instead.
     */
    private boolean reachedStart = false;
    private boolean reachedEnd = false;
    /**
     * At most one request per direction is in flight. Each flag is cleared on both success and
     * error, so a failed fetch can be retried on the next page change.
     */
    private boolean loadingBefore = false, loadingAfter = false;
    private CompositeDisposable compositeDisposable;
    /**
     * Tracks whether the title bar, the overlay controls and the current page's bottom bar are
     * hidden. toggleControls flips it.
     */
    private boolean controlsHidden = false;
    private TextView noNetworkView;
    /**
     * Written by dispatchTouchEvent on down and up. toggleControls compares them to tell a tap
     * from a swipe, and the up handler uses them to compute a seek.
     */
    private float touchDownX, touchDownY, touchUpX, touchUpY;
    /**
     * screenWidth scales horizontal swipes into a seek percentage. recyclerHeight and
     * recyclerWidth are measured once after the first layout and give every page the full size of
     * the list.
     */
    private int screenWidth, playingIndex, recyclerHeight, recyclerWidth;
    private ImageView backButton;
    /**
     * Latest pull fraction reported by the refresh layout while dragging. Each one is reset to 0
     * when the drag is released, so every gesture starts fresh.
     */
    private float headerDragOffset = 0, footerDragOffset = 0;
    /**
     * All six are replaced in readIntentExtras by getStringExtra, which gives null for a missing
     * extra.
     */
    private String topicId = "", userId = "", userName = "", avatarUrl = "", gameAlias = "", gameTagId = "";
    /**
     * True when the list's owner is the logged-in user. It picks the delete entry instead of the
     * report entry when the share menu is first built.
     */
    private boolean isOwnTopic;

    /**
     * Shared by the back button, the title bar and the no-network view. A tap on the no-network
     * view reruns the full initial load.
     */
    private View.OnClickListener titleClickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.ll_title) {
            openUserProfile();
        } else if (view.getId() == R.id.tv_no_network) {
            loadVideoList();
        }
    };

    /**
     * Shared by the overlay controls and by every page's buttons. Each branch acts on the video at
     * currentIndex, because the listener is not told which page's button was tapped.
     */
    private View.OnClickListener itemClickListener = view -> {
        if (view.getId() == R.id.img_play_switch) {
            togglePlay();
        } else if (view.getId() == R.id.img_voice_switch) {
            toggleMute();
        } else if (view.getId() == R.id.img_video_stop) {
            playCurrentVideo();
        } else if (view.getId() == R.id.ll_collect) {
            toggleCollect();
        } else if (view.getId() == R.id.ll_share) {
            showShareDialog();
        } else if (view.getId() == R.id.ll_zan) {
            toggleLike();
        } else if (view.getId() == R.id.ll_pl) {
            // The comment button opens the topic page with the keyboard shown, while a tap on the
            // text opens it without.
            openTopicDetail(true);
        } else if (view.getId() == R.id.tv_text) {
            openTopicDetail(false);
        } else if (view.getId() == R.id.view_hide_flag) {
            // The tap layer only takes effect on taps; toggleControls itself ignores touches that
            // moved too far.
            toggleControls();
        }
    };

    /**
     * Builds the extras for the report screen from the video on screen. The content gets a fixed
     * suffix, the target user name is the list owner from the intent, and the report type is the
     * fixed "3".
     */
    private Bundle buildReportBundle() {
        String content = videoList.get(currentIndex).getContent() + "[视频]";
        String videoId = videoList.get(currentIndex).getId();
        Bundle bundle = new Bundle();
        bundle.putString("param_report_game_alias", AppUtil.getGameAlias());
        bundle.putString("param_report_tpe", "3");
        bundle.putString("param_target_user_name", userName);
        // String concatenation turns a null id into the text "null" instead of a null extra.
        bundle.putString("param_target_id", "" + videoId);
        bundle.putString("param_content", content);
        return bundle;
    }

    /**
     * Initial load: asks for videos around topicId with the "now" mode, then lays out the "before"
     * items followed by the "after" items. For example, 3 before and 5 after give a list of 8 with
     * currentIndex 3, so the first "after" item is the one played.
     */
    private void loadVideoList() {
        // Hidden at every attempt; the error handler shows it again so the user can tap to retry.
        noNetworkView.setVisibility(View.GONE);
        compositeDisposable.add(MomentsNetModel.INSTANCE.getVideoList(gameAlias, gameTagId, topicId, "now", userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VideoListBean>>() {
                    @Override
                    public void accept(Result<VideoListBean> result) throws Exception {
                        // With no data the old list and indexes stay as they were, and the retry
                        // view stays hidden.
                        if (result.getData() != null) {
                            List<VideoListBean.VideoBean> before = result.getData().getBefore();
                            List<VideoListBean.VideoBean> after = result.getData().getAfter();
                            // An empty "before" part means there is nothing older, so the start is
                            // marked reached and currentIndex becomes 0.
                            if (before == null || before.size() == 0) {
                                before = new ArrayList<>();
                                reachedStart = true;
                            }
                            if (after == null) {
                                after = new ArrayList<>();
                            }
                            // With zero or one "after" item the list counts as complete at the
                            // end, so no later fetch is made.
                            if (after.size() == 0 || after.size() == 1) {
                                reachedEnd = true;
                            }
                            currentIndex = before.size();
                            // Clearing first makes a retry replace the list rather than append to
                            // it.
                            videoList.clear();
                            videoList.addAll(before);
                            videoList.addAll(after);
                            // If both parts are empty, nothing plays and hasLoaded stays false.
                            if (videoList.size() > 0) {
                                hasLoaded = true;
                                adapter.notifyDataSetChanged();
                                // The jump has to come before playSelectedVideo, which posts its
                                // work so that findViewByPosition finds the page after layout.
                                recyclerView.scrollToPosition(currentIndex);
                                playSelectedVideo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RxJava also routes here any exception thrown inside the success consumer
                        // above, so such a failure shows the retry view too.
                        noNetworkView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void initViews() {
        // Created first because loadVideoList and every later request add their subscriptions to
        // it.
        compositeDisposable = new CompositeDisposable();
        screenWidth = DensityUtil2.getScreenWidth(this);
        noNetworkView = (TextView) findViewById(R.id.tv_no_network);
        noNetworkView.setOnClickListener(titleClickListener);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        this.titleAvatar = (ImageView) findViewById(R.id.iv_title_head);
        this.titleNameView = (TextView) findViewById(R.id.tv_title_name);
        this.backButton.setOnClickListener(this.titleClickListener);
        this.titleLayout.setOnClickListener(this.titleClickListener);
        // Reads avatarUrl and userName, so readIntentExtras must already have run.
        Glide.with(this).load(this.avatarUrl).into(this.titleAvatar);
        this.titleNameView.setText(this.userName + "的视频");
        // Inflated with no parent, so the overlay stays detached until playSelectedVideo adds it
        // to a page.
        this.pageView = LayoutInflater.from(this).inflate(R.layout.moments_viewpager_item, null);
        this.hideFlagView = this.pageView.findViewById(R.id.view_hide_flag);
        this.controlLayout = (RelativeLayout) this.pageView.findViewById(R.id.rl_control_video);
        this.playSwitch = (ImageView) this.pageView.findViewById(R.id.img_play_switch);
        this.voiceSwitch = (ImageView) this.pageView.findViewById(R.id.img_voice_switch);
        // The tap layer starts hidden. It appears on onPrepared, on onPlayerClick, or when the
        // same URL is replayed on Wi-Fi.
        this.hideFlagView.setVisibility(View.GONE);
        this.hideFlagView.setOnClickListener(this.itemClickListener);
        this.playSwitch.setOnClickListener(this.itemClickListener);
        this.voiceSwitch.setOnClickListener(this.itemClickListener);
        this.currentTimeView = (TextView) this.pageView.findViewById(R.id.current);
        this.totalTimeView = (TextView) this.pageView.findViewById(R.id.total);
        this.progressBar = (SeekBar) this.pageView.findViewById(R.id.progress);
        this.videoContent = (FrameLayout) this.pageView.findViewById(R.id.video_content);
        // The player lives inside the overlay's container, so moving pageView moves the player
        // with it.
        VideoPlayManager.getInstance().attachPlayer(videoContent);
        // The stored preference defaults to not muted when the key is missing.
        PlayerManager.getInstance().setNeedMute(GameDataStore.getBoolean("video_need_mute", false));
        this.playSwitch.setSelected(false);
        // A selected voice switch means sound on, the inverse of the mute flag.
        this.voiceSwitch.setSelected(!PlayerManager.getInstance().isNeedMute());
        // Run after the time views, seek bar and switches are found, because the listeners write
        // to them.
        initPlayerListeners();
        this.videoList = new ArrayList<>();
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh and load-more are both off. The layout only gives overscroll dragging, which the
        // listener measures to toast at either end.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onFooterReleasing(RefreshFooter refreshFooter, float f, int i, int i2, int i3) {
                // Only a pull past 70% of the footer's range shows the toast, and only once the
                // end was reached. For example, a pull of 0.8 released on the last page of a
                // complete list shows it, while 0.5 does not.
                if (footerDragOffset > 0.7d && reachedEnd) {
                    ToastUtil.show("他没有更多的视频了");
                }
                footerDragOffset = 0;
            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int i, int i2) {
            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean z) {
            }

            @Override
            public void onHeaderReleasing(RefreshHeader refreshHeader, float f, int i, int i2, int i3) {
                // Same rule as the footer, for pulls above the first page once the start was
                // reached.
                if (headerDragOffset > 0.7d && reachedStart) {
                    ToastUtil.show("他没有更新的视频了");
                }
                headerDragOffset = 0;
            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int i, int i2) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshHeader, boolean z) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState refreshState, RefreshState refreshState2) {
            }

            @Override
            public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) {
                footerDragOffset = percent;
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter refreshFooter, int i, int i2) {
            }

            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
                headerDragOffset = percent;
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader refreshHeader, int i, int i2) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.adapter = new MyAdapter();
        // PagerSnapHelper settles each fling on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Together with PagerSnapHelper, each page fills the list and scrolling snaps one page at
        // a time.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached only once the list has a size, because onCreateViewHolder sizes
        // each page from recyclerHeight and recyclerWidth, which are 0 before layout.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the measuring runs once. Below
                // API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                recyclerHeight = recyclerView.getHeight();
                recyclerWidth = recyclerView.getWidth();
                recyclerView.setAdapter(adapter);
            }
        });
        // onScrollStateChanged fires on each state change (dragging, settling, idle). Comparing
        // with currentIndex makes each new position trigger onPageChanged only once.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int index = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (currentIndex != index) {
                        currentIndex = index;
                        onPageChanged();
                    }
                }
            }
        });
    }

    /**
     * At the first page older videos are requested, and at the last page newer ones. With a
     * single-item list only the "before" branch is tried, because the two checks are exclusive.
     */
    private void onPageChanged() {
        if (currentIndex == 0 && !reachedStart) {
            loadMoreBefore();
        } else if (currentIndex == videoList.size() - 1 && !reachedEnd) {
            loadMoreAfter();
        }
        try {
            playSelectedVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tap on a page's stop button: plays the current video's first resource in place and hides
     * that page's cover. It does not move the overlay; that is done by playSelectedVideo.
     */
    private void playCurrentVideo() {
        VideoPlayManager.getInstance().play(videoList.get(currentIndex).getResource_list().get(0).getVideo_url());
        ((RelativeLayout) recyclerView.getLayoutManager().findViewByPosition(currentIndex).findViewById(R.id.rl_cover)).setVisibility(View.GONE);
        pageView.setVisibility(View.VISIBLE);
    }

    private void initPlayerListeners() {
        // The progress is drawn as 100 once it passes 94, so a nearly finished video shows a full
        // bar. For example, 95 shows as 100.
        VideoPlayManager.getInstance().setProgressChangeListener(new ProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, int bufferProgress, int currentTime, int totalTime) {
                playSwitch.setSelected(VideoPlayManager.getInstance().isPlaying());
                // Times are integer-divided by 1000 before formatting, so 65432 becomes 65.
                totalTimeView.setText(TimeUtils.formatDuration(totalTime / 1000));
                progressBar.setProgress(progress > 94 ? 100 : progress);
                progressBar.setSecondaryProgress(bufferProgress);
                currentTimeView.setText(TimeUtils.formatDuration(currentTime / 1000));
            }
        });
        // On completion the time views and bar reset, the cover comes back and the tap layer is
        // hidden.
        VideoPlayManager.getInstance().setPlayCompleteListener(new StandardVideoPlayer.PlayCompleteCallback() {
            @Override
            public void onPlayComplete() {
                totalTimeView.setText("00:00");
                currentTimeView.setText("00:00");
                progressBar.setProgress(0);
                playSwitch.setSelected(false);
                hideFlagView.setVisibility(View.GONE);
                // Setting the flag before toggleControls makes that call show the controls,
                // provided the last touch passes its tap check.
                controlsHidden = true;
                ((RelativeLayout) recyclerView.getLayoutManager().findViewByPosition(currentIndex).findViewById(R.id.rl_cover)).setVisibility(View.VISIBLE);
                toggleControls();
            }
        });
        VideoPlayManager.getInstance().setPlayStateListener(new VideoPlayManager.PlayStateListener() {

            // Once the video is ready, the tap layer is shown and the page's cover is hidden so
            // the video is visible.
            @Override
            public void onPrepared() {
                hideFlagView.setVisibility(View.VISIBLE);
                if (currentItemView != null) {
                    ((RelativeLayout) currentItemView.findViewById(R.id.rl_cover)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerClick() {
                hideFlagView.setVisibility(View.VISIBLE);
            }
        });
        VideoPlayManager.getInstance().bindSeekBar(progressBar);
    }

    /**
     * Built once on first use and reused. collectPlatform is kept so its icon can be changed later
     * without rebuilding the menu.
     */
    private ShareManager2 shareDialog;
    private PlatformDetailBean collectPlatform;

    /**
     * shareContent is filled for the video on screen first, because the callback's getShareContent
     * returns that field.
     */
    private void showShareDialog() {
        fillShareContent(videoList.get(currentIndex));
        if (shareDialog == null) {
            ShareCallback shareCallback = new ShareCallback() {
                @Override
                public ShareContent getShareContent(String platformName) {
                    // The same content is returned whatever platform is asked for.
                    return shareContent;
                }

                @Override
                public void onShareStart(String platformName) {

                }

                @Override
                public void onLoginSuccess(String platformName,
                                           int i,
                                           ThirdLoginBean thirdLoginBean) {
                    ToastUtil.show(VideoListPlayActivity.this, "分享成功");
                }

                @Override
                public void onError(String str, int i, Throwable throwable) {
                    ToastUtil.show(VideoListPlayActivity.this, "分享失败");
                }

                @Override
                public void onCancel(String str, int i) {
                    IconWarmer.init(VideoListPlayActivity.this);
                }

                // Reads currentIndex when called, so the id belongs to the page on screen at that
                // moment.
                @Override
                public Map<String, String> getPlatformNameMap() {
                    String id = videoList.get(currentIndex).getId();
                    Map<String, String> baseMap = new HashMap<>();
                    baseMap.put("params[game_alias]", gameAlias);
                    baseMap.put("params[business]", "dynamic");
                    baseMap.put("params[id]", "" + id);
                    baseMap.put("params[sub_business]", "");
                    return baseMap;
                }
            };
            List<PlatformDetailBean> platformDetailBeans = new ArrayList<>();
            collectPlatform = new PlatformDetailBean();
            collectPlatform.setNameCh("收藏");
            // The collect icon is set again for the video on screen each time the dialog opens.
            // toggleCollect also updates it through collectPlatform.
            collectPlatform.setPlatformIcon(videoList.get(currentIndex).isIs_fav() ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
            platformDetailBeans.add(collectPlatform);
            // Fixed when the dialog is first built; isOwnTopic does not change for this activity.
            if (isOwnTopic) {
                PlatformDetailBean deletePlatform = new PlatformDetailBean();
                deletePlatform.setNameCh("删除");
                deletePlatform.setPlatformIcon(R.drawable.moments_pltx_delete_ic);
                platformDetailBeans.add(deletePlatform);
            } else {
                PlatformDetailBean reportPlatform = new PlatformDetailBean();
                reportPlatform.setNameCh("举报");
                reportPlatform.setPlatformIcon(R.drawable.qz_jubao_ic);
                platformDetailBeans.add(reportPlatform);
            }
            PlatformDetailBean copyLinkPlatform = new PlatformDetailBean();
            copyLinkPlatform.setNameCh("复制链接");
            copyLinkPlatform.setPlatformIcon(R.drawable.tc_copy_ic);
            platformDetailBeans.add(copyLinkPlatform);
            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(platformDetailBeans);
            shareDialog.setShareListener(shareCallback);
            shareDialog.setSelectListener(new ShareStartListener() {
                @Override
                public void onShareStart(String platformName) {
                    // The switch compares the label text, so each case must match a name set with
                    // setNameCh above.
                    switch (platformName) {
                        case "收藏":
                            // Collect needs a login; this path opens login with request code 1002
                            // before toggleCollect is reached.
                            if (!AccountManager.getInstance().isLogin()) {
                                RouterUtil.toLogin(VideoListPlayActivity.this, 1002);
                                return;
                            }
                            toggleCollect();
                            break;
                        case "举报":
                            // With no network, report does nothing and shows no message.
                            if (!NetworkUtil.isNetworkAvailable(VideoListPlayActivity.this)) {
                                return;
                            }
                            if (!AccountManager.getInstance().isLogin()) {
                                RouterUtil.toLogin(VideoListPlayActivity.this);
                                return;
                            }
                            // The report screen is started by its class name, with the bundle from
                            // buildReportBundle.
                            ActivityUtil.startActivity(VideoListPlayActivity.this,
                                    "com.pelrodex.user.mine.activity.ReportDetailActivity",
                                    buildReportBundle());
                            break;
                        case "删除":
                            showDeleteDialog();
                            break;
                        case "复制链接":
                            ToastUtil.show(VideoListPlayActivity.this, "链接复制成功");
                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", shareContent.getUrl()));
                            break;
                        default:
                            break;

                    }
                }
            });
        }

        // Runs on every opening so the collect icon matches the video now on screen.
        collectPlatform.setPlatformIcon(videoList.get(currentIndex).isIs_fav() ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
        shareDialog.refreshPlatforms();
        shareDialog.checkPermissionAndShow();
    }

    /**
     * Collects or uncollects by the video's is_fav flag at tap time. The state only changes after
     * the server reports success, and nothing is updated optimistically.
     */
    private void toggleCollect() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
        } else {
            // Captured so the response updates this video even if the user has since paged to
            // another one.
            final VideoListBean.VideoBean video = videoList.get(currentIndex);
            // RxJava routes a null data result, which throws in the success consumer, to the error
            // handler, so it also shows the failure toast.
            if (videoList.get(currentIndex).isIs_fav()) {
                compositeDisposable.add(MomentsNetModel.INSTANCE.unCollectTopic(videoList.get(currentIndex).getId(), videoList.get(currentIndex).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<ResultSuccessBean>>() {
                            @Override
                            public void accept(Result<ResultSuccessBean> result) throws Exception {
                                if (result.getData().isIs_success()) {
                                    ToastUtil.show(VideoListPlayActivity.this, "取消收藏成功");
                                    // The item is the one that was current when the request was
                                    // sent.
                                    View itemView = recyclerView.getLayoutManager().findViewByPosition(videoList.indexOf(video));
                                    if (itemView != null) {
                                        ((ImageView) itemView.findViewById(R.id.img_collect)).setSelected(false);
                                    }
                                    // The bean is updated too, so a later bind of this page draws
                                    // the same state.
                                    video.setIs_fav(false);
                                    // collectPlatform is set together with shareDialog, so it is
                                    // not null here.
                                    if (shareDialog != null) {
                                        collectPlatform.setPlatformIcon(R.drawable.tc_sc_ic_d);
                                        shareDialog.refreshPlatforms();
                                    }
                                } else {
                                    ToastUtil.show(VideoListPlayActivity.this, "取消收藏失败");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.show(VideoListPlayActivity.this, "取消收藏失败");
                            }
                        }));
            } else {
                compositeDisposable.add(MomentsNetModel.INSTANCE.collectTopic(videoList.get(currentIndex).getId(), videoList.get(currentIndex).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<ResultSuccessBean>>() {
                            @Override
                            public void accept(Result<ResultSuccessBean> result) throws Exception {
                                if (result.getData().isIs_success()) {
                                    ToastUtil.show(VideoListPlayActivity.this, "已收藏到个人中心");
                                    // indexOf finds the video's current position, which changes
                                    // when loadMoreBefore inserts items in front. When the page is
                                    // off screen only the bean changes.
                                    View itemView = recyclerView.getLayoutManager().findViewByPosition(videoList.indexOf(video));
                                    if (itemView != null) {
                                        ((ImageView) itemView.findViewById(R.id.img_collect)).setSelected(true);
                                    }
                                    video.setIs_fav(true);
                                    if (shareDialog != null) {
                                        collectPlatform.setPlatformIcon(R.drawable.tc_sc_ic_p);
                                        shareDialog.refreshPlatforms();
                                    }
                                } else {
                                    ToastUtil.show(VideoListPlayActivity.this, "收藏失败");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.show(VideoListPlayActivity.this, "收藏失败");
                            }
                        }));
            }
        }
    }

    // Only a tap (not a swipe) toggles the overlay controls
    private void toggleControls() {
        // A move of 50 px or more on either axis counts as a swipe. For example, down at (100,200)
        // and up at (130,260) moves 60 px vertically, so nothing toggles.
        if (Math.abs(VideoListPlayActivity.this.touchDownX - VideoListPlayActivity.this.touchUpX) >= 50.0f || Math.abs(VideoListPlayActivity.this.touchDownY - VideoListPlayActivity.this.touchUpY) >= 50.0f) {
            return;
        }
        // All three parts flip together: the title bar, the overlay controls, and the bottom bar
        // of the page at currentIndex.
        if (VideoListPlayActivity.this.controlsHidden) {
            VideoListPlayActivity.this.controlsHidden = false;
            VideoListPlayActivity.this.titleLayout.setVisibility(View.VISIBLE);
            VideoListPlayActivity.this.controlLayout.setVisibility(View.VISIBLE);
            VideoListPlayActivity.this.recyclerView.getLayoutManager().findViewByPosition(VideoListPlayActivity.this.currentIndex).findViewById(R.id.ll_bottom_view).setVisibility(View.VISIBLE);
        } else {
            VideoListPlayActivity.this.controlsHidden = true;
            VideoListPlayActivity.this.titleLayout.setVisibility(View.GONE);
            VideoListPlayActivity.this.controlLayout.setVisibility(View.GONE);
            VideoListPlayActivity.this.recyclerView.getLayoutManager().findViewByPosition(VideoListPlayActivity.this.currentIndex).findViewById(R.id.ll_bottom_view).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the player is prepared. The switch is selected while playing.
     */
    private void togglePlay() {
        if (VideoPlayManager.getInstance().isPrepared()) {
            if (VideoPlayManager.getInstance().isPlaying()) {
                VideoPlayManager.getInstance().pause();
                playSwitch.setSelected(false);
            } else {
                VideoPlayManager.getInstance().resume();
                playSwitch.setSelected(true);
            }
        }
    }

    /**
     * The preference is saved before it is applied, so onResume and a later initViews restore it.
     * The voice switch is selected when sound is on.
     */
    private void toggleMute() {
        if (PlayerManager.getInstance().isNeedMute()) {
            GameDataStore.putBoolean("video_need_mute", false);
            PlayerManager.getInstance().setNeedMute(false);
            voiceSwitch.setSelected(true);
            return;
        }
        GameDataStore.putBoolean("video_need_mute", true);
        PlayerManager.getInstance().setNeedMute(true);
        voiceSwitch.setSelected(false);
    }
    /**
     * isUp is the like state last sent, or taken as the server state. isUpTmp, topicIdTmp and
     * gameAliasTmp describe the pending delayed action, and disposable is its timer.
     */
    private boolean isUp, isUpTmp;
    private Disposable disposable;
    private String topicIdTmp;
    private String gameAliasTmp;

    /**
     * Flips the like on screen at once and sends it after 3 seconds. A pending action from an
     * earlier tap is first sent immediately with a delay of 0.
     */
    private void toggleLike() {
        // With no network the tap is ignored without a message.
        if (!NetworkUtil.isNetworkAvailable(this)) {

            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
        } else {
            // For example, like then unlike within 3 seconds: the second tap sends the like now,
            // then schedules the unlike for 3 seconds later.
            if (!TextUtils.isEmpty(this.topicIdTmp)) {
                scheduleUpAction(this.topicIdTmp, this.gameAliasTmp, this.isUpTmp, 0);
            }
            if (videoList.get(currentIndex).isIs_up()) {
                // Records the state before this tap as the baseline. scheduleUpAction then only
                // sends if the new state differs.
                isUp = videoList.get(currentIndex).isIs_up();
                videoList.get(currentIndex).setIs_up(false);
                // good_count is kept as a string. An empty count is taken as 0. Integer.valueOf
                // throws NumberFormatException on a non-numeric count, and by then is_up has
                // already been flipped.
                videoList.get(currentIndex).setGood_count("" + ((TextUtils.isEmpty(videoList.get(currentIndex).getGood_count()) ? 0 : Integer.valueOf(videoList.get(currentIndex).getGood_count())) - 1));
                // The page on screen is updated directly rather than through the adapter.
                View view = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                ImageView imgZan = view.findViewById(R.id.img_zan);
                TextView tvZanNum = view.findViewById(R.id.tv_zan_num);
                imgZan.setSelected(false);
                tvZanNum.setText(videoList.get(currentIndex).getGood_count());
                // The delay of 3 seconds gives the user time before the request goes out.
                scheduleUpAction(videoList.get(currentIndex).getId(), videoList.get(currentIndex).getGame_alias(), false, 3);
            } else {
                isUp = videoList.get(currentIndex).isIs_up();
                videoList.get(currentIndex).setIs_up(true);
                // Same count handling as the unlike branch, adding one instead. An empty count
                // becomes "1".
                videoList.get(currentIndex).setGood_count("" + ((TextUtils.isEmpty(videoList.get(currentIndex).getGood_count()) ? 0 : Integer.valueOf(videoList.get(currentIndex).getGood_count())) + 1));
                View view = recyclerView.getLayoutManager().findViewByPosition(currentIndex);
                ImageView imgZan = view.findViewById(R.id.img_zan);
                TextView tvZanNum = view.findViewById(R.id.tv_zan_num);
                imgZan.setSelected(true);
                tvZanNum.setText(videoList.get(currentIndex).getGood_count());
                scheduleUpAction(videoList.get(currentIndex).getId(), videoList.get(currentIndex).getGame_alias(), true, 3);
            }
        }
    }

    /**
     * Opens the profile of the list owner from the intent, not of the current video's author.
     */
    private void openUserProfile() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", this.userId);
        RouterUtil.openUserHome(this, bundle);
    }

    private ShareContent shareContent;

    /**
     * Reuses one ShareContent. The bitmap and image URL are cleared first so values from the
     * previous video do not carry over.
     */
    private void fillShareContent(VideoListBean.VideoBean videoBean) {
        if (this.shareContent == null) {
            this.shareContent = new ShareContent();
        }
        this.shareContent.setShareType("share_webpage");
        this.shareContent.setTitle(videoBean.getContent());
        // The text names the current video's author.
        this.shareContent.setText("来自乐玩社" + videoBean.getUser_name() + "的一条动态");
        this.shareContent.setSiteUrl(videoBean.getShare_url());
        this.shareContent.setUrl(videoBean.getShare_url());
        this.shareContent.setTitleUrl(videoBean.getShare_url());
        this.shareContent.setSite(videoBean.getContent());
        this.shareContent.setData((Bitmap) null);
        this.shareContent.setImageUrl(null);
        List<VideoListBean.ResourceBean> resourceList = videoBean.getResource_list();
        // When there is no resource, the first resource is null, or it has no thumbnail URL, the
        // launcher icon bitmap is shared instead.
        if (resourceList == null || resourceList.isEmpty()) {
            this.shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            return;
        }
        VideoListBean.ResourceBean resource = resourceList.get(0);
        if (resource == null) {
            this.shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            return;
        }
        String imageUrl = resource.getThumbnail_image_url();
        if (TextUtils.isEmpty(imageUrl)) {
            this.shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            return;
        }
        this.shareContent.setImageUrl(imageUrl);
    }

    /**
     * Sends an unlike and ignores both result and error. Being in compositeDisposable, it is
     * cancelled by onDestroy.
     */
    private void cancelUpAction(String topicId, String alias) {
        this.compositeDisposable.add(MomentsNetModel.INSTANCE.cancelUpAction(topicId, "0", "0", alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    // Sends the like state after a delay in seconds, or at once when the delay is not positive
    private void scheduleUpAction(String topicId, String alias, boolean isUp, int time) {
        // Without a login nothing is sent or stored.
        if (!AccountManager.getInstance().isLogin()) {

            return;
        }
        // Disposing the previous timer keeps at most one delayed action pending.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        if (time <= 0) {
            // Inside this method isUp is the parameter, and the field is reached through this. No
            // request goes out when the wanted state equals the last one sent.
            if (isUp == this.isUp) {
                return;
            }
            if (isUp) {
                addUpAction(topicId, alias);
            } else {
                cancelUpAction(topicId, alias);
            }
            // After sending, the new state becomes the baseline and the pending fields are
            // cleared, so toggleLike and onPause find nothing left to flush.
            this.isUp = isUp;
            this.topicIdTmp = null;
            this.gameAliasTmp = null;
            return;
        }
        // Stored so that the next toggleLike or onPause can send this action early.
        this.isUpTmp = isUp;
        this.topicIdTmp = topicId;
        this.gameAliasTmp = alias;
        // The timer waits on an io thread, and its result is handled on the main thread where the
        // fields are read.
        this.disposable =
                Observable.timer((long) time, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The same check as the immediate path runs when the timer fires.
                                // The state may already match because an earlier flush sent it.
                                if (isUp == VideoListPlayActivity.this.isUp) {
                                    return;
                                }
                                if (isUp) {
                                    addUpAction(topicId, alias);
                                } else {
                                    cancelUpAction(topicId, alias);
                                }
                                VideoListPlayActivity.this.isUp = isUp;
                                VideoListPlayActivity.this.topicIdTmp = null;
                                VideoListPlayActivity.this.gameAliasTmp = null;
                                VideoListPlayActivity.this.disposable.dispose();
                            }
                        }, new Consumer<Throwable>() {
                            // The error path does the same as the success path, so the action is
                            // still sent if the timer errors.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (isUp == VideoListPlayActivity.this.isUp) {
                                    return;
                                }
                                if (isUp) {
                                    addUpAction(topicId, alias);
                                } else {
                                    cancelUpAction(topicId, alias);
                                }
                                VideoListPlayActivity.this.isUp = isUp;
                                VideoListPlayActivity.this.topicIdTmp = null;
                                VideoListPlayActivity.this.gameAliasTmp = null;
                                VideoListPlayActivity.this.disposable.dispose();
                            }
                        });
    }

    /**
     * Sends a like and ignores the outcome. There is no observeOn because both handlers are empty.
     */
    private void addUpAction(String topicId, String alias) {
        this.compositeDisposable.add(MomentsNetModel.INSTANCE.addUpAction(topicId, "0", "0", alias)
                .subscribeOn(Schedulers.io())
                .subscribe((Consumer<Result<Boolean>>) result -> {
                }, throwable -> {
                }));
    }

    /**
     * Passes the current video's id and game alias, and whether the detail page should open the
     * keyboard.
     */
    private void openTopicDetail(boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", this.videoList.get(this.currentIndex).getId());
        bundle.putString("game_alias", this.videoList.get(this.currentIndex).getGame_alias());
        bundle.putBoolean("show_keyboard", showKeyboard);
        RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
    }

    /**
     * Deletes the video on screen, and the event carries its id. The activity finishes only when
     * success is reported. Errors show a toast.
     */
    private void deleteTopic() {
        // The id is read before the request so the event names the video that was on screen when
        // deletion was confirmed.
        final String deleteId = videoList.get(currentIndex).getId();
        this.compositeDisposable
                .add(MomentsNetModel.INSTANCE.deleteTopic(deleteId, videoList.get(currentIndex).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> result) throws Exception {
                                // A false success closes nothing and shows no toast. RxJava routes
                                // a null data result, which throws here, to the error handler.
                                if (result.getData().isIs_success()) {
                                    DeleteTopicEvent deleteTopicEvent = new DeleteTopicEvent();
                                    deleteTopicEvent.setTopicId(deleteId);
                                    EventBus.getDefault().post(deleteTopicEvent);
                                    finish();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable th) throws Exception {
                                ToastUtil.show(VideoListPlayActivity.this, "删除失败");
                            }
                        }));
    }

    // Moves the shared player view into the current page and starts its video
    private void playSelectedVideo() {
        // Posting lets pending layout, from scrollToPosition or an adapter change, finish first,
        // so findViewByPosition returns the page.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                currentItemView = layoutManager.findViewByPosition(currentIndex);
                FrameLayout videoPlayer = currentItemView.findViewById(R.id.video_view);

                // The overlay's parent is the previous page's video frame. The second child of
                // that frame's parent is made visible again before the overlay is detached,
                // because a view can have only one parent.
                if (pageView.getParent() != null && pageView.getParent() instanceof ViewGroup) {
                    try {
                        ((ViewGroup) pageView.getParent().getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((ViewGroup) pageView.getParent()).removeView(pageView);
                }

                // The time views and bar reset before the new video reports progress.
                totalTimeView.setText("00:00");
                currentTimeView.setText("00:00");
                progressBar.setProgress(0);
                // Records which page now holds the overlay.
                playingIndex = currentIndex;
                videoPlayer.addView(pageView);
                pageView.setVisibility(View.VISIBLE);
                // The tap layer stays hidden until the player reports it is prepared.
                hideFlagView.setVisibility(View.GONE);
                RelativeLayout cover = currentItemView.findViewById(R.id.rl_cover);
                cover.setVisibility(View.GONE);
                if (videoList.get(currentIndex).getResource_list() != null && videoList.get(currentIndex).getResource_list().size() > 0) {
                    try {
                        // When the player already has this video's URL and the device is on Wi-Fi,
                        // the tap layer is shown right away.
                        if (!TextUtils.isEmpty(VideoPlayManager.getInstance().getCurrentUrl()) && VideoPlayManager.getInstance().getCurrentUrl().equals(videoList.get(currentIndex).getResource_list().get(0).getVideo_url()) && NetworkUtil.isWifi(BaseApplication.appContext)) {
                            hideFlagView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Always plays the first resource. With no resources the overlay is still
                    // moved but nothing plays.
                    VideoPlayManager.getInstance().play(videoList.get(currentIndex).getResource_list().get(0).getVideo_url());
                }
            }
        });
    }
    /**
     * Fetches videos newer than the last item by passing its id with the "after" mode. Results are
     * appended, and an empty or missing answer marks the end reached.
     */
    private void loadMoreAfter() {
        if(!this.loadingAfter) {
            this.loadingAfter = true;
            this.compositeDisposable.add(MomentsNetModel.INSTANCE.getVideoList(this.gameAlias, this.gameTagId, this.videoList.get(this.videoList.size() - 1).getId(), "after", this.userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<VideoListBean>>() {
                @Override
                public void accept(Result<VideoListBean> result) throws Exception {
                    List<VideoListBean.VideoBean> after;
                    if(result.getData() != null && (after = result.getData().getAfter()) != null && after.size() != 0) {
                        videoList.addAll(after);
                        // A full rebind; the items already shown keep their positions because new
                        // ones go at the end.
                        adapter.notifyDataSetChanged();
                    } else {
                        reachedEnd = true;
                    }

                    // Cleared on both outcomes so the next time the last page is reached another
                    // fetch can start.
                    loadingAfter = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable th) throws Exception {
                    loadingAfter = false;
                }
            }));
        }

    }

    /**
     * Fetches videos older than the first item by passing its id with the "before" mode, and
     * inserts them at the front.
     */
    private void loadMoreBefore() {
        if(!this.loadingBefore) {
            this.loadingBefore = true;
            this.compositeDisposable.add(MomentsNetModel.INSTANCE.getVideoList(this.gameAlias, this.gameTagId, this.videoList.get(0).getId(), "before", this.userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<VideoListBean>>() {
                @Override
                public void accept(Result<VideoListBean> result) throws Exception {
                    if(result.getData() != null) {
                        List<VideoListBean.VideoBean> before = result.getData().getBefore();
                        if(before != null && before.size() != 0) {
                            videoList.addAll(0, before);
                            // Shifts the index so it still names the same video. For example, on
                            // page 0 with 4 older items returned, currentIndex becomes 4.
                            currentIndex = before.size() + currentIndex;
                            // Reports only the inserted range rather than rebinding the whole
                            // list.
                            adapter.notifyItemRangeInserted(0, before.size());
                        } else {
                            // An empty or missing "before" part marks the start reached, so no
                            // more fetches are made upward.
                            reachedStart = true;
                        }
                    } else {
                        reachedStart = true;
                    }

                    loadingBefore = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable th) throws Exception {
                    loadingBefore = false;
                }
            }));
        }

    }

    /**
     * Reads the launch extras, then compares the owner id with the logged-in id. String.valueOf
     * turns a null owner id into "null", so the comparison never calls equals on null.
     */
    private void readIntentExtras() {
        if(this.getIntent() != null) {
            this.topicId = this.getIntent().getStringExtra("topic_id");
            this.userId = this.getIntent().getStringExtra("user_id");
            this.userName = this.getIntent().getStringExtra("user_name");
            this.avatarUrl = this.getIntent().getStringExtra("avatar_url");
            this.gameAlias = this.getIntent().getStringExtra("game_alias");
            this.gameTagId = this.getIntent().getStringExtra("game_tag_id");
            this.isOwnTopic = String.valueOf(this.userId).equals(AccountManager.getInstance().getUserId());
        }

    }

    /**
     * Always false for this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    // A horizontal swipe while playing seeks relative to the progress at touch-down
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        switch(motionEvent.getAction()) {
            // The start position and the progress percent are recorded here for the swipe and tap
            // checks.
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = motionEvent.getX();
                this.touchDownY = motionEvent.getY();
                // Taken from the seek bar, which the progress listener draws as 100 above 94.
                this.startProgress = this.progressBar.getProgress();
                break;
            // toggleControls also reads this position to tell a tap from a swipe.
            case MotionEvent.ACTION_UP:
                this.touchUpX = motionEvent.getX();
                this.touchUpY = motionEvent.getY();

                try {
                    float cut = this.touchUpX - this.touchDownX;
                    // Seeks only while playing, and only when the horizontal move is larger than
                    // the vertical one, so vertical page swipes do not seek.
                    if(VideoPlayManager.getInstance().isPlaying() && Math.abs(cut) > Math.abs(this.touchUpY - this.touchDownY)) {
                        float targetProgress;
                        float videoLength;
                        if(cut < 0.0F) {
                            // A left swipe subtracts. Reaching 0% or below seeks to the start.
                            targetProgress = this.startProgress - Math.abs(cut) * 100.0F / (float)this.screenWidth;
                            if(targetProgress <= 0.0F) {
                                VideoPlayManager.getInstance().seekTo(0);
                                return true;
                            }

                            // A non-numeric or missing length throws here and is caught below, so
                            // no seek happens.
                            videoLength = Float.parseFloat(this.videoList.get(this.currentIndex).getResource_list().get(0).getVideo_length());
                            VideoPlayManager.getInstance().seekTo((int)(videoLength * targetProgress / 100.0F));
                        } else {
                            videoLength = Float.parseFloat(this.videoList.get(this.currentIndex).getResource_list().get(0).getVideo_length());
                            targetProgress = this.startProgress + Math.abs(cut) * 100.0F / (float)this.screenWidth;
                            float targetPosition = videoLength * targetProgress / 100.0F;
                            // Reaching 100% or above seeks to the full length instead of the
                            // scaled position.
                            if(targetProgress >= 100.0F) {
                                VideoPlayManager.getInstance().seekTo((int)videoLength);
                                return true;
                            }

                            VideoPlayManager.getInstance().seekTo((int)targetPosition);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the seek path is printed and the event still counts as
                    // handled.
                    e.printStackTrace();
                }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the slide-out animation below replaces the default
        // transition.
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Seek bar progress at touch-down, the base for the swipe seek.
     */
    private int startProgress;

    /**
     * The order matters: the extras feed initViews, and initViews creates the adapter, the list
     * and compositeDisposable that loadVideoList uses.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.moments_activity_video_list_play);
        Runtime.getRuntime().gc();
        this.readIntentExtras();
        this.initViews();
        this.loadVideoList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Cancels every request and action still held in compositeDisposable.
        this.compositeDisposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and sound is forced off while the screen is not in front.
        VideoPlayManager.getInstance().pause();
        PlayerManager.getInstance().setNeedMute(true);
        // Sends any pending like change now instead of waiting for its timer.
        this.scheduleUpAction(this.topicIdTmp, this.gameAliasTmp, this.isUpTmp, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing to resume before the first successful load.
        if(this.hasLoaded) {
            // Restores the stored preference that onPause overrode. A missing key means not
            // muted, the same default that initViews uses.
            PlayerManager.getInstance().setNeedMute(GameDataStore.getBoolean("video_need_mute", false));
            // When the overlay's container has no child, the player is attached again and the
            // current video plays from the start; otherwise playback resumes.
            if(this.videoContent != null && this.videoContent.getChildCount() <= 0) {
                VideoPlayManager.getInstance().attachPlayer(this.videoContent);
                VideoPlayManager.getInstance().play(this.videoList.get(this.currentIndex).getResource_list().get(0).getVideo_url());
            } else {
                VideoPlayManager.getInstance().resume();
            }
        }

    }

    /**
     * The left button confirms. With no network the dialog just closes and nothing is deleted.
     */
    public void showDeleteDialog() {
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除这条动态吗？");
        dialog.setLeftButtonMessage("确定删除");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkUtil.isNetworkAvailable(VideoListPlayActivity.this)) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    deleteTopic();
                }

            }
        });
        dialog.showStyleDialog(this);
    }


    /**
     * One page per video. Binding fills the text, the collect and like states and the counts, and
     * sizes the cover to the video's shape.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int index) {
            try {
                VideoListBean.VideoBean videoBean = videoList.get(index);
                viewHolder.contentText.setText(videoBean.getContent());
                viewHolder.collectIcon.setSelected(videoBean.isIs_fav());
                viewHolder.zanIcon.setSelected(videoBean.isIs_up());
                // An empty count is shown as it is, and a numeric one is formatted. A non-numeric
                // count throws, and the catch below skips the rest of the binding for that page.
                if (TextUtils.isEmpty(videoBean.getGood_count())) {
                    viewHolder.zanCountView.setText(videoBean.getGood_count());
                } else {
                    int zanCount = Integer.valueOf(videoBean.getGood_count());
                    viewHolder.zanCountView.setText(NumberFormatUtil.format(zanCount));
                }
                if (TextUtils.isEmpty(videoBean.getComment_count())) {
                    viewHolder.commentCountView.setText(videoBean.getComment_count());
                } else {
                    int commentCount = Integer.valueOf(videoBean.getComment_count());
                    viewHolder.commentCountView.setText(NumberFormatUtil.format(commentCount));
                }

                if (videoBean.getResource_list() != null && videoBean.getResource_list().size() > 0) {
                    VideoListBean.ResourceBean resourceBean = videoBean.getResource_list().get(0);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.coverLayout.getLayoutParams();
                    // A portrait cover fills the height and scales its width by screen height. For
                    // example, 720x1280 on a 1920 px high screen gives width 1080. A landscape or
                    // square cover fills the width, so 1280x720 on a 1080 px wide screen gives
                    // height 607 by integer division.
                    if (resourceBean.getImage_height() > resourceBean.getImage_width()) {
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        // A zero dimension leaves the scaled side as it was in the layout, which
                        // avoids division by zero.
                        if (resourceBean.getImage_height() != 0) {
                            layoutParams.width = resourceBean.getImage_width() * DensityUtil2.getScreenHeight(VideoListPlayActivity.this) / resourceBean.getImage_height();
                        }
                    } else {
                        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        if (resourceBean.getImage_width() != 0) {
                            layoutParams.height = resourceBean.getImage_height() * DensityUtil2.getScreenWidth(VideoListPlayActivity.this) / resourceBean.getImage_width();
                        }
                    }
                    viewHolder.coverLayout.setLayoutParams(layoutParams);
                    Glide.with(VideoListPlayActivity.this).load(resourceBean.getImage_url()).into(viewHolder.coverImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, then the content frame gets the measured list size so
            // each page fills the list. Those sizes are set, because the adapter is attached only
            // after layout.
            View view = View.inflate(viewGroup.getContext(), R.layout.moments_fragment_video_play, null);
            FrameLayout frameLayout = view.findViewById(R.id.fl_content);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = recyclerHeight;
            layoutParams.width = recyclerWidth;
            frameLayout.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        }

        /**
         * Holds one page's views and attaches the shared item click listener to its collect,
         * share, like, comment, text and stop views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout coverLayout;
            private ImageView coverImage, stopButton;
            private TextView contentText;
            private LinearLayout collectLayout, shareLayout, zanLayout, commentLayout;
            private ImageView collectIcon, zanIcon;
            private TextView zanCountView, commentCountView;

            public ViewHolder(final View view) {
                super(view);
                coverLayout = view.findViewById(R.id.rl_cover);
                coverImage = view.findViewById(R.id.img_cover);
                stopButton = view.findViewById(R.id.img_video_stop);
                RelativeLayout bottomView = view.findViewById(R.id.ll_bottom_view);
                contentText = view.findViewById(R.id.tv_text);
                collectLayout = view.findViewById(R.id.ll_collect);
                shareLayout = view.findViewById(R.id.ll_share);
                zanLayout = view.findViewById(R.id.ll_zan);
                commentLayout = view.findViewById(R.id.ll_pl);
                collectIcon = view.findViewById(R.id.img_collect);
                zanIcon = view.findViewById(R.id.img_zan);
                zanCountView = view.findViewById(R.id.tv_zan_num);
                commentCountView = view.findViewById(R.id.tv_pl_num);
                collectLayout.setOnClickListener(itemClickListener);
                shareLayout.setOnClickListener(itemClickListener);
                zanLayout.setOnClickListener(itemClickListener);
                commentLayout.setOnClickListener(itemClickListener);
                contentText.setOnClickListener(itemClickListener);
                stopButton.setOnClickListener(itemClickListener);
            }
        }
    }
}
