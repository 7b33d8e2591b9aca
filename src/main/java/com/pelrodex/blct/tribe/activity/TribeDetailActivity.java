/*
 * Shows one tribe's details: a header with badge, name, tag, location and member count, above
 * three switchable tabs (summary, members, wars) hosted as fragments in one container. onCreate
 * wires observers on the TribeDetailControl view model, reads the tribe tag and ownership flag
 * from the intent, then requests data. The data, refresh and unbind LiveData statuses drive the
 * UI, and each successful load re-shows the current tab and rebinds the header. Sharing captures
 * the header, the visible tab's content and a footer into one bitmap, then hands it to
 * ShareManager2 through shareListener.
 */
package com.pelrodex.blct.tribe.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.callback.PermissionCallback;
import com.pelrodex.base.swipeback.BaseSwipeBackActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.FontUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.blct.tribe.fragment.TribeMemberFragment;
import com.pelrodex.blct.tribe.fragment.TribeSummaryFragment;
import com.pelrodex.blct.tribe.fragment.TribeWarsFragment;
import com.pelrodex.blct.tribe.presenter.TribeDetailControl;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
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

/**
 * 部落详情界面
 */
public class TribeDetailActivity extends BaseSwipeBackActivity {
    /**
     * Selected tab: 0 is summary, 1 is members, 3 is wars. It matches the integer tags on the
     * three tab views, and any other value falls to the summary branch.
     */
    private int currentTab;
    private TribeMemberFragment memberFragment;
    private TribeSummaryFragment summaryFragment;

    /**
     * Tribe tag from the intent; it is passed to the load request and the wars fragment, and it
     * forms cacheKey.
     */
    private String tribeTag;

    private TextView titleView;
    private TextView summaryTab;
    private TextView memberTab;
    private TextView warsTab;
    private View.OnClickListener clickListener;
    private ImageView avatarView;
    private ImageView countryIcon;
    private TextView nameView;
    private TextView copyLinkView;
    private TextView countryView;
    private View countryBackground;
    private TextView countView;
    private TextView inviteView;
    private TextView contactView;
    private TribeDetailControl tribeDetailControl;
    private ImageView refreshButton;
    private ImageView backButton;
    private ImageView shareButton;
    private ConstraintLayout headerLayout;
    private View shareLayout;

    /**
     * Produced by captureShareImage and read by getShareContent; the cancel, error and success
     * callbacks of shareListener recycle it.
     */
    private Bitmap shareBitmap;
    private LoadingDialog loadingDialog;
    private TribeWarsFragment warsFragment;
    private ShareManager2 shareManager;
    private ImageView untyingButton;
    private AnzoUiDialog1Fragment unbindDialog;
    private LoadStatusView statusView;

    /**
     * Per-tribe key ("tribe_" plus the tag) that stores the last manual refresh time, so the
     * three-minute limit is tracked separately for each tribe.
     */
    private String cacheKey;
    /**
     * True only between a user-triggered refreshData and the refresh result, so a refresh started
     * from onActivityResult neither saves a refresh time nor shows the success toast.
     */
    private boolean isRefreshing;
    private ShareCallback shareListener;

    private boolean isOwnTribe;         //是否当前用户的部落

