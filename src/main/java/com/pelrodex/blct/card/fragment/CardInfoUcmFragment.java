/*
 * Shows a game player's profile card (name, tag, clan, stat grids and four image grids) and lets
 * the user refresh, bind or share it. Arguments read in onCreateView pick one of two modes: in
 * create mode a card entity passed in the bundle is shown as is and the right-hand button binds it
 * to the account; otherwise the card is loaded by player label and the button captures a
 * watermarked screenshot for sharing. Refresh runs a Lua function to build an HTTP request,
 * fetches the raw player data with OkHttp, uploads it through BlctNetHelper and redraws from the
 * returned entity. Rx work goes into one CompositeDisposable that onDestroy disposes, and the
 * fragment stays registered on EventBus until then.
 */
package com.pelrodex.blct.card.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ShareImagePathBean;
import com.evvenix.share.entity.ThirdLoginBean;
import com.lzy.widget.HeaderViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.activity.CreateCardFirstActivity;
import com.pelrodex.blct.card.adapter.ImageItemAdapter;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.LuaRequestEntity;
import com.pelrodex.blct.entity.UcmCardEntity;
import com.pelrodex.blct.formation.view.MyHeaderScrollView;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.TribeDataItemAdapter;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.CardChangeBean;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;

import app.ucm.config.ThumbnailLoader;
import app.lua.LuaStateFactory;
import app.lua.LuaRuntime;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardInfoUcmFragment extends BaseFragment {
    /**
     * Holds every Rx subscription started here, so that disposing it in onDestroy stops pending
     * network, upload, permission and screenshot work.
     */
    private CompositeDisposable disposables;
    /**
     * Shown while card data is loaded, refreshed or bound; kept apart from screenshotDialog so the
     * two flows do not dismiss each other's dialog.
     */
    private LoadingDialog loadingDialog;
    private Activity activity;
    private View rootView;
    private String userId, playerLabel;
    /**
     * True when the card comes from the bundle before it is bound; it decides whether loadData
     * fetches from the network and whether the share button binds or shares.
     */
    private boolean isCreateCard;
    private TextView nickNameText, labelText, tribeInfoText;
    private RecyclerView playerRecyclerView, warRecyclerView;
    private TribeDataItemAdapter playerAdapter, warAdapter;
    private List<ItemEntity> playerItems, warItems;
    private RecyclerView heroRecyclerView, armyRecyclerView, buildRecyclerView, magicRecyclerView;
    private ImageItemAdapter heroAdapter, troopAdapter, buildingAdapter, spellAdapter;
    private List<UcmCardEntity.ItemImage> heroList, troopList, buildingList, spellList;
    /**
     * Current card data; every fill method reads it, and it is replaced after a load, a successful
     * refresh upload, or taken from the arguments in create mode.
     */
    private UcmCardEntity cardEntity;
    private ShareManager2 shareManager;
    /**
     * Set only after a screenshot has been saved, and read later by shareListener when a channel
     * asks for its content.
     */
    private ShareImagePathBean shareImagePathBean;
    private LoadingDialog screenshotDialog;
    private ImageView backgroundImage;
    private RelativeLayout lineLayout;
    private LinearLayout infoLayout;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout playerInfoLayout;
    private ImageView backButton;
    private LinearLayout actionLayout;
    /**
     * Kept in a field so the button listener can dismiss the same dialog it belongs to.
     */
    private AnzoUiDialog3Fragment noticeDialog;

    /**
     * Routes the four header buttons by view id; the share button's meaning depends on
     * isCreateCard (see bindOrShareCard).
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        } else if (v.getId() == R.id.tv_edit) {
            ActivityUtil.startActivity(activity, CreateCardFirstActivity.class);
        } else if (v.getId() == R.id.tv_refresh) {
            refreshData();
        } else if (v.getId() == R.id.tv_share) {
            bindOrShareCard();
        }
    };

    /**
     * Supplies share content and reports each share stage with a toast; it depends on
     * shareImagePathBean having been set by generateShareImage before the share dialog is shown.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public ShareContent getShareContent(String shareChannel) {
            ShareContent shareContent = new ShareContent();

            shareContent.setShareType("share_image");

            // The first channel label gets the saved file path plus a title and landing link;
            // every other channel gets the in-memory bitmap with site name and link, and also the
            // file path.
            if ("微博".equals(shareChannel)) {
                shareContent.setImagePath(shareImagePathBean.getNormalImagePath());
                shareContent.setTitle("一键生成你的部落个人简历，快来乐玩盒子体验吧");
                shareContent.setUrl("http://www.gamebox.example/index-esportsapp.html");
            } else {
                shareContent.setData(shareImagePathBean.getBitmap());
                shareContent.setSite("乐玩盒子");
                shareContent.setSiteUrl("http://www.gamebox.example/index-esportsapp.html");

                if ("微信".equals(shareChannel)) {
                } else if ("朋友圈".equals(shareChannel)) {
                }
                shareContent.setImagePath(shareImagePathBean.getNormalImagePath());
            }

            return shareContent;
        }

        @Override
        public void onShareStart(String shareChannel) {
            ToastUtil.show(activity, "分享中");
        }

        @Override
        public void onLoginSuccess(String shareChannel, int type, ThirdLoginBean loginBean) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onCancel(String shareChannel, int type) {
            ToastUtil.show(activity, "分享取消");
        }

        @Override
        public void onError(String shareChannel, int type, Throwable t) {
            ToastUtil.show(activity, "分享失败");
        }

        @Override
        public Map<String, String> getPlatformNameMap() {
            // Fixed request parameters the share manager sends for platform lookup; only the
            // business key has a value.
            Map<String, String> platformNameMap = new HashMap<String, String>();
            platformNameMap.put("params[game_alias]", "");
            platformNameMap.put("params[business]", "info");
            platformNameMap.put("params[id]", "");
            platformNameMap.put("params[sub_business]", "");
            return platformNameMap;
        }
    };

    /**
     * Creates the share manager once, with an extra save-image entry added to the platform list,
     * and reuses it on later shares, so platforms and listener are set a single time.
     */
    private void showShareDialog() {
        if (shareManager == null) {
            List<PlatformDetailBean> platformDetailBeans = new ArrayList<PlatformDetailBean>();
            PlatformDetailBean detailBean = new PlatformDetailBean();
            detailBean.setNameCh("保存图片");
            detailBean.setPlatformIcon(R.drawable.blct_bcjt_ic);
            platformDetailBeans.add(detailBean);

            shareManager = new ShareManager2(activity);
            shareManager.setPlatforms(platformDetailBeans);
            shareManager.setShareListener(shareListener);
        }
        shareManager.checkPermissionAndShow();
    }

    private void fillPlayerData() {
        // Null guard: when no card is present the info block stays invisible, as set in initViews.
        if (cardEntity != null) {
            infoLayout.setVisibility(View.VISIBLE);
            // 姓名和标签
            nickNameText.setText(cardEntity.getName());
            labelText.setText(cardEntity.getTag());
            //部落信息
            try {
                if (cardEntity.getClan() != null) {
                    // Joins clan name, role and rank with a middle dot, e.g. name "Alpha", role
                    // "leader", rank 3 gives "...Alpha·leader·3" plus the rank suffix.
                    tribeInfoText.setText("部落信息：" + cardEntity.getClan().getName() + "·" + cardEntity.getClan().getRole() + "·" + cardEntity.getClan().getRank() + "名");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // 基础数据
            fillPlayerStats();
            // 对战数据
            fillWarStats();
            // 英雄、部队、建筑、魔法
            fillItemLists();
        }
    }

    /**
     * Wraps the given bundle as arguments; getBundleData reads the user id, label, create flag and
     * serialized card from it.
     */
    public static CardInfoUcmFragment newInstance(Bundle bundle) {
        CardInfoUcmFragment cardInfoFragment = new CardInfoUcmFragment();
        cardInfoFragment.setArguments(bundle);

        return cardInfoFragment;
    }

    /**
     * Sends the request described by the Lua-built data (URL and HTTP method, no body) and hands
     * the raw body to uploadPlayerData; the loading dialog opened here is closed by the upload
     * callbacks on success or by the UI-thread runnables below on failure.
     */
    private void fetchPlayerInfoByUrl(LuaRequestEntity.UrlData luaRequestEntity) {
        loadingDialog.show();
        OkHttpClient okHttpCline = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(luaRequestEntity.getUrl())
                .method(luaRequestEntity.getMethod(), null).build();
        Call call = okHttpCline.newCall(request);
        // OkHttp runs these callbacks on a background thread, so any dialog or toast work is
        // posted back with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.show("数据刷新失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reading the body or starting the upload can throw; both go to the same
                    // failure message instead of leaving the dialog open.
                    String responseJson = response.body().string();
                    uploadPlayerData(responseJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.show("数据刷新失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shown when loading answers 404. For the signed-in user's own card the server message is
     * shown and the button opens card creation; for anyone else a generic not-found text is used.
     * The hosting activity is finished in both cases.
     */
    private void showUserNotFoundDialog(String errorText) {
        String contentText = errorText;
        if (!userId.equals(AccountManager.getInstance().getUserId())) {
            contentText = "暂无该用户信息，请稍后重试";
        }

        noticeDialog = DialogFactory.createDialog3();
        noticeDialog.setContentMessage(contentText);
        noticeDialog.setButtonText("知道了");
        noticeDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userId.equals(AccountManager.getInstance().getUserId())) {
                    noticeDialog.dismiss();
                    ActivityUtil.startActivity(activity, CreateCardFirstActivity.class);
                }
                activity.finish();
            }
        });
        noticeDialog.showStyleDialog((FragmentActivity) activity);
        // Not cancelable, so the only way out is the button, which always finishes the activity.
        noticeDialog.setCancelable(false);
    }

    /**
     * Posts the raw third-party response to the backend, which returns the parsed card; Rx
     * subscribes on io and delivers on the main thread, so it may be called from OkHttp's
     * background thread.
     */
    private void uploadPlayerData(String responseData) {
        disposables.add(BlctNetHelper.INSTANCE.uploadPlayerUcmData(responseData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UcmCardEntity>>() {
                               @Override
                               public void accept(Result<UcmCardEntity> entityResult) throws Exception {
                                   loadingDialog.dismiss();
                                   if (entityResult != null && entityResult.getData() != null) {
                                       cardEntity = entityResult.getData();
                                       // The refresh timestamp is stored only after a successful
                                       // upload, so failed refreshes do not start the one-minute
                                       // wait in refreshData.
                                       SharedPrefUtil.put("refresh_limit_file_name", "game_card_refresh_time", System.currentTimeMillis());
                                       ToastUtil.show("刷新最新数据成功");
                                       fillPlayerData();
                                   } else {
                                       ToastUtil.show("数据刷新失败，请稍后重试");
                                   }
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("数据刷新失败，请稍后重试");
                            }
                        }
                ));
    }

    /**
     * Must run before initViews, which reads userId and isCreateCard to set button visibility and
     * labels.
     */
    private void getBundleData() {
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            getArguments().getString("game_alias");
            playerLabel = getArguments().getString("player_card_label");
            isCreateCard = getArguments().getBoolean("is_create_card", false);
            // In create mode this preloaded card is what loadData shows; in view mode it may be
            // absent and is replaced by loadPlayerInfo.
            cardEntity = (UcmCardEntity) getArguments().getSerializable("ucm_blzz_player_info");
        }
    }

    /**
     * Requests read and write storage together; RxPermissions emits true only when both are
     * granted, and only then is the screenshot built.
     */
    private void checkStoragePermission() {
        disposables.add(new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        generateShareImage();
                    } else {
                        ToastUtil.show("未授权存储权限");
                    }
                })
        );
    }

    /**
     * Builds the share image: hides the back button and action bar so they are not captured,
     * renders the views on an io thread, saves the bitmap to a file, then restores the controls
     * and opens the share dialog on the main thread.
     */
    private void generateShareImage() {
        screenshotDialog.setMessage("生成截图中");
        screenshotDialog.show();

        // 截图时隐藏返回按钮和操作栏
        backButton.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);

        disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> subscriber) throws Exception {
                // Body views and header views are passed as two lists and combined by
                // ScreenshotUtils into one bitmap with a small watermark drawable.
                List<View> views = new ArrayList<>();
                views.add(backgroundImage);
                views.add(lineLayout);
                views.add(infoLayout);
                views.add(qrCodeLayout);

                List<View> headerViews = new ArrayList<>();
                headerViews.add(titleLayout);
                headerViews.add(playerInfoLayout);

                Bitmap bitmap = ScreenshotUtils.captureTwoViewListsWithWatermark(views, headerViews, BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small));
                String path = BitmapSaver.saveBitmap(bitmap);

                ShareImagePathBean shareImagePathBean = new ShareImagePathBean();
                shareImagePathBean.setNormalImagePath(path);
                shareImagePathBean.setBitmap(bitmap);

                subscriber.onNext(shareImagePathBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
            backButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);

            // Stored before the dialog is shown, since shareListener reads it when a channel is
            // picked.
            shareImagePathBean = path;
            showShareDialog();
            screenshotDialog.dismiss();
        }, throwable -> {
            backButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            screenshotDialog.dismiss();
            ToastUtil.show("生成截图失败");
        }));
    }

    /**
     * View-mode load by player label; it fills the card on data, toasts when the result or its
     * data is null, and on error only an ApiException with code 404 opens the not-found dialog,
     * other errors just close the loading dialog.
     */
    private void loadPlayerInfo() {
        loadingDialog.show();
        disposables.add(BlctNetHelper.INSTANCE.getPlayerInfoByLabel(playerLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UcmCardEntity>>() {
                    @Override
                    public void accept(Result<UcmCardEntity> itemEntityResult) throws Exception {
                        loadingDialog.dismiss();
                        if (itemEntityResult != null && itemEntityResult.getData() != null) {
                            cardEntity = itemEntityResult.getData();
                            fillPlayerData();
                        } else {
                            ToastUtil.show("数据加载失败，请稍后重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();

                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            if (apiException.getErrorCode() == 404) {
                                showUserNotFoundDialog(apiException.getMessage());
                            }
                        }
                    }
                }));
    }


    /**
     * Rebuilds the best-records grid from scratch; clearing first keeps a refresh from appending
     * duplicates. A missing best-donations object shows "0".
     */
    private void fillWarStats() {
        warItems.clear();
        // 最佳数据
        warItems.add(new ItemEntity("家乡最高奖杯数", cardEntity.getBestTrophies()));
        warItems.add(new ItemEntity("夜世界最高奖杯数", cardEntity.getBestVersusTrophies()));
        warItems.add(new ItemEntity("最多捐兵数", cardEntity.getBestDonations() == null ? "0" : cardEntity.getBestDonations().getVal()));

        warAdapter.setNewData(warItems);
    }

    /**
     * Create mode shows the card that came in the arguments without any request; view mode fetches
     * it by label.
     */
    private void loadData() {
        if (isCreateCard) {
            fillPlayerData();
        } else {
            loadPlayerInfo();
        }
    }

    /**
     * Replaces the four list fields with the entity's lists and hands the same references to their
     * adapters.
     */
    private void fillItemLists() {
        // 英雄
        heroList = cardEntity.getHeroes();
        // 部队
        troopList = cardEntity.getTroops();
        // 建筑
        buildingList = cardEntity.getBuildings();
        // 魔法
        spellList = cardEntity.getSpells();

        heroAdapter.setNewData(heroList);
        troopAdapter.setNewData(troopList);
        buildingAdapter.setNewData(buildingList);
        spellAdapter.setNewData(spellList);
    }

    /**
     * Clears and refills the basic-stats grid with twelve entries in fixed display order, then
     * resets the adapter data.
     */
    private void fillPlayerStats() {
        // 基础数据
        playerItems.clear();
        playerItems.add(new ItemEntity("主世界大本营", cardEntity.getTownHallLevel()));
        playerItems.add(new ItemEntity("夜世界大本营", cardEntity.getBuilderHallLevel()));
        playerItems.add(new ItemEntity("经验等级", cardEntity.getExpLevel()));
        playerItems.add(new ItemEntity("胜利之星数", cardEntity.getWarStars()));
        playerItems.add(new ItemEntity("主世界奖杯数", cardEntity.getTrophies()));
        playerItems.add(new ItemEntity("夜世界奖杯数", cardEntity.getVersusTrophies()));
        playerItems.add(new ItemEntity("传奇杯数", cardEntity.getLegendTrophies()));
        playerItems.add(new ItemEntity("夜世界对战胜场", cardEntity.getVersusBattleWins()));
        playerItems.add(new ItemEntity("近期捐兵", cardEntity.getDonations()));
        playerItems.add(new ItemEntity("近期收兵", cardEntity.getDonationsReceived()));
        playerItems.add(new ItemEntity("进攻胜场", cardEntity.getAttackWins()));
        playerItems.add(new ItemEntity("防守胜场", cardEntity.getDefenseWins()));

        playerAdapter.setNewData(playerItems);
    }

    /**
     * Creates the disposables, dialogs, click wiring and all adapters, so it must run before
     * loadData or any fill method.
     */
    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(activity);
        screenshotDialog = new LoadingDialog(activity);
        screenshotDialog.setCancelable(false);
        // Cancelling the screenshot dialog disposes the shared container, which stops every
        // pending subscription, not only the screenshot.
        screenshotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Runtime.getRuntime().gc();
                disposables.dispose();
            }
        });

        HeaderViewPager mHeaderViewPager = rootView.findViewById(R.id.headerViewPager);
        // Tells the header pager which inner scroll view drives its scrolling.
        mHeaderViewPager.setCurrentScrollableContainer((MyHeaderScrollView) rootView.findViewById(R.id.scroll_view));

        backButton = rootView.findViewById(R.id.iv_back);
        TextView editButton = rootView.findViewById(R.id.tv_edit);
        TextView refreshButton = rootView.findViewById(R.id.tv_refresh);
        TextView rightShare = rootView.findViewById(R.id.tv_share);
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        rightShare.setOnClickListener(clickListener);
        actionLayout = rootView.findViewById(R.id.ll_action);
        // In create mode the action bar is hidden and the right button reads as bind instead of
        // share.
        actionLayout.setVisibility(isCreateCard ? View.GONE : View.VISIBLE);
        rightShare.setText(isCreateCard ? "绑定" : "分享");
        // The edit button is shown only when the viewed card belongs to the signed-in user.
        editButton.setVisibility(!AccountManager.getInstance().getUserId().equals(userId) ? View.GONE : View.VISIBLE);

        nickNameText = rootView.findViewById(R.id.tv_nick_name);
        labelText = rootView.findViewById(R.id.tv_label);
        tribeInfoText = rootView.findViewById(R.id.tv_tribe_info);

        playerRecyclerView = rootView.findViewById(R.id.recyclerViewPlayer);
        warRecyclerView = rootView.findViewById(R.id.recyclerViewWar);
        playerItems = new ArrayList<>();
        warItems = new ArrayList<>();
        playerAdapter = new TribeDataItemAdapter(playerItems, getActivity());
        warAdapter = new TribeDataItemAdapter(warItems, getActivity());
        // Stat grids use three columns; the hero, troop, building and spell grids below use seven.
        playerRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        playerRecyclerView.setAdapter(playerAdapter);
        warRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        warRecyclerView.setAdapter(warAdapter);

        heroList = new ArrayList<>();
        troopList = new ArrayList<>();
        buildingList = new ArrayList<>();
        spellList = new ArrayList<>();
        heroAdapter = new ImageItemAdapter(heroList, activity);
        troopAdapter = new ImageItemAdapter(troopList, activity);
        buildingAdapter = new ImageItemAdapter(buildingList, activity);
        spellAdapter = new ImageItemAdapter(spellList, activity);

        heroRecyclerView = rootView.findViewById(R.id.recyclerViewHero);
        armyRecyclerView = rootView.findViewById(R.id.recyclerViewArmy);
        buildRecyclerView = rootView.findViewById(R.id.recyclerViewBuild);
        magicRecyclerView = rootView.findViewById(R.id.recyclerViewMagic);

        heroRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        heroRecyclerView.setAdapter(heroAdapter);
        armyRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        armyRecyclerView.setAdapter(troopAdapter);
        buildRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        buildRecyclerView.setAdapter(buildingAdapter);
        magicRecyclerView.setLayoutManager(new GridLayoutManager(activity, 7));
        magicRecyclerView.setAdapter(spellAdapter);

        backgroundImage = rootView.findViewById(R.id.img_bg);
        lineLayout = rootView.findViewById(R.id.rl_line);
        infoLayout = rootView.findViewById(R.id.ll_ucm_info);
        qrCodeLayout = rootView.findViewById(R.id.rl_share_qr_code);
        titleLayout = rootView.findViewById(R.id.rl_title_view);
        playerInfoLayout = rootView.findViewById(R.id.rl_player_info);

        // Invisible rather than gone keeps the block's layout space until fillPlayerData makes it
        // visible.
        infoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * In create mode, binds the card using tag, name, town-hall level, clan name and role (empty
     * strings when there is no clan) and builder-hall level; otherwise it starts the share path
     * through the storage permission check.
     */
    private void bindOrShareCard() {
        if (isCreateCard) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                loadingDialog.show();
                disposables.add(BlctNetHelper.INSTANCE.bindCard(cardEntity.getTag(), cardEntity.getName(), cardEntity.getTownHallLevel(),
                        cardEntity.getClan()==null?"":cardEntity.getClan().getName(), cardEntity.getClan()==null?"":cardEntity.getClan().getRole(),
                        cardEntity.getBuilderHallLevel())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                                       @Override
                                       public void accept(Result<BooleanBean> booleanResult) throws Exception {
                                           loadingDialog.dismiss();
                                           // On success a CardChangeBean is posted before
                                           // finishing, so every registered receiver, this
                                           // fragment included, is told the card changed.
                                           if (booleanResult.getData().isIs_success()) {
                                               EventBus.getDefault().post(new CardChangeBean());
                                               ToastUtil.show("成功绑定部落冲突名片");
                                               activity.finish();
                                           }
                                       }
                                   }

                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        loadingDialog.dismiss();
                                        ToastUtil.show("绑定部落冲突名片失败");
                                    }
                                }
                        ));
            } else {
                ToastUtil.show("网络不给力，请检查网络设置");
            }
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Refreshes from the game data source: refuses within one minute of the last successful
     * refresh, then builds the request in Lua and fetches with fetchPlayerInfoByUrl.
     */
    private void refreshData() {
        long lastUpdateTime = (Long) SharedPrefUtil.get("refresh_limit_file_name", "game_card_refresh_time", 0L);
        // 一分钟内不允许重复刷新
        if (lastUpdateTime != 0 && System.currentTimeMillis() - lastUpdateTime < 60 * 1000) {
            String alertText = "数据更新会存在延迟，请勿频繁刷新哦";

            ToastUtil.show(alertText);

            return;
        }

        if (NetworkUtil.isNetworkAvailable(activity)) {
            try {
                // The Lua function takes the label without its hash sign, passed as both
                // arguments; e.g. "#ABC" becomes "ABC".
                String key = playerLabel.replace("#", "");
                String playerInfo = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(activity),
                        "get_packed_http_request_parts",
                        key,
                        key);

                // 首次调用无结果时重试一次
                if (LuaRuntime.errorResult.equals(playerInfo)) {
                    // If the first call returns the runtime's error marker it is retried once with
                    // a fresh Lua state; a second failure is handed to the JSON parse below.
                    playerInfo = LuaRuntime.getInstance().callFunction(LuaStateFactory.create(activity),
                            "get_packed_http_request_parts",
                            key,
                            key);
                }

                // The Lua output is JSON whose data holds the URL and method for the by-tag player
                // request; nothing is fetched when it or its data is null.
                LuaRequestEntity itemEntityResult = ThumbnailLoader.getGson().fromJson(playerInfo, LuaRequestEntity.class);

                if (itemEntityResult != null && itemEntityResult.getData() != null) {
                    fetchPlayerInfoByUrl(itemEntityResult.getData().getGet_player_info_by_tag());
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Parsing or Lua errors end here; no request was sent, so only the loading dialog
                // is closed.
                loadingDialog.dismiss();
            }
        } else {
            String alertText = "网络不给力，请检查网络设置";

            ToastUtil.show(alertText);
        }
    }

    /**
     * Runs on the main thread for any posted CardChangeBean and closes the hosting activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindCardSuccess(CardChangeBean cardChangeBean) {
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because click, share and network callbacks use the activity as context and
        // to finish the screen.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and all setup are created once per fragment instance; a later onCreateView
        // returns the same view, which also avoids registering on EventBus a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_ucm_card_info, container, false);
            EventBus.getDefault().register(this);
            getBundleData();
            initViews();
            loadData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops all pending Rx work and unregisters from EventBus, ending the subscriptions made
        // in onCreateView and after.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }
}
