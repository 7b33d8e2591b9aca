/*
 * Runs an editable 4×8 board of chess pieces. The user fills cells through ChessChoiceActivity
 * (request code 110), and after each change refreshAll rebuilds a summary of the lineup from the
 * current pieces: grouped bonds, a six-axis radar, a score, quality and race/occupation bar
 * charts, and short text tags. On start, parseIntent decides whether a saved plan was passed in.
 * loadLabels then fetches label texts, after which loadChessDetails rebuilds the board from the
 * plan's piece_ids. boardBeans (the cells) and chessDetails (the placed pieces) are the shared
 * state that every update reads, so they are changed together. Saving serializes the board back
 * into piece_ids and syncs it to the server when logged in before writing it to PlanStore; sharing
 * captures several views into one watermarked bitmap.
 */
package com.pelrodex.zzq.plan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ucm.config.Analytics;
import app.ucm.config.ThumbnailLoader;
import app.ucm.config.PermissionChecker;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ShareImagePathBean;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.activity.ChessChoiceActivity;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.entity.FetterDescBean;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.adapter.FetterAdapter;
import com.pelrodex.zzq.plan.adapter.BoardGridAdapter;
import com.pelrodex.zzq.plan.entity.BoardBean;
import com.pelrodex.zzq.plan.entity.ChartBean;
import com.pelrodex.zzq.plan.entity.ChessIndexBean;
import com.pelrodex.zzq.plan.entity.DeleteChessEvent;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.FetterDetailBean;
import com.pelrodex.zzq.plan.entity.LabelBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;
import com.pelrodex.zzq.plan.entity.SavePlanEvent;
import com.pelrodex.zzq.plan.entity.SyncBean;
import com.pelrodex.zzq.plan.entity.TagBean;
import com.pelrodex.zzq.plan.view.DragGridView;
import com.pelrodex.zzq.plan.view.RadarChartView;
import com.pelrodex.zzq.plan.view.SavePlanDialog;
import com.pelrodex.zzq.data.local.PlanStore;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click, EventBus (MAIN) and Rx callbacks that change the board lists are all delivered on the
 * main thread, so boardBeans, chessDetails and fetterDetails are only read and written there by
 * the code in this class.
 */
public class SmartBoardActivity extends BaseActivity {
    /**
     * Preferred pieces carried in by an opened plan. showSaveDialog keeps only the ids that are
     * still on the board, so a piece removed since loading drops out of the preselection offered
     * to the save dialog.
     */
    private List<PlanChessBean> perferPieces;

    /**
     * Plan passed in the intent extras; null means a blank board. Its presence changes the title,
     * the share header, the empty-state layout, the load path, and whether saving offers to
     * overwrite.
     */
    private PlanBean plan;
    /**
     * Game key taken from the extras, or else from the launching URI's query. It picks between the
     * two background sets and is passed with every network request and every child activity
     * started here.
     */
    private String gameAlias;

    /**
     * 内容布局
     */
    private TagFlowLayout tagLayout;
    private List<String> tagTexts;
    private RadarChartView radarChart;
    private TextView scoreText;
    private TextView descText;
    private List<TagBean> tagBeans;
    /**
     * Nine label names in the same order updateRadarChart indexes tagBeans. The switch there
     * writes label k into tagBeans.get(k), so reordering this array without changing the switch
     * puts counts under the wrong names.
     */
    private String[] tagNames = new String[]{"肉盾", "生存", "爆发", "召唤", "治疗", "增益", "减益", "控制", "输出",};
    /**
     * Four colours, one per tag position in the flow layout. updateTagFlow adds at most two
     * quality texts and two label texts, so the adapter position stays within 0 to 3 and always
     * has a colour.
     */
    private int[] tagColors = new int[]{R.color.zzq_tag_one, R.color.zzq_tag_two, R.color.zzq_tag_three, R.color
            .zzq_tag_four,};
    private List<ChartBean> chartBeans;
    private RecyclerView relationRecyclerView;
    private FetterAdapter fetterAdapter;
    /**
     * Bonds aggregated from chessDetails by updateFetters and sorted by FetterComparator. The same
     * list is shared with fetterAdapter and read by scoring, recommendations and plan saving.
     */
    private List<FetterDetailBean> fetterDetails;
    /**
     * Label and quality text tables from getLabel. Both stay null if that request fails, and
     * updateTagFlow then skips the part that needs them.
     */
    private List<LabelBean.LabelDetailBean> labelDetails;
    private List<LabelBean.LabelDetailBean> qualityDetails;
    private ImageView fetterChoiceIcon;
    private TextView fetterChoiceText;
    private LinearLayout fetterChoiceLayout;

    /**
     * 空状态
     */
    private LinearLayout contentLayout;
    private RelativeLayout boardLayout;
    private RelativeLayout noChessLayout;

    /**
     * 棋盘布局
     */
    private DragGridView boardGrid;
    private BoardGridAdapter boardAdapter;
    /**
     * One BoardBean per cell, 32 in all, indexed row-major so that index = (x - 1) * 8 + (y - 1).
     */
    private List<BoardBean> boardBeans;
    /**
     * Pieces currently placed, in placement order rather than board order. onChessChoiceResult,
     * removeChess and loadChessDetails keep it in step with boardBeans, and its size is the piece
     * count checked against the limit of 10.
     */
    private List<ChessDetailBean> chessDetails;
    private ImageView boardBgImage;
    private TextView deleteChessTip;
    private TextView headTips;

    /**
     * 底部按钮
     */
    private RelativeLayout bottomButtonLayout;
    private LinearLayout saveLayout, shareLayout;

    /**
     * 分享
     */
    private RelativeLayout shareHeadLayout, shareQrCodeLayout, shareEmptyLineLayout;
    private TextView sharePlanNameText;

    /**
     * 导航栏
     */
    private ImageView backButton;
    private TextView titleText;
    private TextView funcText;

    /**
     * 推荐添加
     */
    private HorizontalScrollView recommendScroll;
    private LinearLayout recommendTagLayout;


    /**
     * 职业和种族
     */
    private LinearLayout chessContentLayout;
    private LinearLayout raceContentLayout;
    private LinearLayout professionContentLayout;
    private LinearLayout qualityContentLayout;

    /**
     * 手游的棋盘背景图
     */
    private int[] boardBgIcons = new int[]{
            R.drawable.zzq_1_1, R.drawable.zzq_1_2, R.drawable.zzq_1_3, R.drawable.zzq_1_4,
            R.drawable.zzq_1_5, R.drawable.zzq_1_6, R.drawable.zzq_1_7, R.drawable.zzq_1_8,

            R.drawable.zzq_2_1, R.drawable.zzq_2_2, R.drawable.zzq_2_3, R.drawable.zzq_2_4,
            R.drawable.zzq_2_5, R.drawable.zzq_2_6, R.drawable.zzq_2_7, R.drawable.zzq_2_8,

            R.drawable.zzq_3_1, R.drawable.zzq_3_2, R.drawable.zzq_3_3, R.drawable.zzq_3_4,
            R.drawable.zzq_3_5, R.drawable.zzq_3_6, R.drawable.zzq_3_7, R.drawable.zzq_3_8,

            R.drawable.zzq_4_1, R.drawable.zzq_4_2, R.drawable.zzq_4_3, R.drawable.zzq_4_4,
            R.drawable.zzq_4_5, R.drawable.zzq_4_6, R.drawable.zzq_4_7, R.drawable.zzq_4_8
    };

    /**
     * PC的棋盘背景图
     */
    private int[] pcBoardBgIcons = new int[]{
            R.drawable.zzq_pc_1_1, R.drawable.zzq_pc_1_2, R.drawable.zzq_pc_1_3, R.drawable.zzq_pc_1_4,
            R.drawable.zzq_pc_1_5, R.drawable.zzq_pc_1_6, R.drawable.zzq_pc_1_7, R.drawable.zzq_pc_1_8,

            R.drawable.zzq_pc_2_1, R.drawable.zzq_pc_2_2, R.drawable.zzq_pc_2_3, R.drawable.zzq_pc_2_4,
            R.drawable.zzq_pc_2_5, R.drawable.zzq_pc_2_6, R.drawable.zzq_pc_2_7, R.drawable.zzq_pc_2_8,

            R.drawable.zzq_pc_3_1, R.drawable.zzq_pc_3_2, R.drawable.zzq_pc_3_3, R.drawable.zzq_pc_3_4,
            R.drawable.zzq_pc_3_5, R.drawable.zzq_pc_3_6, R.drawable.zzq_pc_3_7, R.drawable.zzq_pc_3_8,

            R.drawable.zzq_pc_4_1, R.drawable.zzq_pc_4_2, R.drawable.zzq_pc_4_3, R.drawable.zzq_pc_4_4,
            R.drawable.zzq_pc_4_5, R.drawable.zzq_pc_4_6, R.drawable.zzq_pc_4_7, R.drawable.zzq_pc_4_8
    };
    private LoadingDialog loadingDialog;
    /**
     * Cell that the pending chooser result is meant for. It is set by chooseChess or the
     * recommend-tag click before the launch, and read back by onChessChoiceResult and
     * deleteChessSuccess.
     */
    private int selectedIndex;
    private SavePlanDialog savePlanDialog;
    private PlanStore planLocalStore;
    /**
     * Collects every Rx subscription so onDestroy can cancel them together and no late callback
     * touches views of a finished activity.
     */
    private CompositeDisposable disposables;
    /**
     * Kept apart from loadingDialog so the screenshot message can be shown without changing the
     * dialog used for network loads.
     */
    private LoadingDialog progressDialog;
    private ShareManager2 shareDialog;
    /**
     * Result of the latest capture. getShareContent reads it, so it has to be set before the share
     * dialog opens, which createShareImage does before calling showShareDialog.
     */
    private ShareImagePathBean shareImage;
    private AnzoUiDialog3Fragment notFoundDialog;
    /**
     * True only when a plan came in the extras. It turns the title-bar action from opening the
     * library into sharing.
     */
    private boolean fromPlan = false;
    /**
     * Marks a plan opened as a recommendation. Saving it creates a new plan instead of offering to
     * overwrite, and the share header leaves out the user's nickname.
     */
    private boolean isRecommend = false;

    /**
     * Set by swaps and by chooser results, and cleared by a successful local save. handleExit asks
     * for confirmation only while this is true and at least one piece is placed.
     */
    private boolean planChanged = false;
    private AnzoUiDialog1Fragment overwriteDialog;
    private AnzoUiDialog1Fragment exitDialog;

