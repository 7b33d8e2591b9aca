/*
 * Shows one player's profile card, with a header, a summary tab and an achievements tab, backed by
 * the PlayerTribeControl view model. onCreate reads the player tag from the intent, wires the
 * views, subscribes to the view model's status streams and starts the first load. Every UI change
 * follows a status update: the main status binds the header and builds the current tab, the
 * refresh status rebuilds both tabs, the unbind status closes the screen and the stray status
 * toggles the contact button. Sharing draws the header, the visible tab and a footer into one
 * bitmap on the main thread and passes it to the share sheet. A manual refresh is limited to once
 * every three minutes per player tag by a timestamp kept in GameDataStore.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;
import app.ucm.config.PermissionChecker;

import com.evvenix.net.exception.PageStatus;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.callback.PermissionCallback;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.entity.CardHeaderEntity;
import com.pelrodex.blct.card.fragment.CardAchievementFragment;
import com.pelrodex.blct.card.fragment.CardSummaryFragment;
import com.pelrodex.blct.tribe.entiy.PlayerStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.presenter.PlayerTribeControl;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribePlayerActivity extends BaseActivity {

    /**
     * The header block at the top of the card, which is also the first slice of the shared image.
     */
    private ConstraintLayout headerLayout;

    private TextView titleView;
    private TextView nickNameView;
    private TextView tagView;
    private TextView expValueView;
    private TextView thValueView;
    private TextView bhValueView;
    private TextView starValueView;
    private TextView tribeNameView;
    private TextView countryNameView;
    private TextView memberRankView;
    private TextView memberNameView;
    private TextView contactView;

    private ImageView untyingView;
    private ImageView refreshView;
    private ImageView shareView;
    private ImageView userView;

    private ImageView thImage;
    private ImageView bhImage;
    private ImageView tribeImage;
    private ImageView countryImage;

    private TextView dataTitleShow;
    private TextView dataTitleHide;

    private LoadStatusView statusView;

    private CardSummaryFragment summaryFragment;
    private CardAchievementFragment achievementFragment;

    /**
     * A footer that is only used as the last slice of the shared image, under the header and tab
     * content.
     */
    private View shareLayout;

    /**
     * Selects the visible tab: false shows the summary and true shows the achievements. It starts
     * false and is flipped by either tab title.
     */
    private boolean showAchievements;
    /**
     * True only when the intent's chess id is non-empty and equals the logged-in user's id. It
     * shows the unbind button and hides the user and contact buttons.
     */
    private boolean isOwnProfile;
    /**
     * Set only by a manual refresh and cleared by any final refresh status. It lets the COMPLETE
     * branch tell a manual refresh from one started in onActivityResult, which gets no toast and
     * saves no timestamp.
     */
    private boolean isRefreshing;

    private String playerTag;
    private String chessId;
    /**
     * The key in the "blct_game_data" store under which the time of the last successful manual
     * refresh of this player is kept.
     */
    private String cacheKey;

    /**
     * Filled by captureShareImage, handed out by getShareContent and recycled when the share ends
     * by success, cancel or error.
     */
    private Bitmap shareBitmap;

    /**
     * The activity-scoped view model. Every request goes through it, and its results come back
     * only through the observers registered in bindObservers.
     */
    private PlayerTribeControl playerTribeControl;

    private ShareManager2 shareManager;
    private ShareCallback shareListener;

    private LoadingDialog loadingDialog;

    /**
     * Holds the subscription of the latest share capture so onDestroy can cancel a capture that is
     * still pending.
     */
    private CompositeDisposable shareDisposables;

    private AnzoUiDialog1Fragment unbindDialog;

    /**
     * One listener for every clickable view, not only the tabs. It dispatches on the view id.
     */
    private View.OnClickListener tabClickListener;

    private View.OnClickListener retryClickListener;

    /**
     * Registers one observer per view-model stream, with this activity as the lifecycle owner, and
     * builds the share callback. It must run after playerTribeControl is assigned and before
     * loadData, so that no status update is missed.
     */
    private void bindObservers() {
        // 玩家部落详细信息
        playerTribeControl.mStatus.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {

                switch (pageStatus) {

                    case LOADING:
                        statusView.showLoading();
                        break;

                    case NO_DATA:
                        statusView.showEmpty();
                        break;

                    case API_ERROR:
                        statusView.showFailed();
                        break;

                    case NO_NET:
                        statusView.showNoNet();
                        break;

                    case COMPLETE:
                        // On the first successful load the header is filled, and showCurrentTab
                        // creates the current tab's fragment with the data that is now available.
                        statusView.clearViews();

                        PlayerTribeEntity entity = playerTribeControl.getTribeData();
                        bindHeaderData(entity);
                        showCurrentTab();

                        break;

                    default:
                        break;
                }

            }
        });

        // 解绑状态
        playerTribeControl.mUnbindStatus.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {

                // Only a final status matters here. A completed unbind closes the screen, and the
                // error cases show a toast and leave the profile open.
                switch (pageStatus) {

                    case NO_DATA: {
                        ToastUtil.show(TribePlayerActivity.this, "unbind failed");
                        break;
                    }

                    case API_ERROR: {
                        ToastUtil.show(TribePlayerActivity.this, playerTribeControl.getErrorMessage());
                        break;
                    }

                    case COMPLETE: {
                        finish();

                        break;
                    }

                    default:
                        break;

                }

            }
        });

        // 刷新数据状态
        playerTribeControl.mRefreshStatus.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {

                switch (pageStatus) {

                    // The refresh icon swaps to a loading image while the request runs, and every
                    // final status below swaps it back.
                    case LOADING:
                        refreshView.setImageResource(R.drawable.blct_refresh_black_loading);
                        break;

                    // Empty and no-network results end the refresh without a message, and they
                    // also leave the cooldown unchanged.
                    case NO_DATA:
                    case NO_NET:
                        refreshView.setImageResource(R.drawable.refresh_black);
                        isRefreshing = false;
                        break;

                    case API_ERROR:
                        refreshView.setImageResource(R.drawable.refresh_black);
                        isRefreshing = false;
                        ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.view_update_failed));
                        break;

                    case COMPLETE:
                        refreshView.setImageResource(R.drawable.refresh_black);

                        // 展示手动刷新成功
                        if (isRefreshing) {
                            ToastUtil.show(TribePlayerActivity.this, "已更新到我们可以获取的最新数据");
                            // The timestamp is saved only after a successful manual refresh, so a
                            // failed attempt can be retried at once.
                            saveRefreshTime();

                        }

                        isRefreshing = false;
                        PlayerTribeEntity entity = playerTribeControl.getTribeData();
                        bindHeaderData(entity);
                        // The tab fragments bind their data only when first added, so they are
                        // removed and showCurrentTab adds new ones with the refreshed data.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        if (summaryFragment != null) {
                            transaction.remove(summaryFragment);
                        }
                        if (achievementFragment != null) {
                            transaction.remove(achievementFragment);
                        }
                        transaction.commit();
                        summaryFragment = null;
                        achievementFragment = null;
                        showCurrentTab();

                        break;

                    default:
                        break;

                }

            }
        });

        // 玩家 stray 数据状态
        playerTribeControl.mStrayStatus.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // The contact button appears only on someone else's profile and only when the
                // stray request succeeded.
                contactView.setVisibility(!isOwnProfile && isSuccess ? View.VISIBLE : View.GONE);

                // If the summary fragment does not exist yet, the stray data is not lost:
                // showCurrentTab reads getStrayData when it first adds the fragment.
                if (summaryFragment == null) {
                    return;
                }

                PlayerStrayEntity entity = playerTribeControl.getStrayData();
                summaryFragment.setPlayerStray(entity);
            }
        });

        // 分享回调
        shareListener = new ShareCallback() {
            @Override
            public ShareContent getShareContent(String platform) {
                // Every platform gets the captured bitmap as an image share. The platform matched
                // below also gets a link and a title.
                ShareContent shareContent = new ShareContent();
                shareContent.setShareType("share_image");
                shareContent.setData(shareBitmap);

                if ("微博".equals(platform)) {
                    shareContent.setUrl("http://www.game-portal.example/index-blzz.html");
                    shareContent.setTitle("是冲杯大佬？还是捐兵慈善家？一键绑定即可知晓~");
                }

                return shareContent;
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // Fixed parameters for the share service: the app's game alias and a business key,
                // with the id and sub-business sent empty.
                Map<String, String> params = new HashMap<>();

                params.put("params[game_alias]", AppUtil.getGameAlias());
                params.put("params[business]", "user_game_card");
                params.put("params[id]", "");
                params.put("params[sub_business]", "");

                return params;
            }

            @Override
            public void onShareStart(String platform) {
            }

            @Override
            public void onLoginSuccess(String platform, int action, ThirdLoginBean data) {
                ToastUtil.show(TribePlayerActivity.this, "分享成功");

                // The bitmap is needed only until the share finishes. Each new share captures a
                // fresh one in captureShareImage, so it is recycled here and in the two callbacks
                // below.
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }

            @Override
            public void onCancel(String platform, int action) {
                ToastUtil.show(TribePlayerActivity.this, "取消分享");

                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }

            @Override
            public void onError(String platform, int action, Throwable e) {
                ToastUtil.show(TribePlayerActivity.this, "分享失败");

                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }
        };

    }

    /**
     * Stores the current wall-clock time in milliseconds, which checkRefreshInterval later
     * subtracts from the time of the next attempt.
     */
    private void saveRefreshTime() {
        GameDataStore.putLong("blct_game_data", cacheKey, System.currentTimeMillis());
    }

    /**
     * A manual refresh. It silently does nothing when offline, unlike loadData, which shows a
     * no-network view. It also does nothing inside the three-minute cooldown. The stray data and
     * tribe data are re-requested independently, and their results arrive through mStrayStatus and
     * mRefreshStatus.
     */
    private void refreshData() {
        // 网络检查
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        // 频率限制：3分钟刷新一次
        if (!checkRefreshInterval()) {
            return;
        }

        // This is set before the requests so the COMPLETE branch of mRefreshStatus can tell that
        // the refresh was manual.
        isRefreshing = true;

        playerTribeControl.getPlayerStrayInfo(playerTag);

        // 玩家部落讯息
        playerTribeControl.refreshPlayerTribeInfo();

    }

    /**
     * Runs after the share permission is granted. It shows a loading dialog, captures the card
     * into shareBitmap and then opens the share sheet or shows a failure toast. The dialog is
     * created once and reused on later shares.
     */
    private void startShare() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        // Each share gets its own container. The field keeps only the latest one, which is the one
        // onDestroy cancels.
        final CompositeDisposable disposables = new CompositeDisposable();
        shareDisposables = disposables;

        Flowable<Boolean> flowable = Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // The capture is synchronous and emits exactly one value: true when a bitmap was
                // produced.
                boolean success = captureShareImage();
                e.onNext(success);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);

        // Capturing runs on the main thread, where views may be drawn, and the result is delivered
        // there too, where the dialog and toasts are handled.
        flowable = flowable.subscribeOn(AndroidSchedulers.mainThread());
        flowable = flowable.observeOn(AndroidSchedulers.mainThread());

        disposables.add(flowable.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Only one value is ever emitted, so the subscription is disposed as soon as it is
                // handled.
                loadingDialog.dismiss();
                disposables.dispose();

                if (!aBoolean) {
                    ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.platform_share_failed));
                    return;
                }

                showShareDialog();
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingDialog.dismiss();
                disposables.dispose();

                ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.platform_share_failed));
            }
        }));
    }

    /**
     * Creates the share manager on the first share and attaches shareListener to it. Later shares
     * reuse the same manager and listener.
     */
    private void showShareDialog() {
        if (shareManager == null) {
            shareManager = new ShareManager2(this);
            shareManager.setShareListener(shareListener);

        }

        shareManager.checkPermissionAndShow();
    }

    /**
     * Builds the confirmation dialog once. The left button unbinds and the right button cancels.
     * Checking isShowing keeps repeated taps from stacking the dialog.
     */
    private void showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new AnzoUiDialog1Fragment();
            unbindDialog.setContentMessage(getResources().getString(R.string.blct_card_unbind_remind));
            unbindDialog.setRightButtonMessage(getResources().getString(R.string.common_cancel));
            unbindDialog.setLeftButtonMessage(getResources().getString(R.string.blct_card_unbind));
            unbindDialog.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    unbindDialog.dismiss();
                    requestUnbind();
                }
            });
        }

        if (unbindDialog.isShowing()) {
            return;
        }

        unbindDialog.showStyleDialog(this);
    }

    /**
     * Offline taps are ignored. Otherwise the outcome arrives through mUnbindStatus, and COMPLETE
     * finishes the activity.
     */
    private void requestUnbind() {
        // 网络检查
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        playerTribeControl.unBindPlayerTag();
    }

    /**
     * Copies the title entity into the header views. A null entity or title leaves the header
     * untouched. A null clan info stops after the player fields, so the clan and country views
     * keep whatever they showed before. Null or empty fields are skipped rather than cleared.
     */
    private void bindHeaderData(PlayerTribeEntity entity) {
        if (entity == null) {
            return;
        }

        CardHeaderEntity titleEntity = entity.getTitle();
        if (titleEntity == null) {
            return;
        }

        // Your own profile shows the unbind button and a fixed title. Any other profile shows the
        // player title and may show a link to the user's home page.
        if (this.isOwnProfile) {
            untyingView.setVisibility(View.VISIBLE);
            userView.setVisibility(View.GONE);
            titleView.setText("我的信息");
        } else {
            untyingView.setVisibility(View.GONE);


            // This branch only ever makes the user button visible. When the user id is empty, the
            // button keeps its previous visibility.
            if (!TextUtils.isEmpty(entity.getZyb_user_id())) {
                userView.setVisibility(View.VISIBLE);
            }
            titleView.setText(getResources().getString(R.string.blct_player_tribe_title));
        }
        // The refresh and share buttons are made visible only here, after header data has been
        // bound.
        refreshView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);

        String name = titleEntity.getName();
        if (name != null) {
            nickNameView.setText(name);
        }

        String tag = titleEntity.getTag();
        if (tag != null) {
            tagView.setText(tag);
        }

        String expValue = titleEntity.getExp_level();
        if (expValue != null) {
            expValueView.setText(expValue);
        }

        String thImage = titleEntity.getTown_hall_icon();
        if (!TextUtils.isEmpty(thImage)) {

            Glide.with(this).load(thImage).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(this.thImage);
        }

        String bhImage = titleEntity.getBuilder_hall_icon();
        if (!TextUtils.isEmpty(bhImage)) {
            Glide.with(this).load(bhImage).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(this.bhImage);
        }

        String thValue = titleEntity.getTown_hall_level();
        if (thValue != null) {
            thValueView.setText(thValue);
        }

        String bhValue = titleEntity.getBuilder_hall_level();
        if (bhValue != null) {
            bhValueView.setText(bhValue);
        }

        String starValue = titleEntity.getWar_stars();
        if (starValue != null) {
            starValueView.setText(starValue);
        }

        String memberName = titleEntity.getRole();
        // A role of "-" is treated like an empty one, so the text and the arrow icon are not set.
        if (!TextUtils.isEmpty(memberName) && !"-".equals(memberName)) {
            memberNameView.setText(memberName);
            memberNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);

        }

        String rank = titleEntity.getRank();
        if (rank != null) {
            memberRankView.setText(rank);
        }

        TribeHeaderInfoEntity headerInfoEntity = titleEntity.getClan_info();
        // The clan part of the header depends on clan info. Without it, the method ends here.
        if (headerInfoEntity == null) {
            return;
        }

        String tribeImage = headerInfoEntity.getBadge_urls();
        if (!TextUtils.isEmpty(tribeImage)) {
            Glide.with(this).load(tribeImage)
                    .apply(RequestOptions.placeholderOf(R.drawable.blct_card_tribe_name))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(this.tribeImage);
        }

        String tribeName = headerInfoEntity.getName();
        if (!TextUtils.isEmpty(tribeName)) {
            tribeNameView.setText(tribeName);
        }

        String country = headerInfoEntity.getLocation();
        // A location of "-" counts as no location. The country icon is loaded only when a real
        // location is present.
        if (!TextUtils.isEmpty(country) && !"-".equals(country)) {
            countryNameView.setText(country);

            String countryImage = headerInfoEntity.getLocation_icon();
            if (!TextUtils.isEmpty(countryImage)) {
                Glide.with(this).load(countryImage).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(this.countryImage);
            }
        }
    }

    /**
     * Updates the two tab titles and shows the selected tab's fragment while hiding the other one.
     * The active title shows the current tab's name, and the second title shows "/" plus the other
     * tab's name. Both titles toggle the tab when clicked. A fragment receives its data only when
     * it is first added. Later calls just show the existing fragment, so a data change needs the
     * remove-and-recreate step in the refresh observer.
     */
    private void showCurrentTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (showAchievements) {
            dataTitleShow.setText(getResources().getString(R.string.blct_card_achievements));
            dataTitleHide.setText("/" + getResources().getString(R.string.blct_tribe_detail_summary));

            if (achievementFragment == null) {
                achievementFragment = new CardAchievementFragment();
            }

            // The other fragment is hidden only if it was added, because a fragment that was
            // created but never added cannot be hidden.
            if (summaryFragment != null && summaryFragment.isAdded()) {
                transaction.hide(summaryFragment);
            }

            if (!achievementFragment.isAdded()) {
                PlayerTribeEntity entity = playerTribeControl.getTribeData();

                if (entity != null) {
                    achievementFragment.setPlayerTribe(entity);
                }
                transaction.add(R.id.tribe_data_container, achievementFragment);

            } else {
                transaction.show(achievementFragment);
            }

            transaction.commit();

        } else {

            dataTitleShow.setText(getResources().getString(R.string.blct_tribe_detail_summary));
            dataTitleHide.setText("/" + getResources().getString(R.string.blct_card_achievements));

            if (summaryFragment == null) {
                summaryFragment = new CardSummaryFragment();

                // The arguments are set once, right after the fragment is created and before it is
                // added, so the summary fragment knows whether the profile is the user's own.
                Bundle bundle = new Bundle();
                bundle.putBoolean("param_data_one", isOwnProfile);
                summaryFragment.setArguments(bundle);

            }

            if (achievementFragment != null && achievementFragment.isAdded()) {
                transaction.hide(achievementFragment);
            }

            if (!summaryFragment.isAdded()) {
                PlayerTribeEntity entity = playerTribeControl.getTribeData();
                if (entity != null) {
                    summaryFragment.setPlayerTribe(entity);
                }

                PlayerStrayEntity strayEntity = playerTribeControl.getStrayData();
                if (strayEntity != null) {
                    summaryFragment.setPlayerStray(strayEntity);
                }

                transaction.add(R.id.tribe_data_container, summaryFragment);

            } else {
                transaction.show(summaryFragment);
            }

            transaction.commit();
        }

    }

    /**
     * Allows a refresh only when at least 180000 ms (three minutes) have passed since the saved
     * timestamp, and shows a wait message otherwise. For example, a last refresh at 1,000,000 and
     * a tap at 1,100,000 give an interval of 100,000, which is under 180,000, so the refresh is
     * refused. A tap at 1,180,000 gives exactly 180,000 and is allowed.
     */
    private boolean checkRefreshInterval() {
        // With no saved value the default is 0, so the interval is the whole current epoch time
        // and the first refresh is always allowed.
        long lastTimeValue = GameDataStore.getLong("blct_game_data", cacheKey, 0L);
        long timeInterval = System.currentTimeMillis() - lastTimeValue;

        if (timeInterval < 180000L) {
            ToastUtil.show(this, "更新数据会存在延迟，请不要着急，稍后再试");

            return false;
        }

        return true;
    }

    /**
     * Creates the two listeners that initViews attaches, which is why this must run before
     * initViews.
     */
    private void initListeners() {
        tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int viewId = view.getId();

                if (viewId == R.id.data_title_show || viewId == R.id.data_title_hide) {
                    // Either title flips the tab, including the one that already shows the current
                    // tab's name.
                    showAchievements = !showAchievements;

                    showCurrentTab();

                } else if (viewId == R.id.card_untying) {
                    showUnbindDialog();

                } else if (viewId == R.id.activity_back) {
                    ActivityUtil.finish(TribePlayerActivity.this);

                } else if (viewId == R.id.activity_refresh) {
                    // 刷新数据
                    refreshData();

                } else if (viewId == R.id.activity_share) {
                    Analytics.onEvent(TribePlayerActivity.this, "coc_data_share");

                    // 显示分享窗口
                    PermissionChecker.requestPermission(TribePlayerActivity.this, new PermissionCallback() {

                        @Override
                        public void onPermissionResult(boolean success) {
                            if (!success) {
                                ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.platform_share_failed));
                                return;
                            }

                            // 捕获分享视图
                            startShare();
                        }
                    });

                } else if (viewId == R.id.activity_user) {
                    // This button is made visible only when the tribe data has a non-empty user
                    // id, so the tribe data is present when it is tapped.
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", playerTribeControl.getTribeData().getZyb_user_id());

                    RouterUtil.openUserHome(TribePlayerActivity.this, bundle);

                } else if (viewId == R.id.card_tag) {
                    Analytics.onEvent(TribePlayerActivity.this, getString(R.string.blct_coc_player_info_copy_tag));

                    // The copied toast is shown only when the clipboard copy succeeds.
                    if (!ScreenshotUtils.copyToClipboard(TribePlayerActivity.this, playerTag)) {
                        return;
                    }

                    ToastUtil.show(TribePlayerActivity.this,
                            getResources().getString(R.string.blct_copy_clipboard));

                } else if (viewId == R.id.card_tribe_layout) {

                    // 打开部落详情
                    if (playerTribeControl.getTribeData() == null) {
                        return;
                    }

                    if (playerTribeControl.getTribeData().getTitle() == null) {
                        return;
                    }

                    if (playerTribeControl.getTribeData().getTitle().getClan_info() == null) {
                        return;
                    }

                    // The clan tag is reached through four nested lookups, and any missing level
                    // or an empty tag makes the tap do nothing.
                    String tribeTag = playerTribeControl.getTribeData().getTitle().getClan_info().getTag();

                    if (TextUtils.isEmpty(tribeTag)) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    // The detail screen is told whether the card's owner is the logged-in user by
                    // comparing the user's id with the intent's chess id.
                    bundle.putBoolean("param_data_one", TextUtils.equals(AccountManager.getInstance().getUserId(), chessId));
                    bundle.putString("param_tag", tribeTag);

                    ActivityUtil.startActivity(TribePlayerActivity.this, TribeDetailActivity.class, bundle);

                } else if (viewId == R.id.card_exp_layout) {
                    ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.blct_tribe_exp_level));

                } else if (viewId == R.id.card_th_layout) {
                    ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.blct_tribe_th_level));

                } else if (viewId == R.id.card_bh_layout) {
                    ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.blct_tribe_bh_level));

                } else if (viewId == R.id.card_star_layout) {
                    ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.blct_tribe_war_stars));

                } else if (viewId == R.id.tribe_contact) {
                    // 网络检查
                    if (!NetworkUtil.isNetworkAvailable(TribePlayerActivity.this)) {
                        return;
                    }

                    PlayerTribeEntity entity = playerTribeControl.getTribeData();
                    if (entity == null) {
                        return;
                    }

                    CardHeaderEntity titleEntity = entity.getTitle();
                    if (titleEntity == null) {
                        return;
                    }

                    String tag = titleEntity.getTag();

                    // The player's tag is copied first, with a toast on success. The external
                    // profile link below is opened whether or not the copy worked.
                    if (ScreenshotUtils.copyToClipboard(TribePlayerActivity.this, tag)) {
                        ToastUtil.show(TribePlayerActivity.this, getResources().getString(R.string.blct_formation_copy));
                    }

                    String url = "https://link.clashofclans.com/en?action=OpenPlayerProfile&tag=" + tag;
                    RouterUtil.openUri(TribePlayerActivity.this, url);
                }
            }
        };

        // The status view's retry button repeats the full first load, including the network and
        // tag checks.
        retryClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadData();
            }
        };
    }

    /**
     * The first load. Offline shows the no-network view, and an empty tag shows the empty view.
     * Otherwise the tribe and stray requests start independently, and their results reach mStatus
     * and mStrayStatus.
     */
    private void loadData() {
        // 网络检查
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
            return;
        }

        // 玩家 tag 检查
        if (TextUtils.isEmpty(playerTag)) {
            statusView.showEmpty();
            return;
        }

        // 玩家部落讯息
        playerTribeControl.getPlayerTribeInfo(playerTag);

        playerTribeControl.getPlayerStrayInfo(playerTag);

    }

    /**
     * Reads the player tag and chess id from extras and falls back to a deep link's query when the
     * tag extra is empty. It then decides isOwnProfile and builds cacheKey.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        playerTag = intent.getStringExtra("param_tag");
        chessId = intent.getStringExtra("chess_id");

        if (TextUtils.isEmpty(playerTag)) {
            // For a deep link, a tag given without '#' is prefixed with one, so "ABC123" becomes
            // "#ABC123". A tag that already contains '#' is kept as is.
            Uri uri = getIntent().getData();
            if (uri != null) {
                playerTag = uri.getQueryParameter("player_tag");
                if (playerTag != null && !playerTag.contains("#")) {
                    playerTag = "#" + playerTag;
                }
                // A deep link always takes the logged-in user's id as the chess id, so it opens as
                // your own profile whenever that id is non-empty.
                chessId = AccountManager.getInstance().getUserId();
            }
        }

        // The profile counts as yours only when the chess id is non-empty and equal to the
        // logged-in user's id.
        if (!TextUtils.isEmpty(chessId)) {
            if (chessId.equals(AccountManager.getInstance().getUserId())) {
                isOwnProfile = true;
            }
        }

        // For example, the tag "#ABC123" gives the key "player_#ABC123". A null tag is
        // concatenated as the text "null".
        cacheKey = "player_" + playerTag;
    }

    /**
     * Finds the views, sets the fixed share-footer texts and attaches listeners. tabClickListener
     * and retryClickListener must already exist, because otherwise null listeners would be
     * attached.
     */
    private void initViews() {

        shareLayout = findViewById(R.id.tribe_share_layout);

        titleView = (TextView) findViewById(R.id.activity_title);

        dataTitleShow = (TextView) findViewById(R.id.data_title_show);
        dataTitleHide = (TextView) findViewById(R.id.data_title_hide);

        statusView = (LoadStatusView) findViewById(R.id.full_status_view);
        headerLayout = (ConstraintLayout) findViewById(R.id.tribe_header_layout);
        nickNameView = (TextView) findViewById(R.id.card_nick_name);
        tagView = (TextView) findViewById(R.id.card_tag);
        expValueView = (TextView) findViewById(R.id.card_exp_value);
        thValueView = (TextView) findViewById(R.id.card_th_value);
        bhValueView = (TextView) findViewById(R.id.card_bh_value);
        starValueView = (TextView) findViewById(R.id.card_star_value);
        tribeNameView = (TextView) findViewById(R.id.card_tribe_name);
        countryNameView = (TextView) findViewById(R.id.card_country_name);
        memberRankView = (TextView) findViewById(R.id.card_member_rank);
        memberNameView = (TextView) findViewById(R.id.card_member_name);
        contactView = (TextView) findViewById(R.id.tribe_contact);
        thImage = (ImageView) findViewById(R.id.card_th_img);
        bhImage = (ImageView) findViewById(R.id.card_bh_img);
        tribeImage = (ImageView) findViewById(R.id.card_tribe_img);
        countryImage = (ImageView) findViewById(R.id.card_country_img);
        untyingView = (ImageView) findViewById(R.id.card_untying);
        refreshView = (ImageView) findViewById(R.id.activity_refresh);
        shareView = (ImageView) findViewById(R.id.activity_share);
        userView = (ImageView) findViewById(R.id.activity_user);

        // The empty state gets its own background colour from the resources.
        statusView.getEmptyView().setBackgroundColor(getResources().getColor(R.color.b_2));

        // 玩家名称添加字体
        Typeface boldTypeface = FontUtil.getBoldTypeface(TribePlayerActivity.this);
        nickNameView.setTypeface(boldTypeface);

        TextView shareTitle = (TextView) findViewById(R.id.share_title);
        TextView shareDesc = (TextView) findViewById(R.id.share_desc);

        shareTitle.setText("一键生成“你”的个人部落数据！");
        shareDesc.setText("是冲杯大佬？还是捐兵慈善家？只需绑定你的个人tag,你就是部落里最靓的仔！");

        statusView.setRetryClickListener(retryClickListener);
        dataTitleShow.setOnClickListener(tabClickListener);
        dataTitleHide.setOnClickListener(tabClickListener);
        untyingView.setOnClickListener(tabClickListener);
        refreshView.setOnClickListener(tabClickListener);
        shareView.setOnClickListener(tabClickListener);
        userView.setOnClickListener(tabClickListener);
        tagView.setOnClickListener(tabClickListener);
        contactView.setOnClickListener(tabClickListener);
        findViewById(R.id.activity_back).setOnClickListener(tabClickListener);

        // 部落
        findViewById(R.id.card_tribe_layout).setOnClickListener(tabClickListener);
        // 等级
        findViewById(R.id.card_exp_layout).setOnClickListener(tabClickListener);
        // 大本营
        findViewById(R.id.card_th_layout).setOnClickListener(tabClickListener);
        // 建筑大师工坊
        findViewById(R.id.card_bh_layout).setOnClickListener(tabClickListener);
        // 部落战获取星星
        findViewById(R.id.card_star_layout).setOnClickListener(tabClickListener);
    }

    /**
     * Stacks the header, the visible tab's content view and the share footer into one bitmap, with
     * titleView as the header and a background colour. It relies on showCurrentTab having created
     * the fragment for the current tab.
     */
    private boolean captureShareImage() {
        List<View> views = new ArrayList<>();

        // 头部视图
        views.add(headerLayout);

        // 具体视图
        if (showAchievements) {
            views.add(achievementFragment.getRecyclerView());
        } else {
            views.add(summaryFragment.getSummaryContainer());
        }

        // 分享视图
        views.add(shareLayout);

        // 捕获图片
        shareBitmap = ScreenshotUtils.captureViewListWithHeaderAndColor(views, titleView,
                getResources().getColor(R.color.b_3));

        // A null bitmap means the capture failed. startShare then shows a failure toast instead of
        // opening the share sheet.
        return shareBitmap != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On this request code with an OK result, both requests are sent again, skipping the
        // network check, the cooldown and the isRefreshing flag. A success therefore rebuilds the
        // tabs without a toast or a saved timestamp.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            // 刷新数据
            playerTribeControl.refreshPlayerTribeInfo();

            playerTribeControl.getPlayerStrayInfo(playerTag);

        }
    }

    /**
     * The order matters. The listeners must exist before the views use them, the intent must be
     * read before the first load, and the view model must be obtained before the observers are
     * bound. The load comes last so its statuses are observed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blct_activity_tribe_player);

        Analytics.onEvent(this, this.getString(R.string.blct_coc_personal_data));

        // 点击监听
        initListeners();

        // 从Intent读取参数
        readIntent();

        // 初始化界面
        initViews();

        // ViewModelProviders returns the same view model for this activity while it exists, and
        // its data is read back through getTribeData and getStrayData.
        playerTribeControl = ViewModelProviders.of(this).get(PlayerTribeControl.class);

        // 绑定观察者
        bindObservers();

        // 加载数据
        loadData();
    }

    /**
     * Disposes any pending share capture before the activity is destroyed, so its callback cannot
     * touch the dialog or show toasts afterwards.
     */
    @Override
    protected void onDestroy() {
        if (shareDisposables != null) {
            shareDisposables.dispose();
        }
        super.onDestroy();
    }
}