    /**
     * 绑定header数据
     */
    private void bindHeaderData() {
        // Called only after a COMPLETE status, so the control already holds data; without a title
        // the whole header keeps its previous contents.
        TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
        TribeHeaderInfoEntity title = tribeDetailData.getTitle();
        if (title == null) {
            return;
        }

        BindMemberDetail bind = tribeDetailData.getBind_member_detail();
        // Status "2" is treated as applying. The owner sees the unbind button when not applying;
        // while applying, contact becomes a red review label and unbind is hidden. Non-owners
        // never get the unbind button.
        if (bind != null) {
            boolean isApplying = "2".equals(bind.getStatus());
            if (isOwnTribe) {
                if (!isApplying) {
                    untyingButton.setVisibility(View.VISIBLE);
                } else {
                    contactView.setBackgroundResource(R.drawable.bg_f05353_c5dp);
                    contactView.setText("审核中");
                    contactView.setVisibility(View.VISIBLE);
                    untyingButton.setVisibility(View.GONE);
                }
            } else {
                untyingButton.setVisibility(View.GONE);
            }
        }
        // This visibility rule runs after the bind block. It applies whether or not bind data
        // exists: contact shows for another user's tribe that has recruit data, or for the user's
        // own tribe while its bind is applying.
        if ((tribeDetailData.getRecruit() != null && !isOwnTribe)
                || (isOwnTribe && bind != null && "2".equals(bind.getStatus()))) {
            contactView.setVisibility(View.VISIBLE);
        } else {
            contactView.setVisibility(View.GONE);
        }
        String badge = title.getBadge_urls();
        if (!TextUtils.isEmpty(badge)) {
            // The listener returns false from both callbacks, so Glide still applies its normal
            // placeholder and target handling after the explicit setImage calls. RESOURCE disk
            // caching stores the rounded, transformed image.
            Glide.with(this)
                    .load(badge)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            avatarView.setImageResource(R.drawable.img_placeholder_small);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            avatarView.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .into(avatarView);
        }
        String name = title.getName();
        if (name != null) {
            nameView.setText(name);
        }
        String tag = title.getTag();
        if (tag != null) {
            // OR-ing UNDERLINE_TEXT_FLAG into the current flags keeps the paint's existing flags
            // while underlining the tag, so it reads as a tappable copy link.
            TextPaint paint = copyLinkView.getPaint();
            paint.setAntiAlias(true);
            paint.setFlags(paint.getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);

            copyLinkView.setText(tag);
        }
        String location = title.getLocation();
        // A "-" location is treated as absent, so the icon, text and background are hidden
        // together rather than showing a dash.
        if (!TextUtils.isEmpty(location) && !"-".equals(location)) {       //地址
            countryIcon.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.VISIBLE);
            countryBackground.setVisibility(View.VISIBLE);
            countryView.setText(location);
            String icon = title.getLocation_icon();
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(this)
                        .load(icon)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .into(countryIcon);
            }
        } else {
            countryIcon.setVisibility(View.GONE);
            countryView.setVisibility(View.GONE);
            countryBackground.setVisibility(View.GONE);
        }
        String typeStr = title.getType_str();
        if (typeStr != null) {
            inviteView.setText(typeStr);
        }

        // Each count is parsed on its own, and a null or non-numeric value falls back to 0 in the
        // catch. For example, "30" and "50" give "30/50", while "30" and null give "30/0".
        String currentMem = title.getMembers();
        String maxMem = title.getMax_embers();

        int count1 = 0;
        try {
            count1 = Integer.valueOf(currentMem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int count2 = 0;
        try {
            count2 = Integer.valueOf(maxMem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        countView.setText(count1 + "/" + count2);
    }

    /**
     * 展示分享彈窗
     */
    private void openShareDialog() {
        if (shareManager == null) {
            shareManager = new ShareManager2(this);
            shareManager.setShareListener(shareListener);
        }
        shareManager.checkPermissionAndShow();
    }

    /**
     * 展示解绑彈窗
     */
    private void showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new AnzoUiDialog1Fragment();
            unbindDialog.setContentMessage(getResources().getString(R.string.blct_card_unbind_remind));
            unbindDialog.setRightButtonMessage(getResources().getString(R.string.common_cancel));
            unbindDialog.setLeftButtonMessage(getResources().getString(R.string.blct_card_unbind));
            unbindDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * 解绑部落
     */
    private void requestUnbind() {
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }
        tribeDetailControl.unbindTribe();
    }

    private void showCurrentTab() {
        // Builds a single transaction that hides the other added fragments and either shows the
        // current one or adds it to the container, then commits once at the end.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (currentTab) {
            // The first tab view always labels the selected tab, and the other two show the
            // remaining tabs after a "/" prefix. Each view's tag is the tab it switches to. With
            // members selected, tapping memberTab (tag 0) sets currentTab to 0.
            case 1:
                summaryTab.setTag(1);
                memberTab.setTag(0);
                warsTab.setTag(3);

                summaryTab.setText(getResources().getString(R.string.blct_tribe_detail_members));
                memberTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_summary));
                warsTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_wars));

                if (memberFragment == null) {
                    memberFragment = new TribeMemberFragment();
                }
                if (warsFragment != null && warsFragment.isAdded()) {
                    transaction.hide(warsFragment);
                }
                if (summaryFragment != null && summaryFragment.isAdded()) {
                    transaction.hide(summaryFragment);
                }
                if (memberFragment.isAdded()) {
                    transaction.show(memberFragment);
                } else {
                    // The member fragment receives tribe data only when it is first added; later
                    // refreshes do not pass it new data here.
                    TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
                    if (tribeDetailData != null) {
                        memberFragment.setTribeInfo(tribeDetailData);
                    }

                    transaction.add(R.id.tribe_data_container, memberFragment);
                }
                break;
            case 3:
                summaryTab.setTag(3);
                memberTab.setTag(0);
                warsTab.setTag(1);

                summaryTab.setText(getResources().getString(R.string.blct_tribe_detail_wars));
                memberTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_summary));
                warsTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_members));

                if (warsFragment == null) {
                    warsFragment = new TribeWarsFragment();
                }
                if (summaryFragment != null && summaryFragment.isAdded()) {
                    transaction.hide(summaryFragment);
                }
                if (memberFragment != null && memberFragment.isAdded()) {
                    transaction.hide(memberFragment);
                }
                if (warsFragment.isAdded()) {
                    transaction.show(warsFragment);
                } else {
                    // The wars fragment loads by tribe tag, passed as an argument under
                    // "param_tag", and does not use the shared tribe entity.
                    Bundle bundle = new Bundle();
                    bundle.putString("param_tag", tribeTag);
                    warsFragment.setArguments(bundle);

                    transaction.add(R.id.tribe_data_container, warsFragment);
                }
                break;
            case 0:
            default:
                summaryTab.setTag(0);
                memberTab.setTag(1);
                warsTab.setTag(3);

                summaryTab.setText(getResources().getString(R.string.blct_tribe_detail_summary));
                memberTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_members));
                warsTab.setText("/" + getResources().getString(R.string.blct_tribe_detail_wars));

                // Arguments are set only on creation, before the fragment is ever added, carrying
                // the ownership flag under "param_data_one".
                if (summaryFragment == null) {
                    summaryFragment = new TribeSummaryFragment();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param_data_one", isOwnTribe);
                    summaryFragment.setArguments(bundle);
                }
                if (warsFragment != null && warsFragment.isAdded()) {
                    transaction.hide(warsFragment);
                }
                if (memberFragment != null && memberFragment.isAdded()) {
                    transaction.hide(memberFragment);
                }
                if (summaryFragment.isAdded()) {
                    transaction.show(summaryFragment);
                } else {
                    TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
                    if (tribeDetailData != null) {
                        summaryFragment.setTribeInfo(tribeDetailData);
                    }

                    transaction.add(R.id.tribe_data_container, summaryFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 刷新间隔判断逻辑：三分钟一次
     */
    private boolean isRefreshAllowed() {
        // A missing entry defaults to 0, so the first refresh of a tribe is always allowed. The
        // window is 180 * 1000 = 180000 ms; a refresh saved 100 s ago gives 100000 < 180000, so
        // the user sees the toast and the call returns false.
        long lastTime = GameDataStore.getLong("blct_game_data", cacheKey, 0L);
        long current = System.currentTimeMillis();
        long threeMins = 180 * 1000;
        if (current - lastTime < threeMins) {
            ToastUtil.show(this, "更新数据会存在延迟，请不要着急，稍后再试");
            return false;
        }
        return true;
    }

    private void bindListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // All three tab views share this branch. The view's integer tag is the target tab,
                // and tapping the already selected tab returns early so no fragment transaction
                // runs.
                if (id == R.id.data_title_show || id == R.id.data_title_hide || id == R.id.data_title_third) {
                    int tab = (int) v.getTag();
                    if (tab == currentTab) {
                        return;
                    }
                    currentTab = tab;
                    showCurrentTab();
                } else if (id == R.id.activity_back) {
                    ActivityUtil.finish(TribeDetailActivity.this);
                } else if (id == R.id.tribe_detail_refresh) {
                    refreshData();
                } else if (id == R.id.tribe_detail_share) {
                    // The event is logged before the network check, so it is also recorded for
                    // taps made while offline.
                    Analytics.onEvent(TribeDetailActivity.this,"coc_clans_detail_share");
                    if (!NetworkUtil.checkNetwork(TribeDetailActivity.this)) {
                        return;
                    }

                    // Capturing and sharing start only after the permission callback succeeds; a
                    // refusal shows a toast and stops there.
                    PermissionChecker.requestPermission(TribeDetailActivity.this, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isSuc) {
                            if (!isSuc) {
                                ToastUtil.show(TribeDetailActivity.this, "未授予相关权限，无法进行操作");
                                return;
                            }

                            prepareShare();
                        }
                    });

                } else if (id == R.id.tribe_copy_link) {
                    TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
                    if (tribeDetailData == null) {
                        return;
                    }

                    TribeHeaderInfoEntity title = tribeDetailData.getTitle();
                    if (title == null) {
                        return;
                    }

                    String tag = title.getTag();
                    // The success toast depends on the clipboard call's return value; the
                    // clipboard write is skipped if data or title is missing.
                    boolean isSuc = ScreenshotUtils.copyToClipboard(TribeDetailActivity.this, tag);
                    if (isSuc) {
                        ToastUtil.show(TribeDetailActivity.this, getResources().getString(R.string.blct_copy_clipboard));
                    }
                } else if (id == R.id.card_untying) {
                    showUnbindDialog();
                } else if (id == R.id.tribe_contact) {
                    // Contact copies the tribe tag, logs an event and then opens a tribe profile
                    // URI built by appending the tag to a fixed link. Without network nothing
                    // happens.
                    if (!NetworkUtil.checkNetwork(TribeDetailActivity.this)) {
                        return;
                    }

                    TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
                    if (tribeDetailData == null) {
                        return;
                    }

                    TribeHeaderInfoEntity title = tribeDetailData.getTitle();
                    if (title == null) {
                        return;
                    }

                    String tag = title.getTag();
                    boolean isSuc = ScreenshotUtils.copyToClipboard(TribeDetailActivity.this, tag);
                    if (isSuc) {
                        ToastUtil.show(TribeDetailActivity.this, getResources().getString(R.string.blct_formation_copy));
                    }

                    Analytics.onEvent(TribeDetailActivity.this,TribeDetailActivity.this.getString(R.string.blct_coc_tribe_detail_contact));
                    RouterUtil.openUri(TribeDetailActivity.this, "https://link.clashofclans.com/en?action=OpenClanProfile&tag=" + tag);
                }
            }
        };

        // Observers are bound to this activity's lifecycle. mDataStatus reports the initial load
        // and the retries from the status view, and it maps each status to the full-screen status
        // view.
        tribeDetailControl.mDataStatus.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus status) {
                switch (status) {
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
                    // On success the header controls switch to their loaded look, then the tab is
                    // shown before the header is bound. The first fragment is added with the data
                    // the control already holds.
                    case COMPLETE:
                        statusView.clearViews();
                        backButton.setImageResource(R.drawable.activity_back_white);
                        refreshButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);

                        titleView.setTextColor(getResources().getColor(R.color.t_4));

                        showCurrentTab();
                        bindHeaderData();
                    default:
                }
            }
        });
        // mRefreshStatus reports refreshes started by refreshData or onActivityResult, and only
        // swaps the refresh icon instead of covering the page.
        tribeDetailControl.mRefreshStatus.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus status) {
                switch (status) {
                    case LOADING:
                        refreshButton.setImageResource(R.drawable.blct_refresh_white_loading);
                        break;
                    case COMPLETE:
                        refreshButton.setImageResource(R.drawable.refresh_white);
                        // The refresh time is saved only for a user-started refresh that
                        // completed, so failed refreshes do not start the three-minute wait.
                        if (isRefreshing) {
                            saveRefreshTime();

                            ToastUtil.show(TribeDetailActivity.this, "已更新到我们可以获取的最新数据");
                        }
                        isRefreshing = false;

                        showCurrentTab();
                        bindHeaderData();

                        // The summary fragment gets the refreshed data explicitly here, because
                        // showCurrentTab passes data only when a fragment is first added.
                        TribeInfoEntity tribeDetailData = tribeDetailControl.getTribeDetailData();
                        if (tribeDetailData != null && summaryFragment != null) {
                            summaryFragment.setTribeInfo(tribeDetailData);
                        }
                        break;
                    case NO_DATA:
                    case API_ERROR:
                    // Any failure restores the idle icon and clears isRefreshing, leaving the
                    // saved refresh time unchanged so the user can try again at once.
                    case NO_NET:
                        refreshButton.setImageResource(R.drawable.refresh_white);
                        isRefreshing = false;
                    default:
                }
            }
        });
        // The pair carries a success flag and a message. The message is always shown, and the
        // activity finishes only when the flag is true.
        tribeDetailControl.mUnbindStatus.observe(this, new Observer<Pair<Boolean, String>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, String> tip) {
                ToastUtil.show(TribeDetailActivity.this, tip.second);
                if (tip.first) {
                    ActivityUtil.finish(TribeDetailActivity.this);
                }
            }
        });

        // Created here, before any share can start, so openShareDialog always has a listener to
        // attach to the ShareManager2 it creates.
        shareListener = new ShareCallback() {
            @Override
            public void onShareStart(String platform) {
            }

            @Override
            public void onCancel(String platform, int action) {
                ToastUtil.show(TribeDetailActivity.this, "取消分享");

                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }

            @Override
            public void onError(String platform, int action, Throwable t) {
                ToastUtil.show(TribeDetailActivity.this, "分享失败");

                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }

            // This is the callback the activity treats as share success; like cancel and error, it
            // recycles the captured bitmap once sharing ends.
            @Override
            public void onLoginSuccess(String platform, int action, ThirdLoginBean userInfo) {
                ToastUtil.show(TribeDetailActivity.this, "分享成功");

                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // Fixed parameters returned for the share manager: the game alias, the business
                // value "clan_recruit", and empty id and sub_business values.
                Map<String, String> values = new HashMap<>();
                values.put("params[game_alias]", AppUtil.getGameAlias());
                values.put("params[business]", "clan_recruit");
                values.put("params[id]", "");
                values.put("params[sub_business]", "");
                return values;
            }

            @Override
            public ShareContent getShareContent(String platform) {
                // Every platform receives the captured bitmap as an image share. One platform,
                // matched by name, also gets a page URL and a headline; all others get a site name
                // and site URL.
                ShareContent content = new ShareContent();
                content.setShareType("share_image");
                content.setData(shareBitmap);

                if ("微博".equals(platform)) {
                    content.setUrl("http://www.gameportal.example/index-blzz.html");
                    content.setTitle("是冲杯大佬？还是捐兵慈善家？一键绑定即可知晓~");
                } else {
                    content.setSite("乐玩盒子");
                    content.setSiteUrl("http://www.gameportal.example/index-blzz.html");
                }
                return content;
            }
        };
    }

    /**
     * 获取分享图片
     */
    private void captureShareImage() {
        // Order sets the layout of the image: the header, then the selected tab's content view,
        // then the share footer layout.
        List<View> outViews = new ArrayList<>();
        outViews.add(headerLayout);

        View targetView;
        switch (currentTab) {
            case 1:
                targetView = memberFragment.getRecyclerView();
                break;
            case 3:
                targetView = warsFragment.getLoadStatusView();
                break;
            case 0:
            default:
                targetView = summaryFragment.getSummaryContainer();
                break;
        }
        outViews.add(targetView);
        outViews.add(shareLayout);

        int bgColor = getResources().getColor(R.color.b_3);
        // The views are stitched together with titleView and the b_3 background color; a null
        // result makes prepareShare report the share as failed.
        shareBitmap = ScreenshotUtils.captureViewListWithHeaderAndColor(outViews, titleView, bgColor);
    }

    private void prepareShare() {
        // The loading dialog is created once and reused for later shares.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        final CompositeDisposable disposables = new CompositeDisposable();
        // Both subscribeOn and observeOn use the main thread, so the capture runs on the UI
        // thread, where the views can be drawn. An exception thrown inside the capture reaches the
        // error consumer.
        disposables.add(Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                captureShareImage();

                e.onNext(shareBitmap != null);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Each handler dismisses the dialog and disposes its own
                        // CompositeDisposable, so every share attempt cleans up the subscription
                        // it created.
                        loadingDialog.dismiss();
                        disposables.dispose();

                        if (result) {
                            openShareDialog();
                        } else {
                            ToastUtil.show(TribeDetailActivity.this, getResources().getString(R.string.platform_share_failed));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        disposables.dispose();

                        ToastUtil.show(TribeDetailActivity.this, getResources().getString(R.string.platform_share_failed));
                    }
                }));
    }

    private void loadTribe() {
        // The checks run in order: no network shows the no-network view, a missing tag shows the
        // empty view, and only then is a request sent; its result arrives through mDataStatus.
        if (!NetworkUtil.checkNetwork(this)) {
            statusView.showNoNet();
            return;
        }
        if (TextUtils.isEmpty(tribeTag)) {
            statusView.showEmpty();
            return;
        }
        tribeDetailControl.getTribeInfo(tribeTag);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Without an intent these keep their defaults: a null tag (which loadTribe reports as
        // empty) and a false ownership flag.
        tribeTag = intent.getStringExtra("param_tag");
        isOwnTribe = intent.getBooleanExtra("param_data_one", false);
        cacheKey = "tribe_" + tribeTag;
    }

    private void initViews() {
        statusView = findViewById(R.id.full_status_view);
        headerLayout = findViewById(R.id.tribe_header_layout);
        shareLayout = findViewById(R.id.tribe_share_layout);

        titleView = findViewById(R.id.activity_title);
        summaryTab = findViewById(R.id.data_title_show);
        memberTab = findViewById(R.id.data_title_hide);
        warsTab = findViewById(R.id.data_title_third);

        // The initial tags match the summary layout in showCurrentTab, so tab clicks work before
        // the first load completes.
        summaryTab.setTag(0);
        memberTab.setTag(1);
        warsTab.setTag(3);

        avatarView = findViewById(R.id.tribe_avatar);
        countryIcon = findViewById(R.id.tribe_country_icon);
        nameView = findViewById(R.id.tribe_title);
        copyLinkView = findViewById(R.id.tribe_copy_link);
        countryView = findViewById(R.id.tribe_country);
        countryBackground = findViewById(R.id.tribe_country_bg);
        countView = findViewById(R.id.tribe_count);
        inviteView = findViewById(R.id.tv_tribe_invite);
        contactView = findViewById(R.id.tribe_contact);

        refreshButton = findViewById(R.id.tribe_detail_refresh);
        backButton = findViewById(R.id.activity_back);
        shareButton = findViewById(R.id.tribe_detail_share);
        untyingButton = findViewById(R.id.card_untying);

        Typeface typeface = FontUtil.getTypeface(this);
        nameView.setTypeface(typeface);

        // clickListener must already exist here, which is why onCreate calls bindListeners before
        // initViews.
        summaryTab.setOnClickListener(clickListener);
        memberTab.setOnClickListener(clickListener);
        warsTab.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        copyLinkView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        untyingButton.setOnClickListener(clickListener);
        contactView.setOnClickListener(clickListener);

        // Retry re-runs the same checks and request as the first load.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTribe();
            }
        });

        // This needs isOwnTribe, so readIntent must run before initViews.
        if (isOwnTribe) {
            titleView.setText("我的部落");
        } else {
            titleView.setText("部落信息");
        }
    }

    private void refreshData() {
        // The network check runs before the interval check, so an offline tap shows no interval
        // toast.
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }
        if (!isRefreshAllowed()) {
            return;
        }

        // Set before the request so the refresh observer can tell this refresh from the one
        // started by onActivityResult.
        isRefreshing = true;
        tribeDetailControl.refreshTribeDetail();
    }

    /**
     * 存储刷新时间
     */
    private void saveRefreshTime() {
        // Read by isRefreshAllowed under the same store name and per-tribe key.
        long time = System.currentTimeMillis();
        GameDataStore.putLong("blct_game_data", cacheKey, time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1102 and RESULT_OK refreshes at once. It skips the network
        // and interval checks and leaves isRefreshing unchanged.
        if (requestCode == 1102) {
            if (resultCode == Activity.RESULT_OK) {
                tribeDetailControl.refreshTribeDetail();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blct_activity_tribe_detail);

        // The control comes from ViewModelProviders, so it is scoped to this activity. The steps
        // below must stay in order: listeners, then the intent, then the views, then the load.
        tribeDetailControl = ViewModelProviders.of(this).get(TribeDetailControl.class);
        bindListeners();

        readIntent();
        initViews();
        loadTribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