    /**
     * Routes clicks by view id. Back goes through handleExit. The title action opens the library
     * when no plan was passed; otherwise it falls through to sharing, like the share button. Save
     * opens the save dialog, and any other id returns before reaching the permission request.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) { // 返回
            handleExit();
        } else if (view.getId() == R.id.tv_func) { // 棋谱库 、 分享
            if (!fromPlan) {
                Bundle bundle = new Bundle();
                bundle.putString("game_alias", gameAlias);
                ActivityUtil.startActivity(SmartBoardActivity.this, ChessLibraryActivity.class, bundle);
                return;
            }
        } else if (view.getId() == R.id.ll_save) { // 保存
            showSaveDialog();
            return;
        } else if (view.getId() == R.id.ll_share) {
            // Only the analytics event depends on the alias; sharing itself continues for any
            // alias, including one that matches neither branch.
            if ("autochess".equals(gameAlias)) {
                Analytics.onEvent(this, getResources().getString(R.string.zzq_mobiles_simulator_share));
            } else if ("dotaac".equals(gameAlias)) {
                Analytics.onEvent(this, getResources().getString(R.string.zzq_pc_simulator_share));
            }
        } else {
            return;
        }
        requestStoragePermissionAndShare();
    };
    /**
     * Callback for ShareManager2. The parameter map tags each share with the alias, a fixed
     * business key and the plan id, which is empty for an unsaved board; the content builder reads
     * shareImage.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public Map<String, String> getPlatformNameMap() {
            Map<String, String> maps = new HashMap<>();
            maps.put("params[game_alias]", gameAlias);
            maps.put("params[business]", "piece_board");
            maps.put("params[sub_business]", "");
            maps.put("params[id]", plan != null ? plan.id : "");
            return maps;
        }

        @Override
        public void onShareStart(String platformName) {
            ToastUtil.show(SmartBoardActivity.this, "分享中");
        }

        @Override
        public void onLoginSuccess(String platformName, int type, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(SmartBoardActivity.this, "分享成功");
        }

        @Override
        public ShareContent getShareContent(String share) {
            ShareContent content = new ShareContent();
            content.setShareType("share_image");
            // The platform named first gets the image path plus a title and link. Every other
            // platform gets the bitmap itself with site fields. The title picks mobile or PC
            // wording from the alias and uses a generic plan name when no plan is open.
            if ("微博".equals(share)) {
                content.setImagePath(shareImage.getNormalImagePath());
                String gameName = "autochess".equals(gameAlias) ? "手游" : "端游";
                String planName = plan == null ? "棋谱" : plan.getName();
                content.setTitle(getString(R.string.zzq_share_content, gameName, planName));
                content.setUrl("http://www.esports-portal.example/index-esportsapp.html");
            } else {
                content.setData(shareImage.getBitmap());
                content.setSite("电竞助手");
                content.setSiteUrl("http://www.esports-portal.example/index-esportsapp.html");
                content.setImagePath(shareImage.getNormalImagePath());
            }
            return content;
        }

        @Override
        public void onCancel(String platformName, int type) {
            ToastUtil.show(SmartBoardActivity.this, "分享取消");
        }

        @Override
        public void onError(String platformName, int type, Throwable throwable) {
            ToastUtil.show(SmartBoardActivity.this, "分享失败");
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteChessSuccess(DeleteChessEvent event) {
        // Another screen reports a successful delete through EventBus, and the cell in
        // selectedIndex is cleared. This relies on selectedIndex still naming the cell that screen
        // was opened for.
        if (event.isSuccess()) {
            removeChess(selectedIndex);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; onChessChoiceResult itself ignores any request code other
        // than 110.
        onChessChoiceResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsaved-change check as the toolbar back
        // button.
        handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. parseIntent sets plan and gameAlias, which initViews reads. initViews
        // creates boardGrid and the adapter that initBoard fills. adjustEmptyLayout needs those
        // views before loadLabels starts the network chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_smart_board);
        EventBus.getDefault().register(this);
        parseIntent();
        initViews();
        initBoard();
        adjustEmptyLayout();
        loadLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any request still in flight so its callbacks do not update views after
        // the activity is destroyed.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 截取屏幕
     */
    private void createShareImage() {
        // Shows a non-cancellable progress dialog and captures the board, the spacer, the analysis
        // content and the QR-code footer into one bitmap, with the header layout and a small
        // watermark. It saves the bitmap and passes both the path and the bitmap to the share
        // dialog.
        progressDialog.setMessage("生成截图中");
        progressDialog.show();
        // subscribeOn and observeOn both use the main thread because the capture reads live views.
        // The capture therefore runs on the UI thread while the progress dialog is showing.
        disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                // Views are passed to captureViewListWithWatermark in this order, with shareHeadLayout given
                // separately.
                List<View> views = new ArrayList<>();
                views.add(boardLayout);
                views.add(shareEmptyLineLayout);
                views.add(contentLayout);
                views.add(shareQrCodeLayout);
                Bitmap bitmap = ScreenshotUtils.captureViewListWithWatermark(views, BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small), shareHeadLayout);

