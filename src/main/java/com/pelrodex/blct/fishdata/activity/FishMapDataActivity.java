/*
 * Shows a live fishing data screen with a headline index, player counts per group, a forecast
 * message and a time chart, and lets the user share a screenshot of it. Loading runs in two
 * chained requests: loadFishingStatus fetches the status, and only on success calls
 * loadFishingTotals, which then fills every view through updateStatusViews. Both requests are
 * tracked in one CompositeDisposable that onDestroy disposes. Sharing swaps the visible layouts,
 * captures containerLayout as a bitmap after the next layout pass, previews it in a PhotoView and
 * hands it to ShareManager2 through the ShareCallback when a platform icon is tapped.
 */
package com.pelrodex.blct.fishdata.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.next.base.FastOriginalActivity;
import com.evvenix.next.entity.FishingStatus;
import com.evvenix.next.entity.FishingTotals;
import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.view.FishMapView;
import com.pelrodex.view.status.LoadStatusController;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class FishMapDataActivity extends FastOriginalActivity {
    private TextView graphHolderText;
    private TextView menuText;
    private TextView mainValueText;
    private TextView refreshText;
    private TextView descriptionText;
    private TextView onlineChinaText;
    private TextView onlineForeignText;
    private TextView offlineChinaText;
    private TextView offlineForeignText;
    private TextView shieldedChinaText;
    private TextView shieldedForeignText;
    private TextView attackableChinaText;
    private TextView attackableForeignText;
    private NestedScrollView mainScrollView;
    private ConstraintLayout shareMsgLayout;
    private ConstraintLayout hotDataLayout;
    private ConstraintLayout containerLayout;
    private ConstraintLayout sharePanel;
    private LoadingDialog loadingDialog;
    private FishMapView fishMapView;
    private ImageView backButton;
    private ImageView mainValueIcon;
    private ImageView refreshIcon;
    private ImageView onlineChinaIcon;
    private ImageView offlineChinaIcon;
    private ImageView shieldedChinaIcon;
    private ImageView onlineForeignIcon;
    private ImageView offlineForeignIcon;
    private ImageView shieldedForeignIcon;
    private LinearLayout refreshLayout;
    private LinearLayout shareButton;
    private PhotoView photoView;
    private ImageView logoImage;
    private ImageView wechatShareIcon;
    private ImageView circleShareIcon;
    private ImageView qqShareIcon;
    private ImageView qqZoneShareIcon;
    private ImageView weiboShareIcon;
    private ImageView downloadShareIcon;
    private ImageView attackableChinaIcon;
    private ImageView attackableForeignIcon;

    /**
     * One listener for all the share icons; it tells them apart by view id.
     */
    private View.OnClickListener shareClickListener;
    /**
     * Feeds share content to ShareManager2 and reacts to its start, success, cancel and error
     * events.
     */
    private ShareCallback shareListener;
    /**
     * Created on the first setRefreshing call and reused afterwards; onDestroy cancels it so an
     * endless rotation does not outlive the screen.
     */
    private ObjectAnimator refreshAnimator;

    /**
     * Chart data from the second request; it may stay null, and then updateGraphVisibility shows
     * the placeholder text instead of the chart.
     */
    private FishingTotals fishingTotals;
    /**
     * Status data from the first request; updateStatusViews reads every headline and player figure
     * from it.
     */
    private FishingStatus fishingStatus;
    /**
     * Tracks whether the share panel is open, so onKeyUp can close the panel on back instead of
     * leaving the screen.
     */
    private boolean sharePanelShown = false;
    /**
     * Screenshot made each time the share panel opens; getShareContent sends the latest one to
     * every platform.
     */
    private Bitmap shareBitmap;
    private CompositeDisposable compositeDisposable;
    /**
     * Built lazily by initTitleBar on the first share tap, so screens that never share never
     * create it.
     */
    private ShareManager2 shareHelper;
    /**
     * Switches mainScrollView between the loading, content, failed and network error states; its
     * retry action restarts the whole two-step load.
     */
    private LoadStatusController stateView;

    @Override
    protected Integer getLayoutId() {
        return R.layout.blct_activity_fish_map_data;
    }

    @Override
    protected void initView(@Nullable Bundle bundle) {
        loadingDialog = new LoadingDialog(FishMapDataActivity.this);
        compositeDisposable = new CompositeDisposable();
        stateView = new LoadStatusController(mainScrollView);
        stateView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFishingStatus();
            }
        });

        // Tapping the preview image closes the share panel, the same as pressing back.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                setSharePanelVisible(false);
            }
        });
        shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                PlatformDetailBean mPlatformDetailBean = null;
                // Each known icon id becomes a PlatformDetailBean carrying only a platform name;
                // ShareManager2 picks the target from that name.
                if (id == R.id.ivShareWechat) { //分享微信
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("微信");
                } else if (id == R.id.ivShareCircle) { //分享朋友圈
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("朋友圈");
                } else if (id == R.id.ivShareQQ) { //分享QQ
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("QQ");
                }
                else if (id == R.id.ivShareQQZone) { //分享QQ空间
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("QQ空间");
                }else if (id == R.id.ivShareWeibo) {    // 分享微博
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("微博");
                } else if (id == R.id.ivShareDownLoad) {
                    mPlatformDetailBean = new PlatformDetailBean();
                    mPlatformDetailBean.setNameCh("保存图片");
                } else {
                    // Any other view id exits here, so shareHelper is never called with a null
                    // bean.
                    return;
                }

                // shareHelper must exist before onItemClick; initTitleBar creates it once and
                // attaches shareListener.
                initTitleBar();
                shareHelper.onItemClick(mPlatformDetailBean);
            }
        };
        wechatShareIcon.setOnClickListener(shareClickListener);
        circleShareIcon.setOnClickListener(shareClickListener);
        qqShareIcon.setOnClickListener(shareClickListener);
        qqZoneShareIcon.setOnClickListener(shareClickListener);
        weiboShareIcon.setOnClickListener(shareClickListener);
        downloadShareIcon.setOnClickListener(shareClickListener);

        shareListener = new ShareCallback() {
            @Override
            public void onShareStart(String platform) {
                // The dialog shown here is closed by the success, cancel or error callback, or by
                // onResume when the screen comes back to the front.
                if (loadingDialog != null) loadingDialog.show();
            }

            @Override
            public void onLoginSuccess(String platform, int errCode, ThirdLoginBean thirdLoginBean) {
                // Reports success, closes the dialog and collapses the share panel back to the
                // data view.
                ToastUtil.show(activity, "分享成功");
                if (loadingDialog != null) loadingDialog.dismiss();
                setSharePanelVisible(false);
            }

            @Override
            public ShareContent getShareContent(String platform) {
                ShareContent shareContent = new ShareContent();
                shareContent.setShareType("share_image");
                shareContent.setData(shareBitmap);
                if ("微博".equals(platform)) {
                    shareContent.setUrl("https://www.gamehub.example/index-blzz.html");
                    shareContent.setTitle("查看部落冲突鱼情实时数据，还有海量阵型任你复制");
                }
                return shareContent;
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                HashMap<String, String> map = new HashMap<>();
                map.put("params[game_alias]", AppUtil.getGameAlias());
                map.put("params[business]", "blzz_fishing");
                map.put("params[id]", "");
                map.put("params[sub_business]", "");
                return map;
            }

            @Override
            public void onCancel(String platform, int errCode) {
                // A cancel only closes the dialog and keeps the share panel open so the user can
                // pick another platform.
                IconWarmer.init(activity);
                if (loadingDialog != null) loadingDialog.dismiss();
            }

            @Override
            public void onError(String platform, int errCode, Throwable e) {
                // An error shows a failure toast but keeps the panel open.
                ToastUtil.show(activity, "分享失败");
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        };

        // The loading state is shown before the first request starts, so the user never sees the
        // empty layout.
        stateView.showLoading();
        loadFishingStatus();
    }

    @Override
    protected void initData() {
        // Finds every view this screen uses and registers the activity as the click handler for
        // back, menu, refresh and share; onViewClicked tells these apart by id.
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        TextView titleText = findViewById(R.id.tvTitle);

        graphHolderText = findViewById(R.id.graphHolder);

        menuText = findViewById(R.id.tvMenu);
        menuText.setOnClickListener(this);

        ConstraintLayout titleBar = findViewById(R.id.titleBar);
        mainValueText = findViewById(R.id.tvMainValue);
        mainValueIcon = findViewById(R.id.ivMainValue);
        logoImage = findViewById(R.id.ivLogo);
        refreshText = findViewById(R.id.tvRefresh);
        refreshIcon = findViewById(R.id.ivRefresh);
        refreshLayout = findViewById(R.id.layoutRefresh);
        refreshLayout.setOnClickListener(this);
        descriptionText = findViewById(R.id.tvDescription);
        LinearLayout dataTitles = findViewById(R.id.layoutlabel);
        onlineChinaText = findViewById(R.id.tvGamerOnChina);
        onlineChinaIcon = findViewById(R.id.ivGamerOnChina);
        onlineForeignText = findViewById(R.id.tvGamerOnForeign);
        onlineForeignIcon = findViewById(R.id.ivGamerOnForeign);
        LinearLayout chinaOnlineLayout = findViewById(R.id.layoutGamerOn);
        offlineChinaText = findViewById(R.id.tvGamerOffChina);
        offlineChinaIcon = findViewById(R.id.ivGamerOffChina);
        offlineForeignText = findViewById(R.id.tvGamerOffForeign);
        offlineForeignIcon = findViewById(R.id.ivGamerOffForeign);
        LinearLayout chinaOfflineLayout = findViewById(R.id.layoutGamerOff);
        shieldedChinaText = findViewById(R.id.tvGamerShieldedChina);
        shieldedChinaIcon = findViewById(R.id.ivGamerShieldedChina);
        shieldedForeignText = findViewById(R.id.tvGamerShieldedForeign);
        shieldedForeignIcon = findViewById(R.id.ivGamerShieldedForeign);
        LinearLayout chinaShieldedLayout = findViewById(R.id.layoutGamerShielded);
        attackableChinaText = findViewById(R.id.tvGamerAttackableChina);
        attackableChinaIcon = findViewById(R.id.ivGamerAttackableChina);
        attackableForeignText = findViewById(R.id.tvGamerAttackableForeign);
        attackableForeignIcon = findViewById(R.id.ivGamerAttackableForeign);
        LinearLayout chinaAttackableLayout = findViewById(R.id.layoutGamerAttackable);
        mainScrollView = findViewById(R.id.layoutMain);
        shareMsgLayout = findViewById(R.id.layoutShareMsg);
        hotDataLayout = findViewById(R.id.layoutHotData);
        shareButton = findViewById(R.id.layoutShareBtn);
        shareButton.setOnClickListener(this);
        containerLayout = findViewById(R.id.layoutContainer);
        photoView = findViewById(R.id.ivPhotoView);
        // A minimum scale of 0.85 lets the preview shrink below full size; setSharePanelVisible
        // sets exactly this scale once the screenshot loads.
        photoView.setMinimumScale(0.85f);
        sharePanel = findViewById(R.id.layouSharetPanel);

        fishMapView = findViewById(R.id.graph);

        wechatShareIcon = findViewById(R.id.ivShareWechat);
        circleShareIcon = findViewById(R.id.ivShareCircle);
        qqShareIcon = findViewById(R.id.ivShareQQ);
        qqZoneShareIcon = findViewById(R.id.ivShareQQZone);
        weiboShareIcon = findViewById(R.id.ivShareWeibo);
        downloadShareIcon = findViewById(R.id.ivShareDownLoad);
    }

    @Override
    protected void onViewClicked(View v, int vId) {
        // Routes the clicks registered in initData: back finishes, the menu opens the help dialog,
        // refresh reloads both requests, and share opens the panel.
        if (vId == R.id.ivBack) {
            ActivityUtil.finish(this);
        } else if (vId == R.id.tvMenu) {
            showDescriptionDialog();
        } else if (vId == R.id.layoutRefresh) {
            loadFishingStatus();
        } else if (vId == R.id.layoutShareBtn) {
            setSharePanelVisible(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the share panel is open, releasing back closes it and consumes the event;
        // otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && sharePanelShown) {
            setSharePanelVisible(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a loading dialog left open, for example one shown by onShareStart before another
        // app took focus.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending request callbacks from touching views after the activity is
        // gone.
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        if (refreshAnimator != null)
            refreshAnimator.cancel();
        super.onDestroy();
    }

    /**
     * Starts the refresh spinner and fetches the status on an IO thread, handling the result on
     * the main thread. A null result or null data stops the spinner and shows the failed state;
     * only a non-null status moves on to loadFishingTotals, which stops the spinner itself.
     */
    private void loadFishingStatus() {
        setRefreshing(true);

        compositeDisposable.add(BlctNetHelper.INSTANCE.getFishingStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<FishingStatus>>() {
                    @Override
                    public void accept(Result<FishingStatus> result) throws Exception {
                        if (result == null) {
                            stateView.showFailed();
                            setRefreshing(false);
                            return;
                        }

                        fishingStatus = result.getData();
                        if (fishingStatus == null) {
                            stateView.showFailed();
                            setRefreshing(false);
                            return;
                        }
                        loadFishingTotals();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setRefreshing(false);
                        // A ConnectException shows the network error state; any other error shows
                        // the generic failed state.
                        if (throwable instanceof ConnectException) {
                            stateView.showNetError();
                        } else
                            stateView.showFailed();
                    }
                }));
    }

    /**
     * Second step of the load, called only from loadFishingStatus after a status arrived. The
     * spinner stops as soon as any result or error comes back.
     */
    private void loadFishingTotals() {
        compositeDisposable.add(BlctNetHelper.INSTANCE.getFishingTotals()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<FishingTotals>>() {
                    @Override
                    public void accept(Result<FishingTotals> result) throws Exception {
                        setRefreshing(false);

                        if (result == null) {
                            stateView.showFailed();
                            return;
                        }

                        // A null fishingTotals is allowed here; updateGraphVisibility then hides
                        // the chart and shows the placeholder.
                        fishingTotals = result.getData();
                        if (fishingStatus == null) {
                            stateView.showFailed();
                            return;
                        }

                        // Any exception while filling the views, for example from an empty
                        // region_stats list, shows the error view instead of partial content.
                        try {
                            updateStatusViews();
                        } catch (Exception e) {
                            stateView.showFailed();
                            return;
                        }
                        // Content appears and the success toast shows only after every view has
                        // been filled without an exception.
                        stateView.showContent();
                        ToastUtil.show(activity, "数据更新成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setRefreshing(false);
                        if (throwable instanceof ConnectException) {
                            stateView.showNetError();
                        } else
                            stateView.showFailed();
                    }
                }));
    }

    /**
     * Trend arrow rule: a positive change shows the up icon; zero or a negative change shows the
     * down icon.
     */
    private void setTrendIcon(ImageView imageView, int trend) {
        if (trend > 0)
            imageView.setImageResource(R.drawable.blct_item_members_up);
        else
            imageView.setImageResource(R.drawable.blct_item_members_down);
    }

    /**
     * Fills the headline index, forecast text and eight counters from fishingStatus, then the
     * chart. Each call may throw on missing nested data; loadFishingTotals catches that and shows
     * the failed state.
     */
    private void updateStatusViews() {
        // 当前鱼情指数
        mainValueText.setText("当前鱼情指数 " + fishingStatus.getData().getLoot_index_string());
        setTrendIcon(mainValueIcon, fishingStatus.getData().getCurrent_loot().getTrend());

        // 预测消息
        descriptionText.setText(fishingStatus.getData().getForecast_messages());

        // Only the first region_stats entry is used; an empty list throws here, and the caller
        // turns that into the failed state.
        FishingStatus.DataBean.RegionStatsBean.ValueBean regionStatsBean = fishingStatus.getData().getRegion_stats().get(0).getValue();
        FishingStatus.DataBean.CurrentLootBean currentLootBean = fishingStatus.getData().getCurrent_loot();
        onlineChinaText.setText("" + regionStatsBean.getPlayers_online());
        setTrendIcon(onlineChinaIcon, regionStatsBean.getPlayers_online_change());
        // Offline is derived, not sent: total 1000 with 300 online shows 700.
        offlineChinaText.setText("" + (regionStatsBean.getTotal_players() - regionStatsBean.getPlayers_online()));
        // The offline arrow uses the negated online change: online change +5 becomes -5, so
        // offline shows the down arrow.
        setTrendIcon(offlineChinaIcon, -regionStatsBean.getPlayers_online_change());
        shieldedChinaText.setText("" + regionStatsBean.getShielded_players());
        setTrendIcon(shieldedChinaIcon, regionStatsBean.getShielded_players_change());
        attackableChinaText.setText("" + regionStatsBean.getAttackable_players());
        setTrendIcon(attackableChinaIcon, regionStatsBean.getAttackable_players_change());

        // The second column comes from current_loot rather than region_stats, using the same
        // online, offline, shielded and attackable formulas.
        onlineForeignText.setText("" + currentLootBean.getPlayers_online());
        setTrendIcon(onlineForeignIcon, currentLootBean.getPlayers_online_change());
        offlineForeignText.setText("" + (currentLootBean.getTotal_players() - currentLootBean.getPlayers_online()));
        setTrendIcon(offlineForeignIcon, -currentLootBean.getPlayers_online_change());
        shieldedForeignText.setText("" + currentLootBean.getShielded_players());
        setTrendIcon(shieldedForeignIcon, currentLootBean.getShielded_players_change());
        attackableForeignText.setText("" + currentLootBean.getAttackable_players());
        setTrendIcon(attackableForeignIcon, currentLootBean.getAttackable_players_change());

        updateGraphVisibility();
    }

    private void updateGraphVisibility() {
        // Null totals, null data, null timestamps or an empty timestamp list all hide the chart
        // and show the placeholder text.
        if (fishingTotals == null || fishingTotals.getData() == null
                || fishingTotals.getData().getDtStamps() == null
                || fishingTotals.getData().getDtStamps().size() == 0) {
            fishMapView.setVisibility(View.GONE);
            graphHolderText.setVisibility(View.VISIBLE);
        } else {
            fishMapView.setVisibility(View.VISIBLE);
            graphHolderText.setVisibility(View.GONE);

            // The chart gets new data only in this branch, so it is never handed a set with no
            // timestamps.
            fishMapView.setNewData(fishingTotals);
        }
    }

    /**
     * Rotates the refresh icon a full 360° every 2000 ms, linearly and without end, while
     * refreshing, and switches the label between "updating" and "update".
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshAnimator == null) {
            refreshAnimator =
                    ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f);
            refreshAnimator.setDuration(2000);
            refreshAnimator.setInterpolator(new LinearInterpolator());
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        if (refreshing) {
            refreshAnimator.start();
            refreshText.setText("更新中");
        } else {
            // end() jumps to the final 360° value, which looks the same as the start, so the icon
            // stops upright.
            refreshAnimator.end();
            refreshText.setText("更新");
        }
    }

    /**
     * Opening swaps the bottom of containerLayout from the live controls to the logo and share
     * message, so the screenshot shows branding instead of buttons. Closing restores those views
     * and clears the preview image.
     */
    private void setSharePanelVisible(boolean visible) {
        if (visible) {
            // The loading dialog covers the wait for the capture and is dismissed in setResource
            // once the preview has loaded.
            loadingDialog.show();
            logoImage.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            hotDataLayout.setVisibility(View.GONE);
            shareMsgLayout.setVisibility(View.VISIBLE);
            sharePanel.setVisibility(View.VISIBLE);
            sharePanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
            // Posting delays the capture until after the visibility changes above have been laid
            // out; capturing at once would record the old layout.
            sharePanel.post(new Runnable() {
                @Override
                public void run() {
                    // The screenshot is scaled to 0.7 of the view size to keep the bitmap smaller.
                    shareBitmap = ScreenshotUtils.captureViewScaled(containerLayout, 0.7f);
                    image.display.core.util.BitmapDisplayer.display(shareBitmap, photoView, null);
                    Glide.with(FishMapDataActivity.this).load(shareBitmap).into(new ImageViewTarget<Drawable>(photoView) {
                        @Override
                        protected void setResource(@Nullable Drawable drawable) {
                            loadingDialog.dismiss();
                            photoView.setImageDrawable(drawable);
                            photoView.setScale(0.85f);
                        }
                    });
                }
            });

            // The flag is set at once, before the posted capture runs, so back or a preview tap
            // can close the panel even while it is still loading.
            sharePanelShown = true;
        } else {
            logoImage.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            hotDataLayout.setVisibility(View.VISIBLE);
            shareMsgLayout.setVisibility(View.GONE);
            sharePanel.setVisibility(View.GONE);
            Animation outToRight = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
            outToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The preview bitmap is cleared only after the exit animation ends, so the
                    // panel keeps its image while it slides out.
                    photoView.setImageDrawable(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            sharePanel.startAnimation(outToRight);

            sharePanelShown = false;
        }
    }

    /**
     * Lazily creates shareHelper and attaches shareListener; later calls reuse the same instance.
     */
    private void initTitleBar() {
        if (shareHelper == null) {
            shareHelper = new ShareManager2(activity);
            shareHelper.setShareListener(shareListener);
        }
    }

    /**
     * Opens the static help dialog from the menu item; it explains the ten-point index, the three
     * chart rows and how often the data updates.
     */
    private void showDescriptionDialog() {
        AnzoUiDialog7Fragment dialog7 = new AnzoUiDialog7Fragment();
        dialog7.setTitleText("说明");
        dialog7.setContentMessage("1、鱼情指数表示当前游戏中总资源的情况，满分10分，越高表示当前游戏中总资源越多。\n" +
                "2、波形图横坐标表示时间，纵坐标从上到下第一栏为游戏中资源总量随时间的变化，第二栏为在线玩家总数，第三栏为拥有护盾的玩家总数，图中竖线表示当前时间的情况。\n" +
                "3、数据每5-10分钟更新一次，每次可展示当前时段前1小时和后11小时的预测数据\n" +
                "4.该数据仅为预测，由部落冲突预报(clashofclansforecaster.com)提供数据支持。");
        dialog7.setButtonText("知道了");
        dialog7.showStyleDialog(this);
    }
}