                // The file path serves the platforms that take an image path and the bitmap serves
                // the others, so the bean carries both.
                String shareImagePath = BitmapSaver.saveBitmap(bitmap);
                ShareImagePathBean bean = new ShareImagePathBean();
                bean.setNormalImagePath(shareImagePath);
                bean.setBitmap(bitmap);
                emitter.onNext(bean);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareImagePathBean>() {
            @Override
            public void accept(ShareImagePathBean bean) throws Exception {
                shareImage = bean;
                showShareDialog();
                progressDialog.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed capture closes the progress dialog and tells the user.
                progressDialog.dismiss();
                ToastUtil.show("生成截图失败");
            }
        }));
    }

    /**
     * 初始化棋盘
     */
    private void initBoard() {
        // Builds the 32 cells row-major. X = i / 8 + 1 is the row (1–4) and Y = i % 8 + 1 is the
        // column (1–8). For i = 13, X = 2 and Y = 6; loadChessDetails turns that back into (2 - 1)
        // * 8 + 6 - 1 = 13.
        for (int i = 0; i < boardBgIcons.length; i++) {
            BoardBean boardBean = new BoardBean();
            // The alias picks the mobile or the PC set. Both arrays have 32 entries, so the loop
            // bound taken from boardBgIcons fits either one.
            int bgIcon = "autochess".equals(gameAlias) ? boardBgIcons[i] : pcBoardBgIcons[i];
            boardBean.setBgIcon(bgIcon);
            boardBean.setX((i / 8 + 1) + "");
            boardBean.setY((i % 8 + 1) + "");
            boardBean.setStar("");
            // Every cell accepts a dropped item. Whether a cell can be picked up is set separately
            // in updateDragState.
            boardGrid.setItemEmbedAble(i, true);
            boardBeans.add(boardBean);
        }
        // The adapter already holds boardBeans by reference, so a single notify after the loop
        // shows all 32 cells.
        boardAdapter.notifyDataSetChanged();

        // Drag is turned on for the whole grid, with the adapter's item root and background views
        // as drag handles; updateDragState then limits dragging to occupied cells.
        boardGrid.setDragEnabled(true);
        boardGrid.setDragItemViewId(boardAdapter.getItemRootId(), boardAdapter.getBgIconViewId());

        boardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onBoardItemClick(position);
            }
        });

        boardGrid.setOnItemChangeListener(new DragGridView.OnDragItemListener() {
            @Override
            public void onDragStart() {
                // The delete tip is visible only during a drag, since dropping outside the grid
                // removes the piece.
                deleteChessTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemLeft(int startPosition) {
                // A piece dragged out of the grid is removed exactly as a delete would remove it,
                // including a full refresh.
                removeChess(startPosition);
            }

            @Override
            public void onItemSwapped(int startPosition, int endPosition) {
                // A swap only moves the piece and star references between two cells, so
                // chessDetails keeps the same pieces and the position-independent summaries stay
                // correct without a refresh. updateDragState then moves the draggable flags along
                // with the pieces.
                ChessDetailBean starBean = boardBeans.get(startPosition).getChessDetailBean();
                ChessDetailBean endBean = boardBeans.get(endPosition).getChessDetailBean();

                String startStar = boardBeans.get(startPosition).getStar();
                String endStar = boardBeans.get(endPosition).getStar();

                boardBeans.get(startPosition).setChessDetailBean(endBean);
                boardBeans.get(startPosition).setStar(endStar);

                boardBeans.get(endPosition).setChessDetailBean(starBean);
                boardBeans.get(endPosition).setStar(startStar);
                updateDragState();
                // Rearranging counts as an unsaved edit even though no piece was added or removed.
                planChanged = true;
            }

            @Override
            public void onDragEnd() {
                deleteChessTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // Creates the dialogs, the local store and the disposable container first, because later
        // helpers use them. It then binds the views and fills the static texts that depend on plan
        // and gameAlias.
        loadingDialog = new LoadingDialog(this);
        planLocalStore = new PlanStore(this);
        disposables = new CompositeDisposable();
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Runtime.getRuntime().gc();
                disposables.dispose();
            }
        });

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleText = findViewById(R.id.tv_title);
        // An opened plan shows its own name as the title; a blank board shows the generic board
        // title.
        if (plan != null) {
            titleText.setText(plan.getName());
        } else {
            titleText.setText("智能棋盘");
        }

        funcText = findViewById(R.id.tv_func);
        funcText.setVisibility(View.VISIBLE);
        funcText.setOnClickListener(clickListener);
        // For an opened plan the action becomes a hidden share entry until updateBoardVisibility
        // shows it once pieces exist. For a blank board it is labelled as the library entry.
        if (fromPlan) {
            funcText.setText("分享");
            funcText.setVisibility(View.GONE);
        } else {
            funcText.setText("棋谱库");
        }
        boardBgImage = findViewById(R.id.img_board_bg);
        // The large background behind the grid follows the same mobile/PC choice as the cell
        // backgrounds.
        boardBgImage.setBackgroundResource("autochess".equals(gameAlias) ? R.drawable.zzq_big_bg : R.drawable.zzq_znqp_big_bg);

        deleteChessTip = findViewById(R.id.tv_delete_chess);

        recommendScroll = findViewById(R.id.sv_recommend_chess);
        recommendTagLayout = findViewById(R.id.ll_recommend_tag);
        // Recommendations and the head tip start hidden; updateRecommendChess or adjustEmptyLayout
        // decides what appears later.
        recommendScroll.setVisibility(View.GONE);
        headTips = findViewById(R.id.tv_head_tips);
        headTips.setVisibility(View.GONE);
        boardGrid = findViewById(R.id.recyclerView_chess);
        boardBeans = new ArrayList<>();
        chessDetails = new ArrayList<>();
        fetterDetails = new ArrayList<>();
        // The adapter receives the same boardBeans list this class mutates, so cell changes appear
        // after notifyDataSetChanged without handing over a new list.
        boardAdapter = new BoardGridAdapter(this, boardBeans, gameAlias);
        boardGrid.setAdapter(boardAdapter);

        radarChart = findViewById(R.id.chart_data);
        tagLayout = findViewById(R.id.tag_layout);
        scoreText = findViewById(R.id.tv_score);
        descText = findViewById(R.id.tv_desc);
        // The description row is shown only when an opened plan has a non-empty description.
        if (plan != null && !TextUtils.isEmpty(plan.getDesc())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(plan.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }


        relationRecyclerView = findViewById(R.id.rc_relation_view);
        chessContentLayout = findViewById(R.id.ll_chess_content);
        raceContentLayout = findViewById(R.id.ll_race_content);
        professionContentLayout = findViewById(R.id.ll_profession_content);
        qualityContentLayout = findViewById(R.id.ll_quality_content);
        fetterAdapter = new FetterAdapter(R.layout.zzq_item_fetter_view, fetterDetails, this, gameAlias);
        // Bond icons are laid out eight per row. A click marks the item and fills the detail panel
        // for that bond.
        relationRecyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        relationRecyclerView.setAdapter(fetterAdapter);
        fetterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fetterAdapter.setSelectedPosition(position);
                showFetterDetail(position);
            }
        });
        fetterChoiceIcon = findViewById(R.id.img_choice_fetter);
        fetterChoiceText = findViewById(R.id.tv_choice_fetter);
        fetterChoiceLayout = findViewById(R.id.ll_choice_fetter);

        boardLayout = findViewById(R.id.rl_board);
        contentLayout = findViewById(R.id.ll_content);
        noChessLayout = findViewById(R.id.rl_no_chess);
        bottomButtonLayout = findViewById(R.id.rl_bottom_bt);
        // Save and share are hidden until updateBoardVisibility finds at least one placed piece.
        bottomButtonLayout.setVisibility(View.GONE);
        saveLayout = findViewById(R.id.ll_save);
        shareLayout = findViewById(R.id.ll_share);
        saveLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);

        shareHeadLayout = findViewById(R.id.rl_share_head);
        shareQrCodeLayout = findViewById(R.id.rl_share_qr_code);
        shareEmptyLineLayout = findViewById(R.id.rl_share_empty_line);
        TextView qrCodeContentText = findViewById(R.id.tv_qr_code_content);
        qrCodeContentText.setText(getString(R.string.zzq_share_qr_code_content, "自走棋"));
        sharePlanNameText = shareHeadLayout.findViewById(R.id.tv_share_plan_name);
        TextView sharePlanSourceText = shareHeadLayout.findViewById(R.id.tv_share_source);
        String gameName = "autochess".equals(gameAlias) ? "手游" : "端游";
        // Without a plan the share header shows a generic name built from the mobile or PC
        // wording; otherwise it shows the plan name, which saveLocalPlan updates after an
        // overwrite.
        if (plan == null) {
            sharePlanNameText.setText(getString(R.string.zzq_share_plan_name, gameName));
        } else {
            sharePlanNameText.setText(plan.getName());
        }
        // The author credit appears only for a logged-in user viewing a plan that is not a
        // recommendation. post defers the line check until the TextView has been laid out; if the
        // credit wraps past one line, it is replaced with a shorter string that leaves out the
        // game name.
        if (AccountManager.getInstance().isLogin() && !isRecommend && plan != null) {
            sharePlanSourceText.setText(getString(R.string.zzq_share_plan_source, "@" + AccountManager.getInstance().getNickname(), gameName));
            sharePlanSourceText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = sharePlanSourceText.getLineCount();
                    if (lineCount > 1) {
                        sharePlanSourceText.setText(getString(R.string.zzq_share_plan_source_two, "@" + AccountManager.getInstance().getNickname()));
                    }
                }
            });

        } else {
            // In every other case the credit has an empty name and only the game wording.
            sharePlanSourceText.setText(getString(R.string.zzq_share_plan_source, "", gameName));
        }

    }


    /**
     * 刷新界面
     */
    private void refreshAll() {
        // updateFetters must run before updateScore and updateRecommendChess, which read its
        // activeIndex and nextNum. updateRadarChart builds tagBeans and updateQualityChart builds
        // chartBeans before updateTagFlow reads both. With no pieces, the analysis views keep
        // their old content but are hidden by updateBoardVisibility.
        updateBoardVisibility();
        updateDragState();
        if (chessDetails.size() > 0) {
            updateRadarChart();
            updateFetters();
            updateScore();
            renderChessList();
            updateRaceOccupationChart();
            updateQualityChart();
            updateTagFlow();
        }
        // Recommendations run even on an empty board, where they show the add-a-piece prompt
        // instead of suggestions.
        updateRecommendChess();
    }

    /**
     * 刷新羁绊
     */
    private void updateFetters() {
        // Groups every bond of every placed piece by name (getLatitude). chess_ids holds the ids
        // already counted, each followed by a comma, so a second copy of the same piece does not
        // raise currentNum. Example: two pieces both with id 7 give bond A currentNum 1 and "7,";
        // pieces 7 and 9 give 2 and "7,9,".
        fetterDetails.clear();
        for (int i = 0; i < chessDetails.size(); i++) {
            List<ChessDetailBean.Fetter> fetters = chessDetails.get(i).getFetter();
            if (fetters != null) {
                for (int j = 0; j < fetters.size(); j++) {
                    boolean exist = false;
                    FetterDetailBean existFetter = null;
                    int index = 0;
                    for (int h = 0; h < fetterDetails.size(); h++) {
                        // Bond identity is the exact name string; two bonds that differ only in
                        // type but share a name merge into one entry.
                        if (fetterDetails.get(h).getName().equals(fetters.get(j).getLatitude())) {
                            exist = true;
                            existFetter = fetterDetails.get(h);
                            index = h;
                            break;
                        }
                    }
                    if (exist) {
                        String chess_ids = fetterDetails.get(index).getChess_ids();
                        if (!TextUtils.isEmpty(chess_ids)) {
                            String[] ids = chess_ids.split(",");
                            boolean repeat = false;
                            for (int k = 0; k < ids.length; k++) {
                                if (ids[k].equals(chessDetails.get(i).getId())) {
                                    repeat = true;
                                    break;
                                }

                            }
                            if (!repeat) {
                                fetterDetails.get(index).setCurrentNum(fetterDetails.get(index).getCurrentNum() + 1);
                                fetterDetails.get(index).setChess_ids(fetterDetails.get(index).getChess_ids() + chessDetails.get(i).getId() + ",");
                            }
                        }
                    } else {
                        // The first piece seen with a bond creates its entry; description, ids and
                        // picture come from that piece's copy of the bond.
                        FetterDetailBean fetterDetail = new FetterDetailBean();
                        fetterDetail.setName(fetters.get(j).getLatitude());
                        fetterDetail.setPic(fetters.get(j).getLatitude_pic());
                        fetterDetail.setCurrentNum(1);
                        fetterDetail.setDesc(fetters.get(j).getFetter_data());
                        fetterDetail.setRace_id(fetters.get(j).getRace_id());
                        fetterDetail.setOccupation_id(fetters.get(j).getOccupation_id());
                        fetterDetail.setTypeName(fetters.get(j).getLatitude_name());
                        fetterDetail.setChess_ids(chessDetails.get(i).getId() + ",");
                        fetterDetails.add(fetterDetail);
                    }
                }

            }
        }

        // mageTwo is set when any bond whose name contains the mage word has exactly two pieces.
        // While set, it changes the threshold handling below for every bond processed in the loop.
        boolean mageTwo = false;
        for (int i = 0; i < fetterDetails.size(); i++) {
            if (fetterDetails.get(i).getName().contains("巫师") && fetterDetails.get(i).getCurrentNum() == 2) {
                mageTwo = true;
                break;
            }
        }

        // Derives activeIndex, isActive and nextNum from each bond's thresholds, where index is
        // the first threshold in list order still above currentNum. Example with thresholds 2, 4,
        // 6: currentNum 1 gives index 0, so the bond is inactive with nextNum 2. currentNum 3
        // gives index 1, so activeIndex is 0 and nextNum 4. currentNum 6 finds none, so
        // activeIndex is 2 and nextNum 6. The catch sits outside the loop, so a non-numeric
        // fetters_num stops processing for all remaining bonds.
        try {
            for (int i = 0; i < fetterDetails.size(); i++) {
                int currentNum = fetterDetails.get(i).getCurrentNum();
                List<FetterDescBean> descs = fetterDetails.get(i).getDesc();
                int index = -1;
                // Bonds without threshold data are skipped, so they keep whatever activeIndex,
                // isActive and nextNum the bean was created with.
                if (descs == null) continue;
                for (int j = 0; j < descs.size(); j++) {
                    if (currentNum < Integer.valueOf(descs.get(j).getFetters_num())) {
                        index = j;
                        break;
                    }
                }
                int NextCount = 0;
                FetterDetailBean fetterDetailBean = fetterDetails.get(i);
                // currentNum is at or above the last threshold. The demon-named bond is the
                // exception: it is active at level 0 only with exactly one piece and inactive with
                // more, and its nextNum is the first threshold. Every other bond is active at its
                // last level.
                if (index <= -1) {
                    if (fetterDetails.get(i).getName().contains("恶魔")) {
                        if (fetterDetails.get(i).getCurrentNum() == 1) {
                            index = 0;
                            fetterDetailBean.setActiveIndex(index);
                            fetterDetailBean.setIsActive(1);
                        } else {
                            fetterDetailBean.setActiveIndex(-1);
                            fetterDetailBean.setIsActive(0);
                        }
                        NextCount = Integer.valueOf(descs.get(0).getFetters_num());
                    } else {
                        fetterDetailBean.setActiveIndex(descs.size() - 1);
                        fetterDetailBean.setIsActive(1);
                        NextCount = Integer.valueOf(descs.get(descs.size() - 1).getFetters_num());
                    }
                } else if (index == 0) {
                    fetterDetailBean.setActiveIndex(-1);
                    fetterDetailBean.setIsActive(0);
                    NextCount = Integer.valueOf(descs.get(index).getFetters_num());
                } else {
                    // currentNum is between thresholds: the level just below index is active, and
                    // nextNum is the threshold at index.
                    Integer indexNum = Integer.valueOf(descs.get(index).getFetters_num());
                    // 有两个巫师时，3/5/8 个即按 4/6/9 个激活
                    if (mageTwo) {
                        // Example with thresholds 2, 4, 6 and mageTwo set: currentNum 3 meets
                        // indexNum 4, so the bond reports currentNum 4, activeIndex 1 and nextNum
                        // 6. When 4 is the last threshold, nextNum stays 4.
                        if (indexNum == 4 && currentNum == 3) {
                            fetterDetailBean.setActiveIndex(index);
                            fetterDetailBean.setIsActive(1);
                            fetterDetailBean.setCurrentNum(4);
                            NextCount = index + 1 < descs.size() ? Integer.valueOf(descs.get(index + 1).getFetters_num()) : Integer.valueOf(descs
                                    .get(index).getFetters_num());
                        } else if (indexNum == 6 && currentNum == 5) {
                            fetterDetailBean.setActiveIndex(index);
                            fetterDetailBean.setIsActive(1);
                            fetterDetailBean.setCurrentNum(6);
                            NextCount = index + 1 < descs.size() ? Integer.valueOf(descs.get(index + 1).getFetters_num()) : Integer.valueOf(descs
                                    .get(index).getFetters_num());
                        } else if (indexNum == 9 && currentNum == 8) {
                            fetterDetailBean.setActiveIndex(index);
                            fetterDetailBean.setIsActive(1);
                            fetterDetailBean.setCurrentNum(9);
                            NextCount = index + 1 < descs.size() ? Integer.valueOf(descs.get(index + 1).getFetters_num()) : Integer.valueOf(descs
                                    .get(index).getFetters_num());
                        } else {
                            fetterDetailBean.setActiveIndex(index - 1);
                            fetterDetailBean.setIsActive(1);
                            NextCount = indexNum;
                        }
                    } else {
                        fetterDetailBean.setActiveIndex(index - 1);
                        fetterDetailBean.setIsActive(1);
                        NextCount = indexNum;
                    }
                }

                // nextNum is what the UI shows as the target in "current/next" and what
                // updateRecommendChess compares against.
                fetterDetailBean.setNextNum(NextCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorting before the adapter update and selecting item 0 keeps the detail panel on the
        // first listed bond. When no bonds exist, the panel keeps its previous content.
        Collections.sort(fetterDetails, new FetterComparator());
        fetterAdapter.setSelectedPosition(0);
        if (fetterDetails.size() > 0) {
            showFetterDetail(0);
        }
        fetterAdapter.setNewData(fetterDetails);
    }

    /**
     * 更新棋子可拖动状态
     */
    private void updateDragState() {
        // Only occupied cells may be dragged. This must run after any change to which cells hold
        // pieces, because the grid keeps these flags separately from boardBeans.
        for (int i = 0; i < boardBeans.size(); i++) {
            boardGrid.setItemDragAble(i, boardBeans.get(i).getChessDetailBean() != null);
        }
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * 更新推荐
     */
    private void updateRecommendChess() {
        // An empty board or one at the 10-piece limit shows a prompt instead of suggestions and
        // returns before the tag row is rebuilt.
        if (chessDetails.size() == 0) {
            headTips.setVisibility(View.VISIBLE);
            recommendScroll.setVisibility(View.GONE);
            headTips.setText("点击下方棋盘就可以添加棋子");
            return;
        } else if (chessDetails.size() == 10) {
            headTips.setVisibility(View.VISIBLE);
            recommendScroll.setVisibility(View.GONE);
            headTips.setText("棋子已满，分享给其它小伙伴吧");
            return;
        } else {
            headTips.setVisibility(View.GONE);
        }

        // Offers up to three bonds still short of their next threshold, taken in sorted order, so
        // active bonds closest to a new level come first.
        recommendTagLayout.removeAllViews();
        final List<FetterDetailBean> recommendFetters = new ArrayList<>();
        if (fetterDetails != null && fetterDetails.size() > 0) {
            for (int i = 0; i < fetterDetails.size(); i++) {
                FetterDetailBean fetterDetail = fetterDetails.get(i);
                if (fetterDetail.getCurrentNum() < fetterDetail.getNextNum() && recommendFetters.size() < 3)
                    recommendFetters.add(fetterDetail);
            }
        }

        if (recommendFetters.size() > 0) {
            recommendScroll.setVisibility(View.VISIBLE);
            for (int i = 0; i < recommendFetters.size(); i++) {
                View view = View.inflate(this, R.layout.zzq_item_chess_tag, null);
                TextView tagName = view.findViewById(R.id.tv_name);
                tagName.setText(recommendFetters.get(i).getTypeName());
                // The tag stores its position in recommendFetters so the click handler can find
                // its bond after the loop variable is gone.
                tagName.setTag(i);
                tagName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 找到已有棋子之后的第一个空位，最后一格有棋子时从头开始
                        int position = -1;
                        // Example: pieces in cells 0 and 1 stop at cell 0, whose first empty
                        // successor is 2, so position is 2. When every cell after an occupied one
                        // is full, as with pieces only in cells 22–31, the scan reaches cell 31
                        // and falls back to cell 0.
                        int index = 0;
                        for (int i = 0; i < boardBeans.size(); i++) {
                            if (boardBeans.get(i).getChessDetailBean() != null) {
                                if (i == 31) {
                                    position = index;
                                    break;
                                } else {
                                    boolean hasEmpty = false;
                                    for (int j = i + 1; j < boardBeans.size(); j++) {
                                        if (boardBeans.get(j).getChessDetailBean() == null) {
                                            hasEmpty = true;
                                            index = j;
                                            break;
                                        }
                                    }
                                    if (hasEmpty) {
                                        position = index;
                                        break;
                                    }
                                }
                            }
                        }
                        // -1 remains only when no cell is occupied, which also targets cell 0. The
                        // stored tag index maps the click back to its bond.
                        selectedIndex = position != -1 ? position : 0;
                        int tagIndex = (int) view.getTag();
                        FetterDetailBean recommendFetter = recommendFetters.get(tagIndex);
                        Bundle bundle = new Bundle();
                        // The race id, occupation id and bond name preset the chooser's filter.
                        // The result comes back through onChessChoiceResult under request code
                        // 110.
                        bundle.putString("race_id", recommendFetter.getRace_id());
                        bundle.putString("occupation_id", recommendFetter.getOccupation_id());
                        bundle.putString("filter_name", recommendFetter.getTypeName());
                        bundle.putString("game_alias", gameAlias);
                        ActivityUtil.startActivityForResult(SmartBoardActivity.this, ChessChoiceActivity.class, bundle, 110);
                    }
                });
                // Views are re-added from scratch on each refresh, because removeAllViews above
                // clears the previous set.
                recommendTagLayout.addView(view);
            }
        } else {
            recommendScroll.setVisibility(View.GONE);
        }
    }

    private void updateBoardVisibility() {
        // Switches between the analysis area with its action and bottom buttons and the
        // empty-board placeholder, based only on whether any piece is placed.
        if (chessDetails.size() > 0) {
            funcText.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            noChessLayout.setVisibility(View.GONE);
        } else {
            funcText.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.VISIBLE);
        }
    }

    private void adjustEmptyLayout() {
        // Only a blank board gets this layout. The placeholder is stretched to the screen height
        // minus 290dp; for example, a 2340px screen where 290dp converts to 870px gives a 1470px
        // placeholder.
        if (plan == null) {
            headTips.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = noChessLayout.getLayoutParams();
            int screenHeight = DensityUtil2.getScreenHeight(this);
            params.height = screenHeight - DensityUtil2.dp2px(290, this);
            noChessLayout.setLayoutParams(params);
        }
    }

    private void showLoadError() {
        // Built once and reused. Its only button closes the activity, since a plan that cannot be
        // loaded leaves nothing to edit.
        if (notFoundDialog == null) {
            notFoundDialog = DialogFactory.createDialog3();
            notFoundDialog.setContentMessage("加载棋谱失败，请稍后重试");
            notFoundDialog.setButtonText("关闭");
            notFoundDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    notFoundDialog.dismiss();
                }
            });
        }
        notFoundDialog.showStyleDialog(this);
    }

    private void showSaveDialog() {
        // Passes each distinct placed piece to the dialog once, matched by id with nulls skipped.
        // Example: pieces 5, 8 and 5 become 5 and 8.
        List<ChessDetailBean> details = new ArrayList<>();
        for (int i = 0; i < chessDetails.size(); i++) {
            boolean exist = false;
            if (chessDetails.get(i) != null) {
                for (int j = 0; j < details.size(); j++) {
                    if (details.get(j).getId().equals(chessDetails.get(i).getId())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    details.add(chessDetails.get(i));
                }
            }
        }

        List<String> pIds = new ArrayList<>();
        // Preferred ids are kept only for pieces that are still placed, in the order the plan
        // listed them.
        if (perferPieces != null) {
            for (int i = 0; i < perferPieces.size(); i++) {
                boolean find = false;
                for (int j = 0; j < chessDetails.size(); j++) {
                    if (chessDetails.get(j).getId().equals(perferPieces.get(i).getId())) {
                        find = true;
                        break;
                    }
                }
                if (find) {
                    pIds.add(perferPieces.get(i).getId());
                }
            }
        }
        // An opened plan pre-fills name and description; a blank board starts both empty.
        String planName = "", planDesc = "";
        if (plan != null) {
            planName = plan.getName();
            planDesc = plan.getDesc();
        }
        // A new dialog is built on every call so it reflects the board at the moment of saving.
        // saveLocalPlan later dismisses it through this field.
        savePlanDialog = new SavePlanDialog(this, details, pIds, planName, planDesc, gameAlias);
        savePlanDialog.setOnSaveListener(new SavePlanDialog.OnSaveListener() {
            @Override
            public void onSave(String name, String desc, List<String> ids) {
                savePlan(name, desc, ids);
            }

        });
        savePlanDialog.show();
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // The share manager is created once with a single extra save-image entry and reused for
        // later shares. It checks its own permissions before showing.
        if (shareDialog == null) {
            List<PlatformDetailBean> platDetailList = new ArrayList<>();
            PlatformDetailBean detailBean = new PlatformDetailBean();
            detailBean.setNameCh("保存图片");
            detailBean.setPlatformIcon(R.drawable.zzq_bcjt_ic);
            platDetailList.add(detailBean);
            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(platDetailList);
            shareDialog.setShareListener(shareCallback);
        }
        shareDialog.checkPermissionAndShow();
    }

    /**
     * 更新雷达图
     */
    private void updateRadarChart() {
        // Counts each piece's comma-separated labels into the nine tagBeans and folds them into
        // six axes: shield and survival, burst, summon, the three support labels, control, and
        // damage. Labels outside the nine are ignored by the switch.
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tagNames.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setName(tagNames[i]);
            tagBean.setNum(0);

            tagBeans.add(tagBean);
        }
        int dataOne = 0;
        int dataTwo = 0;
        int dataThree = 0;
        int dataFour = 0;
        int dataFive = 0;
        int dataSix = 0;
        for (int n = 0; n < chessDetails.size(); n++) {
            String label = chessDetails.get(n).getLabel();
            if (!TextUtils.isEmpty(label)) {
                String[] labels = label.split(",");
                for (int k = 0; k < labels.length; k++) {
                    switch (labels[k]) {
                        case "肉盾": // 肉盾
                            dataOne++;
                            tagBeans.get(0).setNum(tagBeans.get(0).getNum() + 1);
                            break;
                        case "生存": // 生存
                            dataOne++;
                            tagBeans.get(1).setNum(tagBeans.get(1).getNum() + 1);
                            break;
                        case "爆发": // 爆发
                            dataTwo++;
                            tagBeans.get(2).setNum(tagBeans.get(2).getNum() + 1);
                            break;
                        case "召唤": // 召唤
                            dataThree++;
                            tagBeans.get(3).setNum(tagBeans.get(3).getNum() + 1);
                            break;
                        case "治疗": // 治疗
                            dataFour++;
                            tagBeans.get(4).setNum(tagBeans.get(4).getNum() + 1);
                            break;
                        case "增益": // 增益
                            dataFour++;
                            tagBeans.get(5).setNum(tagBeans.get(5).getNum() + 1);
                            break;
                        case "减益": // 减益
                            dataFour++;
                            tagBeans.get(6).setNum(tagBeans.get(6).getNum() + 1);
                            break;
                        case "控制": // 控制
                            dataFive++;
                            tagBeans.get(7).setNum(tagBeans.get(7).getNum() + 1);
                            break;
                        case "输出": // 输出
                            dataSix++;
                            tagBeans.get(8).setNum(tagBeans.get(8).getNum() + 1);
                            break;
                    }
                }
            }
        }

        int[] oldData = new int[]{dataOne, dataTwo, dataThree, dataFour, dataFive, dataSix};
        float[] realData = new float[]{0f, 0f, 0f, 0f, 0f, 0f};
        // 设置数据刻度
        float max = 0f;
        // The axis maximum is the largest count times 1.1, plus 1, rounded, and capped at 10.
        // Example counts {3, 1, 0, 2, 0, 4}: 4 × 1.1 = 4.4, and round(5.4) = 5.
        for (int i = 0; i < oldData.length; i++) {
            if ((oldData[i] * 1.1) > max) {
                max = (float) (oldData[i] * 1.1);
            }
        }
        max = Math.round(max + 1);
        if (max > 10f) {
            max = 10f;
        }

        // Each plotted value is the raw count, except that zero becomes a tenth of max and any
        // count of 10 or more is set to 10. With max 5, the counts above plot as 3, 1, 0.5, 2, 0.5
        // and 4.
        for (int i = 0; i < oldData.length; i++) {
            double needData = oldData[i] * 1.0;
            if (needData * 1.1 > 10) {
                needData = 10;
            } else if (needData == 0) {
                needData = max * 0.1;
            }

            realData[i] = (float) needData;
        }

        // clearData before adding keeps repeated refreshes from piling up axes. The six axis names
        // follow oldData's order.
        radarChart.clearData();
        radarChart.addData("生存", realData[0], max);
        radarChart.addData("爆发", realData[1], max);
        radarChart.addData("统帅", realData[2], max);
        radarChart.addData("辅助", realData[3], max);
        radarChart.addData("控制", realData[4], max);
        radarChart.addData("伤害", realData[5], max);

        RadarChartView.RadarChartConfig config = new RadarChartView.RadarChartConfig();
        config.setLayerCount(5);
        config.setWebLineWidth(1);
        config.setFillAlpha(0.75f);
        config.setFillColor(getResources().getColor(R.color.zzq_radar_chart_fill));
        config.setLineColor(getResources().getColor(R.color.zzq_radar_chart_line));
        config.setLineWidth(1);
        config.setPointRadius(4);
        config.setWebColor(getResources().getColor(R.color.t_2));
        config.setLabelColor(getResources().getColor(R.color.t_1));
        config.setLabelTextSize(DensityUtil2.dp2px(9f, this));
        config.setShowPoints(false);
        config.setShowValues(false);
        config.setInnerRatio(0.5f);
        config.setLabelRadiusRatio(1.25f);
        config.setValueStyle(1);

        radarChart.setConfig(config);
    }

    /**
     * 计算阵容评分
     */
    private void updateScore() {
        // Score = half of the summed solo_score_ratio of each piece at its star, plus 0.1 × that
        // half × fetters_ratio for every level up to activeIndex of each active bond. Example:
        // ratios summing to 40 give a base of 20; one bond at activeIndex 1 with ratios 1 and 2
        // adds 2 + 4, so 26 is shown.
        try {
            double fetterScore = 0;
            double chessScore;
            if (chessDetails != null && chessDetails.size() > 0) {
                chessScore = 0;
                for (int i = 0; i < chessDetails.size(); i++) {
                    String star = chessDetails.get(i).getStar();
                    List<ChessDetailBean.Attribute> attributes = chessDetails.get(i).getAttributes();
                    if (attributes != null && attributes.size() > 0) {
                        // star is 1-based, so star 2 reads attributes[1]. A non-numeric or
                        // out-of-range star throws into the catch, and the previous score text
                        // stays.
                        chessScore += Double.valueOf(attributes.get(Integer.valueOf(star) - 1).getSolo_score_ratio());
                    }
                }
            } else {
                chessScore = 0;
            }
            double baseScore = chessScore / 2;
            if (fetterDetails != null && fetterDetails.size() > 0) {
                for (int i = 0; i < fetterDetails.size(); i++) {
                    if (fetterDetails.get(i).getIsActive() == 1) {
                        FetterDetailBean fetterDetail = fetterDetails.get(i);
                        List<FetterDescBean> descs = fetterDetail.getDesc();
                        int activeIndex = fetterDetail.getActiveIndex();
                        for (int j = 0; j < descs.size(); j++) {
                            // Levels 0 through activeIndex all count, so a bond's contribution
                            // grows with every threshold it has passed, not only its highest one.
                            if (activeIndex >= j) {
                                fetterScore += 0.1 * baseScore * Double.valueOf(descs.get(j).getFetters_ratio());
                            }
                        }
                    }
                }
            }
            // Math.round rounds halves up, so 25.5 is shown as 26.
            long score = Math.round(baseScore + fetterScore);
            scoreText.setText(String.valueOf(score));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderChessList() {
        // Rebuilds one row per placed piece in placement order, showing portrait, name, star
        // level, gold cost at that star, quality text and colour, up to two race icons and one
        // occupation icon. An icon the piece lacks keeps the visibility set in the row layout.
        chessContentLayout.removeAllViews();
        for (int i = 0; i < chessDetails.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_chess, null);

            ChessDetailBean chessDetail = chessDetails.get(i);

            ImageView chessIcon = view.findViewById(R.id.img_chess);
            TextView chessName = view.findViewById(R.id.tv_name);

            ImageView raceOne = view.findViewById(R.id.img_icon_one);
            ImageView raceTwo = view.findViewById(R.id.img_icon_two);
            ImageView profession = view.findViewById(R.id.img_icon_three);

            TextView chessLevel = view.findViewById(R.id.tv_level);
            TextView chessPrice = view.findViewById(R.id.tv_gold);
            TextView chessQuality = view.findViewById(R.id.tv_quality);

            com.bumptech.glide.Glide.with(this).load(chessDetail.getCartoon_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(R.drawable.zzq_b1_placeholder_5dp))
                    .into(chessIcon);
            chessName.setText(chessDetail.getNickname());
            chessLevel.setText(chessDetail.getStar() + "级");

            // 设置棋子价格
            try {
                if (chessDetail.getAttributes() != null && chessDetail.getAttributes().size() > 0) {
                    // Cost comes from the attributes entry for the star, read 1-based. A bad star
                    // leaves the price blank for that row instead of stopping the whole list.
                    chessPrice.setText(chessDetail.getAttributes().get(Integer.valueOf(chessDetail.getStar()) - 1).getGold() + "金");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            chessQuality.setText(chessDetail.getQuality());

            try {
                // parseColor throws on a malformed string; the catch keeps the layout's default
                // text colour.
                if (!TextUtils.isEmpty(chessDetail.getQuality_color())) {
                    chessQuality.setTextColor(Color.parseColor(chessDetail.getQuality_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 种族和职业
            List<ChessFilterInfo> races = chessDetail.getRace();
            if (races != null && races.size() > 0) {
                int raceCount = races.size();
                raceOne.setVisibility(View.VISIBLE);
                // A second race icon is shown only when the piece has two or more races; any races
                // beyond two are not shown.
                if (raceCount > 1) {
                    raceTwo.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this).load(chessDetail.getRace().get(0).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(raceOne);
                    com.bumptech.glide.Glide.with(this).load(chessDetail.getRace().get(1).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(raceTwo);
                } else {
                    com.bumptech.glide.Glide.with(this).load(chessDetail.getRace().get(0).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(raceOne);
                }
            }

            // 职业
            if (chessDetail.getOccupation() != null && chessDetail.getOccupation().size() > 0) {
                profession.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this).load(chessDetail.getOccupation().get(0).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(profession);
            }

            chessContentLayout.addView(view);
        }
    }

    private void updateTagFlow() {
        // Builds at most four text tags, up to two from quality and up to two from labels, which
        // keeps every position within tagColors. It reads chartBeans and tagBeans, so
        // updateQualityChart and updateRadarChart must run first.
        tagTexts = new ArrayList<>();
        // 品质
        try {
            if (qualityDetails != null && qualityDetails.size() > 0) {
                // Walks quality buckets from last to first, so the later buckets claim the two
                // quality slots first. Each bucket picks conf[num - 1], the text for that many
                // pieces. Example: three pieces of one quality read conf index 2; an index past
                // the table throws into the catch and ends the quality part.
                for (int i = chartBeans.size() - 1; i >= 0; i--) {
                    if (chartBeans.get(i).getNum() > 0) {
                        ChartBean chartBean = chartBeans.get(i);
                        String quality = chartBean.getQuality();
                        int num = chartBean.getNum();
                        for (int k = qualityDetails.size() - 1; k >= 0; k--) {
                            if (quality.equals(qualityDetails.get(k).getName()) && tagTexts.size() < 2) {
                                List<String> confs = qualityDetails.get(k).getConf();
                                if (!TextUtils.isEmpty(confs.get(num - 1))) {
                                    tagTexts.add(qualityDetails.get(k).getConf().get(num - 1));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 标签
        List<String> list = new ArrayList<>();
        // Each label with a non-zero count picks the conf entry for that count when the table is
        // long enough. Missing or empty entries add nothing.
        if (labelDetails != null && labelDetails.size() > 0) {
            for (int i = 0; i < tagBeans.size(); i++) {
                TagBean tagBean = tagBeans.get(i);
                String name = tagBean.getName();
                int num = tagBean.getNum();
                if (num > 0) {
                    for (int j = 0; j < labelDetails.size(); j++) {
                        if (name.equals(labelDetails.get(j).getName())) {
                            List<String> confs = labelDetails.get(j).getConf();
                            if (num <= confs.size() && !TextUtils.isEmpty(confs.get(num - 1))) {
                                list.add(labelDetails.get(j).getConf().get(num - 1));
                            }
                        }
                    }
                }
            }
        }

        // 标签较多时随机取两个不同的显示
        if (list.size() < 3) {
            tagTexts.addAll(list);
        } else {
            try {
                // Example: five candidates draw two distinct indices from 0–4, so repeated
                // refreshes of the same board can show different pairs.
                int[] ints = randomDistinctIndices(0, list.size(), 2);
                tagTexts.add(list.get(ints[0]));
                tagTexts.add(list.get(ints[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A new adapter is set on every refresh. Each tag's border and text take the colour at its
        // position.
        tagLayout.setAdapter(new TagAdapter<String>(tagTexts) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = View.inflate(SmartBoardActivity.this, R.layout.zzq_item_tag_view, null);
                TextView textView = view.findViewById(R.id.tv_tag);
                textView.setText(s);
                // The cast requires the tag layout's background to be a shape drawable, and
                // setStroke changes that background directly.
                GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                drawable.setStroke(DensityUtil2.dp2px(0.5f, SmartBoardActivity.this), getResources()
                        .getColor(tagColors[position]));
                textView.setTextColor(getResources().getColor(tagColors[position]));

                return view;
            }
        });
    }

    private void updateQualityChart() {
        // Counts placed pieces into five fixed quality buckets by quality name, keeping the last
        // quality_color seen in each bucket. Names outside the five are ignored. Each non-empty
        // bucket becomes a bar coloured by that colour, or by the bucket default when none was
        // given.
        chartBeans = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            ChartBean chartBean = new ChartBean();
            chartBean.setNum(0);
            switch (i) {
                case 1:
                    chartBean.setQuality("普通");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_normal));
                    break;
                case 2:
                    chartBean.setQuality("罕见");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_rare));
                    break;
                case 3:
                    chartBean.setQuality("稀有");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_uncommon));
                    break;
                case 4:
                    chartBean.setQuality("神话");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_myth));
                    break;
                case 5:
                    chartBean.setQuality("传说");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_legend));
                    break;
            }
            chartBeans.add(chartBean);
        }

        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                String quality = chessDetailBean.getQuality();
                switch (quality) {
                    case "普通":
                        chartBeans.get(0).setNum(chartBeans.get(0).getNum() + 1);
                        chartBeans.get(0).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "罕见":
                        chartBeans.get(1).setNum(chartBeans.get(1).getNum() + 1);
                        chartBeans.get(1).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "稀有":
                        chartBeans.get(2).setNum(chartBeans.get(2).getNum() + 1);
                        chartBeans.get(2).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "神话":
                        chartBeans.get(3).setNum(chartBeans.get(3).getNum() + 1);
                        chartBeans.get(3).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "传说":
                        chartBeans.get(4).setNum(chartBeans.get(4).getNum() + 1);
                        chartBeans.get(4).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                }
            }
        }

        qualityContentLayout.removeAllViews();
        for (int i = 0; i < chartBeans.size(); i++) {
            if (chartBeans.get(i).getNum() > 0) {
                View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
                RelativeLayout layout = view.findViewById(R.id.rl_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.setMargins(0, 0, DensityUtil2.dp2px(20, this), 0);
                layout.setLayoutParams(layoutParams);
                ImageView icon = view.findViewById(R.id.img_icon);
                TextView num = view.findViewById(R.id.tv_num);
                TextView name = view.findViewById(R.id.tv_name);
                icon.setVisibility(View.INVISIBLE);
                name.setText(chartBeans.get(i).getQuality());
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12_sp));
                ViewGroup.LayoutParams params = num.getLayoutParams();
                params.width = DensityUtil2.dp2px(40, this);
                // The bar grows 15dp per piece; three pieces of one quality give 45dp.
                params.height = DensityUtil2.dp2px(15, this) * chartBeans.get(i).getNum();
                num.setLayoutParams(params);
                GradientDrawable drawable = (GradientDrawable) num.getBackground();
                if (TextUtils.isEmpty(chartBeans.get(i).getQuality_color())) {
                    drawable.setColor(chartBeans.get(i).getDefault_color());
                } else {
                    try {
                        drawable.setColor(Color.parseColor(chartBeans.get(i).getQuality_color()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                num.setText("" + chartBeans.get(i).getNum());
                qualityContentLayout.addView(view);
                // Bottom gravity lines the bars up at their base so taller bars rise upward.
                qualityContentLayout.setGravity(Gravity.BOTTOM);
                qualityContentLayout.invalidate();
            }
        }
    }

    private void updateRaceOccupationChart() {
        // Counts race and occupation names across occupied cells, once per name per piece, in
        // first-seen order. Each name gets one column with its icon and a bar 15dp tall per piece.
        List<ChartBean> raceBeans = new ArrayList<>();
        List<ChartBean> professionBeans = new ArrayList<>();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                List<ChessFilterInfo> professionList = boardBeans.get(i).getChessDetailBean().getOccupation();
                List<ChessFilterInfo> raceList = boardBeans.get(i).getChessDetailBean().getRace();
                if (raceList != null && raceList.size() > 0) {
                    for (int j = 0; j < raceList.size(); j++) {
                        String name = raceList.get(j).getName();
                        boolean containRace = false;
                        int index = -1;
                        for (int k = 0; k < raceBeans.size(); k++) {
                            // Names are matched exactly; the icon of the first piece that
                            // introduced a name is the one shown.
                            if (name.equals(raceBeans.get(k).getRace())) {
                                containRace = true;
                                index = k;
                                break;
                            }
                        }

                        if (containRace) {
                            raceBeans.get(index).setNum(raceBeans.get(index).getNum() + 1);
                        } else {
                            ChartBean bean = new ChartBean();
                            bean.setPic(raceList.get(j).getPic());
                            bean.setRace(name);
                            bean.setNum(1);
                            raceBeans.add(bean);
                        }
                    }
                }

                if (professionList != null && professionList.size() > 0) {
                    for (int j = 0; j < professionList.size(); j++) {
                        String name = professionList.get(j).getName();

                        boolean contain = false;
                        int index = -1;
                        for (int k = 0; k < professionBeans.size(); k++) {
                            if (name.equals(professionBeans.get(k).getOccupation())) {
                                contain = true;
                                index = k;
                                break;
                            }
                        }

                        if (contain) {
                            professionBeans.get(index).setNum(professionBeans.get(index).getNum() + 1);
                        } else {
                            ChartBean bean = new ChartBean();
                            bean.setPic(professionList.get(j).getPic());
                            bean.setOccupation(name);
                            bean.setNum(1);
                            professionBeans.add(bean);
                        }
                    }
                }
            }
        }

        // Column width is the screen width minus 30dp, split into 11, but never below 40dp.
        // Example: a 1080px screen where 30dp and 40dp are 90px and 120px gives (1080 - 90) / 11 =
        // 90px, which is then raised to 120px.
        int width = DensityUtil2.getScreenWidth(this);
        int h = DensityUtil2.dp2px(30, this);
        int re = width - h;
        int minUnit = re / 11;

        if (minUnit < DensityUtil2.dp2px(40, this)) {
            minUnit = DensityUtil2.dp2px(40, this);
        }

        raceContentLayout.removeAllViews();
        for (int i = 0; i < raceBeans.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconView = view.findViewById(R.id.img_icon);
            TextView nameText = view.findViewById(R.id.tv_name);
            TextView numText = view.findViewById(R.id.tv_num);
            RelativeLayout content = view.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams p = content.getLayoutParams();
            p.width = minUnit;
            content.setLayoutParams(p);
            ViewGroup.LayoutParams params = numText.getLayoutParams();
            params.width = DensityUtil2.dp2px(15, this);
            // Bar height is 15dp per piece, with the count printed inside the bar.
            params.height = DensityUtil2.dp2px(15, this) * raceBeans.get(i).getNum();
            numText.setLayoutParams(params);

            com.bumptech.glide.Glide.with(this).load(raceBeans.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(iconView);
            nameText.setText(raceBeans.get(i).getRace());
            numText.setText("" + raceBeans.get(i).getNum());
            GradientDrawable drawable = (GradientDrawable) numText.getBackground();
            drawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            raceContentLayout.addView(view);
        }

        professionContentLayout.removeAllViews();
        for (int i = 0; i < professionBeans.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconView = view.findViewById(R.id.img_icon);
            TextView nameText = view.findViewById(R.id.tv_name);
            TextView numText = view.findViewById(R.id.tv_num);
            RelativeLayout content = view.findViewById(R.id.rl_content);

            ViewGroup.LayoutParams p = content.getLayoutParams();
            p.width = minUnit;
            content.setLayoutParams(p);

            ViewGroup.LayoutParams params = numText.getLayoutParams();
            params.width = DensityUtil2.dp2px(15, this);
            params.height = DensityUtil2.dp2px(15, this) * professionBeans.get(i).getNum();
            numText.setLayoutParams(params);

            com.bumptech.glide.Glide.with(this).load(professionBeans.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(iconView);
            nameText.setText(professionBeans.get(i).getOccupation());
            numText.setText("" + professionBeans.get(i).getNum());
            GradientDrawable drawable = (GradientDrawable) numText.getBackground();
            drawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            professionContentLayout.addView(view);
        }
    }

    private class FetterComparator implements Comparator<FetterDetailBean> {
        /**
         * Orders bonds active first, then by currentNum - nextNum descending so the bond closest
         * to its next threshold comes first, then by larger nextNum. Example: active bonds at 3/4
         * and 2/4 score -1 and -2, so 3/4 comes first.
         */
        @Override
        public int compare(FetterDetailBean fetterDetailBean, FetterDetailBean t1) {
            int intOne = t1.getIsActive() - fetterDetailBean.getIsActive();
            int rssOne = t1.getCurrentNum() - t1.getNextNum();
            int rssTwo = fetterDetailBean.getCurrentNum() - fetterDetailBean.getNextNum();
            int intTwo = rssOne - rssTwo;
            int nextOne = t1.getNextNum() - fetterDetailBean.getNextNum();

            if (intOne == 0) {
                if (intTwo == 0) {
                    return nextOne;
                } else {
                    return intTwo;
                }
            } else {
                return intOne;
            }
        }
    }

    private void showFetterDetail(int position) {
        // Fills the detail panel for the bond at position: icon, name, and one row per threshold.
        FetterDetailBean bean = fetterDetails.get(position);
        com.bumptech.glide.Glide.with(this).load(bean.getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).into(fetterChoiceIcon);
        fetterChoiceText.setText(bean.getName());
        int activeIndex = bean.getActiveIndex();
        List<FetterDescBean> descs = bean.getDesc();
        fetterChoiceLayout.removeAllViews();
        if (descs != null) {
            for (int i = 0; i < descs.size(); i++) {
                View view = View.inflate(this, R.layout.zzq_item_fetter_detail, null);
                TextView num = view.findViewById(R.id.tv_num);
                TextView desc = view.findViewById(R.id.tv_fetter_detail);
                FetterDescBean fetterDescBean = descs.get(i);
                num.setText(fetterDescBean.getFetters_num());
                desc.setText(fetterDescBean.getFetters_attribute());
                GradientDrawable drawable = (GradientDrawable) num.getBackground();
                // Rows up to activeIndex are highlighted. An inactive bond (activeIndex -1)
                // highlights none, and activeIndex 1 highlights the first two rows.
                if (activeIndex >= i) {
                    drawable.setColor(getResources().getColor(R.color.zzq_color_ebb646));
                    desc.setTextColor(getResources().getColor(R.color.t_3));
                } else {
                    drawable.setColor(getResources().getColor(R.color.t_2));
                    desc.setTextColor(getResources().getColor(R.color.t_1));
                }

                fetterChoiceLayout.addView(view);
            }
        }
    }

    private void onChessChoiceResult(int requestCode, int resultCode, Intent data) {
        // Handles request 110 from ChessChoiceActivity. Nothing happens when the result lacks an
        // id or star, or when it repeats the piece and star already in selectedIndex.
        if (110 != requestCode || data == null) return;
        ChessDetailBean bean = boardBeans.get(selectedIndex).getChessDetailBean();
        String id = "";
        String levelOne = "";
        if (bean != null) {
            id = bean.getId();
            levelOne = bean.getStar();
        }
        String chessId = data.getStringExtra("chess_id");
        final String level = data.getStringExtra("param_level");

        // repeat requires a non-empty current id, so any choice made for an empty cell goes on to
        // the fetch.
        boolean repeat = !TextUtils.isEmpty(id) && id.equals(chessId) && levelOne.equals(level);
        if (TextUtils.isEmpty(chessId) || TextUtils.isEmpty(level) || repeat) return;

        loadingDialog.show();
        // Fetches the chosen piece's detail. On data, the star is applied and the piece is either
        // appended (empty cell) or swapped into the old piece's slot in chessDetails; the cell is
        // then updated and everything refreshed.
        disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", chessId, "v1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> result) throws Exception {
                        planChanged = true;
                        loadingDialog.dismiss();
                        if (result.getData() == null || result.getData().size() <= 0) {
                            ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                            return;
                        }
                        List<ChessDetailBean> beans = result.getData();
                        ChessDetailBean detail = boardBeans.get(selectedIndex).getChessDetailBean();
                        ChessDetailBean bean = beans.get(0);
                        bean.setStar(level);
                        if (detail == null) {
                            chessDetails.add(bean);
                        } else {
                            int position = -1;
                            // The old piece is found by id without breaking, so with duplicates
                            // the last matching entry is the one replaced.
                            for (int i = 0; i < chessDetails.size(); i++) {
                                if (chessDetails.get(i).getId().equals(detail.getId())) {
                                    position = i;
                                }
                            }
                            if (position > -1) {
                                chessDetails.set(position, bean);
                            }

                        }
                        // The cell receives the same bean placed in chessDetails, with the star
                        // stored on both the cell and the bean.
                        boardBeans.get(selectedIndex).setChessDetailBean(beans.get(0));
                        boardBeans.get(selectedIndex).setStar(level);
                        refreshAll();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // Only network-type errors show a message; any other failure just closes
                        // the loading dialog.
                        if (throwable instanceof NetException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException)
                            ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                    }
                }));
    }

    private void saveLocalPlan(PlanBean planBean, boolean overwrite) {
        // Writes to PlanStore, as an update when overwriting or an insert otherwise, posts
        // SavePlanEvent for other screens, and clears planChanged.
        if (overwrite) {
            planLocalStore.update(planBean);
        } else {
            planLocalStore.insert(planBean);
        }
        EventBus.getDefault().post(new SavePlanEvent(true));
        ToastUtil.show("保存成功");
        savePlanDialog.dismiss();
        planChanged = false;
        // An opened plan refreshes its title, share header and description in place. A blank board
        // restarts this activity with the new plan, so later saves from there offer to overwrite.
        if (plan != null) { // 覆盖原方案 刷新界面
            titleText.setText(planBean.getName());
            plan.setName(planBean.getName());
            plan.setDesc(planBean.getDesc());
            sharePlanNameText.setText(planBean.getName());
            if (!TextUtils.isEmpty(planBean.getDesc())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(planBean.getDesc());
            } else {
                descText.setVisibility(View.GONE);
            }
        } else { // 新方案  跳到新方案界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("plan_data", planBean);
            bundle.putBoolean("is_recommend", false);
            bundle.putString("game_alias", gameAlias);
            ActivityUtil.startActivity(this, SmartBoardActivity.class, bundle);
            finish();
        }
    }

    private void syncPlan(PlanBean planBean, boolean overwrite) {
        // When logged in, sends the plan as a one-element JSON array. A success flag from the
        // server marks sync_status "1" before the local write. The local write also happens on a
        // request error, and directly when logged out, where sync_status stays "0".
        if (AccountManager.getInstance().isLogin()) {
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                // An empty id is sent as "0".
                object.put("id", TextUtils.isEmpty(planBean.getId()) ? "0" : planBean.getId());
                object.put("name", planBean.getName());
                object.put("create_time", planBean.getCreate_time());
                object.put("desc", planBean.getDesc());
                object.put("piece_ids", planBean.getPiece_ids());
                object.put("perfer_piece", planBean.getPerfer_piece_ids());
                object.put("status", planBean.getStatus());
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposables.add(ZzqNetHelper.INSTANCE.syncPlan(gameAlias, array).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<SyncBean>>() {
                @Override
                public void accept(Result<SyncBean> syncBeanResult) throws Exception {
                    if (syncBeanResult.getData().isIs_success()) {
                        planBean.setSync_status("1");
                    }
                    saveLocalPlan(planBean, overwrite);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    saveLocalPlan(planBean, overwrite);
                }
            }));
        } else {
            saveLocalPlan(planBean, overwrite);
        }
    }

    private void createNewPlan(String name, String desc, List<String> ids) {
        // Builds a PlanBean from the board with timestamps in seconds, sync status "0", status
        // "1", piece_ids from buildPieceIds, the chosen preferred pieces and a bond summary, and
        // then syncs it as a new record.
        final PlanBean planBean = new PlanBean();
        planBean.setName(name);
        planBean.setDesc(desc);
        planBean.setGame_alias(gameAlias);
        planBean.setCreate_time(System.currentTimeMillis() / 1000 + "");
        planBean.setEdit_time(System.currentTimeMillis() / 1000 + "");
        planBean.setSync_status("0");
        planBean.setStatus("1");
        planBean.setPiece_ids(buildPieceIds());

        if (ids != null) {
            StringBuilder sb = new StringBuilder();
            List<PlanChessBean> planChessBeans = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                sb.append(",");
                PlanChessBean chessBean = new PlanChessBean();
                chessBean.setId(ids.get(i));
                // Each preferred id takes the portrait of the first cell holding that piece; an id
                // not found on the board gets no portrait.
                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null) {
                        if (boardBeans.get(j).getChessDetailBean().getId().equals(ids.get(i))) {
                            chessBean.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                            break;
                        }
                    }
                }
                planChessBeans.add(chessBean);
            }
            // Drops the trailing comma, so ids 5 and 8 give "5,8", and no ids give an empty
            // string.
            planBean.setPerfer_piece_ids(sb.toString().length() > 0 ? sb.substring(0, sb.toString().length() - 1) : "");
            planBean.setPerfer_piece(planChessBeans);
            planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(planChessBeans));
        }

        List<FetterDetailBean> markRelation = new ArrayList<>();
        List<FetterDetailBean> notMarkRelation = new ArrayList<>();

        for (int i = 0; i < fetterDetails.size(); i++) {
            if (fetterDetails.get(i).getIsActive() == 1) {
                markRelation.add(fetterDetails.get(i));
            }
        }

        // The summary holds the active bonds, or all bonds when none is active. Each entry records
        // level activeIndex + 1 (0 when inactive) and the ratio currentNum/nextNum, for example
        // "3/4".
        if (markRelation.size() == 0) markRelation = fetterDetails;

        if (markRelation != null) {
            List<FetterBean> fetterBeans = new ArrayList<>();
            for (int i = 0; i < markRelation.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                if (markRelation.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel((markRelation.get(i).getActiveIndex() + 1) + "");
                }

                fetterBean.setPic(markRelation.get(i).getPic());
                fetterBean.setActive_ratio(markRelation.get(i).getCurrentNum() + "/" + markRelation.get(i).getNextNum());
                fetterBeans.add(fetterBean);
            }
            planBean.setFetter(fetterBeans);
            planBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetterBeans));
        }

        syncPlan(planBean, false);
    }

    private void onBoardItemClick(int position) {
        if (boardBeans.get(position).getChessDetailBean() == null) {
            // An empty cell opens the chooser only while fewer than 10 pieces are placed. An
            // occupied cell always opens it, because a replacement does not change the count.
            if (chessDetails.size() >= 10) { // 最多只能放10个棋子
                ToastUtil.show("最多只能放10个棋子喔");
            } else {
                chooseChess(position);
            }
        } else {
            chooseChess(position);
        }
    }

    private void savePlan(String name, String desc, List<String> ids) {
        // Refuses to save offline. An opened plan that is not a recommendation asks whether to
        // overwrite or save a copy; otherwise a new plan is created.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (plan != null && !isRecommend) {
                showOverwriteDialog(name, desc, ids);
            } else {
                createNewPlan(name, desc, ids);
            }
        } else {
            ToastUtil.show("没有网络，保存失败，请检查网络设置");
        }
    }

    private void removeChess(int position) {
        // Removes the piece from chessDetails by id, taking the last match when duplicated, then
        // empties the cell with star "0" and refreshes every summary.
        ChessDetailBean detail = boardBeans.get(position).getChessDetailBean();
        if (detail != null) {
            int index = -1;
            for (int i = 0; i < chessDetails.size(); i++) {
                if (chessDetails.get(i).getId().equals(detail.getId())) {
                    index = i;
                }
            }
            if (index > -1) {
                chessDetails.remove(index);
            }
        }
        boardBeans.get(position).setChessDetailBean(null);
        boardBeans.get(position).setStar("0");
        refreshAll();
    }

    private void showOverwriteDialog(String name, String desc, List<String> ids) {
        // Any instance still showing is closed first, so only one overwrite prompt is on screen.
        // The left button saves a copy and the right button overwrites the opened plan.
        if (overwriteDialog != null && overwriteDialog.isShowing()) {
            overwriteDialog.dismiss();
        }
        overwriteDialog = DialogFactory.createDialog1();
        overwriteDialog.setContentMessage("方案已存在，请选择是另存为新方案还是覆盖原方案？");
        overwriteDialog.setLeftButtonMessage("另存新方案");
        overwriteDialog.setRightButtonMessage("覆盖原方案");
        overwriteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overwriteDialog.dismiss();
                createNewPlan(name, desc, ids);
            }
        });
        overwriteDialog.setRightClickListener(view -> {
            overwriteDialog.dismiss();
            overwritePlan(name, desc, ids);
        });
        overwriteDialog.showStyleDialog(this);
    }

    private void chooseChess(int position) {
        // Records the target cell and opens the chooser. For an occupied cell it passes the
        // current piece's id, star and name so the chooser can start from them.
        selectedIndex = position;
        ChessDetailBean bean = boardBeans.get(position).getChessDetailBean();
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putString("chess_id", bean.getId());
            bundle.putString("param_level", boardBeans.get(position).getStar());
            bundle.putString("param_name", bean.getNickname());
        }
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivityForResult(this, ChessChoiceActivity.class, bundle, 110);
    }

    private void overwritePlan(String name, String desc, List<String> ids) {
        // Same as createNewPlan, but keeps the opened plan's customID, id and create_time so the
        // store and server update the existing record instead of adding one.
        final PlanBean planBean = new PlanBean();
        planBean.setCustomID(plan.getCustomID());
        planBean.setId(plan.getId());
        planBean.setName(name);
        planBean.setDesc(desc);
        planBean.setGame_alias(gameAlias);
        planBean.setCreate_time(plan.getCreate_time());
        planBean.setEdit_time(System.currentTimeMillis() / 1000 + "");
        planBean.setSync_status("0");
        planBean.setStatus("1");
        planBean.setPiece_ids(buildPieceIds());
        if (ids != null) {
            StringBuilder sb = new StringBuilder();
            List<PlanChessBean> planChessBeans = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                sb.append(",");
                PlanChessBean chessBean = new PlanChessBean();
                chessBean.setId(ids.get(i));

                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null) {
                        if (boardBeans.get(j).getChessDetailBean().getId().equals(ids.get(i))) {
                            chessBean.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                            break;
                        }
                    }
                }
                planChessBeans.add(chessBean);
            }

            planBean.setPerfer_piece_ids(sb.toString().length() > 0 ? sb.substring(0, sb.toString().length() - 1) : "");
            planBean.setPerfer_piece(planChessBeans);
            planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(planChessBeans));
        }

        List<FetterDetailBean> markRelation = new ArrayList<>();
        List<FetterDetailBean> notMarkRelation = new ArrayList<>();

        for (int i = 0; i < fetterDetails.size(); i++) {
            if (fetterDetails.get(i).getIsActive() == 1) {
                markRelation.add(fetterDetails.get(i));
            }
        }

        if (markRelation.size() == 0) markRelation = fetterDetails;

        if (markRelation != null) {
            List<FetterBean> fetterBeans = new ArrayList<>();
            for (int i = 0; i < markRelation.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                if (markRelation.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel((markRelation.get(i).getActiveIndex() + 1) + "");
                }

                fetterBean.setPic(markRelation.get(i).getPic());
                fetterBean.setActive_ratio(markRelation.get(i).getCurrentNum() + "/" + markRelation.get(i).getNextNum());
                fetterBeans.add(fetterBean);
            }
            planBean.setFetter(fetterBeans);
            planBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetterBeans));
        }
        syncPlan(planBean, true);
    }

    private void handleExit() {
        // Exits at once when the board is empty or unchanged; otherwise asks whether to exit or to
        // open the save dialog.
        if (chessDetails == null || chessDetails.size() == 0 || !planChanged) {
            finish();
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = DialogFactory.createDialog1();
        exitDialog.setContentMessage("方案尚未保存，退出后将丢失编辑的内容，是否退出？");
        exitDialog.setLeftButtonMessage("确认退出");
        exitDialog.setRightButtonMessage("保存");
        exitDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setRightClickListener(view -> {
            exitDialog.dismiss();
            showSaveDialog();
        });
        exitDialog.showStyleDialog(this);
    }

    private void requestStoragePermissionAndShare() {
        // Captures right away when both storage permissions are held. Otherwise it explains the
        // need first and only requests the permissions after the user agrees; declining shows a
        // short notice.
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean isOpenAndroidStoragePermission = PermissionChecker.hasPermissions(this, permissions);
        if (!isOpenAndroidStoragePermission) { //检查了权限的开启状态
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("该操作需要请求本地存储权限");
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disposables.add(new RxPermissions(SmartBoardActivity.this).request(permissions).subscribe(permission -> {
                        if (permission) {
                            // All requested permissions are granted
                            createShareImage();
                        } else {
                            ToastUtil.show(SmartBoardActivity.this, "未授权存储权限");
                        }
                    }));
                }
            });
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(SmartBoardActivity.this, "权限被禁止，无法完成操作", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        } else {
            createShareImage();
        }
    }

    private void loadLabels() {
        // For an opened plan, shows loading and hides both the analysis and empty layouts until
        // the pieces arrive. loadChessDetails runs whether the label request succeeds or fails, so
        // the label tables may be null during later refreshes.
        if (plan != null) {
            loadingDialog.show();
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.GONE);
        }

        disposables.add(ZzqNetHelper.INSTANCE.getLabel(gameAlias).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<LabelBean>>() {
            @Override
            public void accept(Result<LabelBean> labelBeanResult) throws Exception {
                labelDetails = labelBeanResult.getData().getLabel();
                qualityDetails = labelBeanResult.getData().getQuality();
                loadChessDetails();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadChessDetails();
            }
        }));
    }

    private void loadChessDetails() {
        if (plan != null) {
            final List<ChessIndexBean> indexBeans = new ArrayList<>();
            // Parses piece_ids entries "x-y-star-id" into cell indexes. For example, "2-6-3-101"
            // becomes cell (2 - 1) * 8 + 6 - 1 = 13, star 3, id 101.
            String[] pieces = plan.getPiece_ids().split(",");
            for (int i = 0; i < pieces.length; i++) {
                String[] parameters = pieces[i].split("-");
                int x = Integer.valueOf(parameters[0]);
                int y = Integer.valueOf(parameters[1]);
                String star = parameters[2];
                String chessId = parameters[3];
                int position = (x - 1) * 8 + y - 1;
                ChessIndexBean indexBean = new ChessIndexBean();
                indexBean.setStar(star);
                indexBean.setId(chessId);
                indexBean.setIndex(position);
                indexBeans.add(indexBean);
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < indexBeans.size(); i++) {
                sb.append(indexBeans.get(i).getId());
                sb.append(",");
            }

            // All ids go in one comma-joined request, with the trailing comma cut off.
            disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", sb.substring(0, sb.length() - 1), "v1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                        @Override
                        public void accept(Result<List<ChessDetailBean>> result) throws Exception {
                            loadingDialog.dismiss();
                            if (result.getData() != null && result.getData().size() > 0) {
                                List<ChessDetailBean> beans = result.getData();
                                chessDetails.clear();
                                for (int i = 0; i < beans.size(); i++) {
                                    ChessDetailBean detail = beans.get(i);
                                    // Response item i is paired with requested entry i, so the
                                    // server has to return one item per entry in request order for
                                    // pieces to land in the right cells.
                                    boardBeans.get(indexBeans.get(i).getIndex()).setChessDetailBean(beans.get(i));
                                    boardBeans.get(indexBeans.get(i).getIndex()).setStar(indexBeans.get(i).getStar());
                                    detail.setStar(indexBeans.get(i).getStar());
                                    chessDetails.add(detail);
                                }
                                refreshAll();
                            } else {
                                showLoadError();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            showLoadError();
                        }
                    }));
        } else {
            // A blank board has nothing to load; this just closes the loading dialog.
            loadingDialog.dismiss();
        }
    }

    private String buildPieceIds() {
        // Serializes occupied cells in board order as x-y-star-id joined by commas, the same
        // format loadChessDetails parses. Example: a 3-star piece 101 in cell 13 gives
        // "2-6-3-101", and an empty board gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                BoardBean board = boardBeans.get(i);
                ChessDetailBean detailBean = boardBeans.get(i).getChessDetailBean();
                sb.append(board.getX());
                sb.append("-");
                sb.append(board.getY());
                sb.append("-");
                sb.append(board.getStar());
                sb.append("-");
                sb.append(detailBean.getId());
                sb.append(",");
            }
        }
        if (sb.toString().length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }

    }

    private void parseIntent() {
        // Reads the plan, alias and recommend flag from the extras; fromPlan follows whether a
        // plan arrived.
        Bundle bundle = getIntent().getExtras();
        fromPlan = false;
        if (bundle != null) {
            plan = (PlanBean) bundle.getSerializable("plan_data");
            gameAlias = bundle.getString("game_alias");
            isRecommend = bundle.getBoolean("is_recommend");
            if (plan != null) {
                fromPlan = true;
                perferPieces = plan.getPerfer_piece();
            }
        }
        // An empty alias falls back to the launching URI's game_alias query parameter, and the
        // final alias picks the analytics event.
        if (TextUtils.isEmpty(gameAlias)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gameAlias = uri.getQueryParameter("game_alias");
            }
        }

        if ("autochess".equals(gameAlias)) {
            Analytics.onEvent(this, getResources().getString(R.string.zzq_mobiles_simulator));
        } else if ("dotaac".equals(gameAlias)) {
            Analytics.onEvent(this, getResources().getString(R.string.zzq_pc_simulator));
        }
    }

    /**
     * 在 [0, max) 中随机取 cnt 个互不相同的下标
     */
    public int[] randomDistinctIndices(int n, int max, int cnt) {
        int[] nums = new int[cnt];
        int i = 0;
        // Draws until cnt distinct values are collected, rejecting repeats. Example: with max 5
        // and cnt 2, draws of 3, 3 and 1 give {3, 1}.
        while (i < cnt) {
            int candidate = new Random().nextInt(max);
            boolean flag = true;
            for (int j = 0; j < i; j++) {
                if (candidate == nums[j]) {
                    flag = false;
                }
            }
            if (flag) {
                nums[i] = candidate;
                i++;
            }
        }
        return nums;
    }
}
