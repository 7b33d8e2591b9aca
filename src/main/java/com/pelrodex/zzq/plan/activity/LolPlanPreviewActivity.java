/*
 * Shows a saved or recommended lineup for the game, read-only. It draws a 4×7 board, trait tiers,
 * a score, a six-axis radar chart, race, occupation and quality bar charts and tag chips, and lets
 * the user save, share or open the plan in the editor. Startup reads the intent extras, builds the
 * views and 28 empty cells, fetches the labels, then either fetches the plan by id or decodes the
 * plan's piece string and fetches the piece details, filling boardBeans and selectedChesses.
 * Adding, replacing or removing a piece changes those two lists and then calls refreshAll, which
 * rebuilds every derived section from them in a fixed order. Saving builds a PlanBean from the
 * board, syncs it to the server for logged-in users, and stores it locally through PlanStore;
 * network calls run on the io scheduler with results on the main thread, and every subscription
 * goes into one CompositeDisposable released in onDestroy.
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
import com.bumptech.glide.Glide;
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
import com.pelrodex.view.custom.SingleChessView;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.activity.ChessDetailActivity;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.entity.FetterDescBean;
import com.pelrodex.zzq.equipment.activity.EquipmentDetailActivity;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.adapter.FetterAdapter;
import com.pelrodex.zzq.plan.adapter.SingleChessAdapter;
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
import com.pelrodex.zzq.plan.view.LolBoardView;
import com.pelrodex.zzq.plan.view.RadarChartView;
import com.pelrodex.zzq.plan.view.SavePlanDialog;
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
 * Holds the displayed plan, the board cells, the list of placed pieces and every widget the
 * derived sections draw into. The render methods assume initViews and initBoard have already run.
 */
public class LolPlanPreviewActivity extends BaseActivity {

    /**
     * Game key sent with every ZzqNetHelper request and passed to FetterAdapter and
     * SavePlanDialog. It comes from the "game_alias" extra, or from the launching URI's query
     * parameter of the same name when the extra is empty.
     */
    private String gameAlias;
    /**
     * True when the plan arrived as a recommendation. It switches renderPlanChessLists to the
     * recommended layout, drops the nickname from the share header, and makes every save create a
     * new plan instead of offering to overwrite.
     */
    private boolean isRecommend;
    /**
     * Local plan storage; onPlanSaved calls update for an overwrite and insert for a new plan.
     */
    private PlanStore planStore;
    /**
     * Collects every network, permission and screenshot subscription, so onDestroy can dispose
     * them together and no callback touches views after the activity is gone.
     */
    private CompositeDisposable disposables;
    /**
     * Shown by loadLabels and by the piece-replacement request; closed once piece details arrive
     * or a load fails.
     */
    private LoadingDialog loadingDialog;

    /**
     * Board grid; the cell at position i in its data is boardBeans.get(i).
     */
    private LolBoardView boardView;
    private ImageView selectIcon;
    private RelativeLayout naturalForceLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView funcText;
    /**
     * Visible only between onDragStart and onDragEnd, as the hint that dragging a piece off the
     * board removes it.
     */
    private TextView deleteChessHint;

    /**
     * The 28 board cells in row-major order: row x is 1..4, column y is 1..7, and the position is
     * (x-1)*7+(y-1). A cell is empty when its ChessDetailBean is null; its star string is stored
     * beside the bean.
     */
    private List<BoardBean> boardBeans;
    /**
     * Plan being shown. It comes from the "chess_plan_data" extra, or is fetched by planId when
     * that extra is absent; its name and description are updated after a save.
     */
    private PlanBean plan;
    private RadarChartView radarChart;
    private TagFlowLayout tagLayout;
    private TextView scoreText;
    private TextView descText;
    private LinearLayout myCoreChessLayout;
    private RecyclerView myCoreChessList;
    private SingleChessAdapter myCoreChessAdapter;
    private FetterAdapter fetterAdapter;
    /**
     * One ChessDetailBean per occupied cell, with star set to that cell's level, so the same piece
     * id can appear more than once. The fetters, score, charts and save dialog all read this list.
     * handleActivityResult, loadChessDetails and removeChessAt keep it in step with boardBeans.
     */
    private List<ChessDetailBean> selectedChesses;
    /**
     * Trait entries built by computeFetters. The same list instance is handed to FetterAdapter, so
     * it is cleared and refilled in place, never replaced.
     */
    private List<FetterDetailBean> fetterDetails;
    private RecyclerView relationList;
    private LinearLayout chessContentLayout;
    private LinearLayout raceLayout;
    private LinearLayout professionLayout;
    private ImageView fetterChoiceIcon;
    private TextView fetterChoiceText;
    private LinearLayout fetterDetailLayout;
    private RelativeLayout boardLayout;
    private LinearLayout contentLayout;
    private RelativeLayout noChessLayout;
    private RelativeLayout bottomBarLayout;
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    /**
     * Nine label names. Their order defines the tagBeans indices, and updateRadarChart maps each
     * label string to the same index before folding it into six radar axes.
     */
    private String[] tagNames = {"肉盾", "生存", "爆发", "召唤", "治疗", "增益", "减益", "控制", "输出"};
    /**
     * Four chip colours, indexed by tag position. updateTagFlow produces at most four tags, up to
     * two quality tags plus up to two label tags, which keeps every position inside this array.
     */
    private int[] tagColors = {R.color.zzq_tag_one, R.color.zzq_tag_two, R.color.zzq_tag_three, R.color.zzq_tag_four};
    private LinearLayout qualityLayout;
    /**
     * One counter per tagNames entry. updateRadarChart rebuilds it and updateTagFlow reads it, so
     * the radar update must run first.
     */
    private List<TagBean> tagBeans;
    private List<String> tagTexts;
    /**
     * Five buckets for quality ids "1" to "5", at index id minus 1. updateQualityChart rebuilds
     * them and updateTagFlow reads them.
     */
    private List<ChartBean> qualityChartBeans;
    /**
     * Per-quality tag texts from the label request; conf entry n-1 is the text for n pieces of
     * that quality. Stays null when the label request failed.
     */
    private List<LabelBean.LabelDetailBean> qualityLabelDetails;
    /**
     * Per-label tag texts from the same request; conf entry n-1 is used when n selected pieces
     * carry that label.
     */
    private List<LabelBean.LabelDetailBean> labelDetails;
    /**
     * The plan's preferred pieces as received. savePlanClick keeps those still on the board as the
     * preselected core pieces.
     */
    private List<PlanChessBean> preferPieces;
    /**
     * 选择的是不是老版本的方案
     */
    private boolean isOldVersion;
    /**
     * Header view passed to the screenshot utility together with the captured views; it holds the
     * plan name and the source line.
     */
    private RelativeLayout shareHeadLayout;
    private RelativeLayout shareQrLayout;
    private RelativeLayout shareEmptyLineLayout;
    private TextView qrCodeText;
    private TextView sharePlanNameText;
    private LinearLayout shareContentLayout;
    /**
     * Image from the latest generateShareImage. shareListener reads its path and bitmap, so the
     * share dialog is opened only after this is set.
     */
    private ShareImagePathBean shareImage;
    private TextView myDescText;
    private LinearLayout recPlanLayout;
    private LinearLayout recCoreChessLayout;
    private RecyclerView midChessList;
    private SingleChessAdapter midChessAdapter;
    private RecyclerView earlyChessList;
    private SingleChessAdapter earlyChessAdapter;
    private TextView earlyDescText;
    private TextView midDescText;
    private LinearLayout earlyContentLayout;
    private LinearLayout midContentLayout;

    /**
     * Order matters here. readIntentExtras must run before initViews reads plan, isRecommend and
     * isOldVersion. initViews creates boardView, boardBeans and the loading dialog, which
     * initBoard and loadLabels need. loadLabels then starts the load chain. Registering with
     * EventBus pairs with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_lol_plan_preview);
        EventBus.getDefault().register(this);
        readIntentExtras();
        initViews();
        initBoard();
        loadLabels();
        reportPlan();
    }

    /**
     * Passes results to handleActivityResult after the base class has seen them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles request code 110, whose result carries "chess_id" and "param_level". Both are
     * compared with the piece in the cell at pendingBoardIndex, and details are fetched only when
     * both are present and at least one differs. For example, the same id at star "2" is ignored,
     * while the same id at star "3" is fetched again.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (110 == requestCode && null != data) {

            String oldId = "";
            String oldStar = "";
            ChessDetailBean chessDetailBean = boardBeans.get(pendingBoardIndex).getChessDetailBean();
            if (chessDetailBean != null) {
                oldStar = chessDetailBean.getStar();
                oldId = chessDetailBean.getId();
            }
            String id = data.getStringExtra("chess_id");
            String level = data.getStringExtra("param_level");

            // Counts as unchanged only when both the id and the level match the current piece.
            boolean isSame = oldId.equals(id) && oldStar.equals(level);

            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(level) && !isSame) {
                loadingDialog.show();
                disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", id, "v2")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                            @Override
                            public void accept(Result<List<ChessDetailBean>> result) throws Exception {
                                // Marks the plan dirty as soon as any reply arrives, so handleExit
                                // will ask before discarding it.
                                hasUnsavedChanges = true;
                                loadingDialog.dismiss();
                                if (result.getData() != null && result.getData().size() > 0) {
                                    List<ChessDetailBean> data = result.getData();
                                    // The cell's bean is read again here rather than captured
                                    // before the request, so the replacement acts on whatever the
                                    // cell holds when the reply lands.
                                    ChessDetailBean oldBean = boardBeans.get(pendingBoardIndex).getChessDetailBean();
                                    ChessDetailBean newBean = data.get(0);
                                    newBean.setStar(level);
                                    if (oldBean == null) {
                                        selectedChesses.add(newBean);
                                    } else {
                                        // Finds the last selectedChesses entry with the old id.
                                        // When one piece sits in several cells, only one entry is
                                        // swapped, which keeps the list size equal to the number
                                        // of occupied cells.
                                        int index = -1;
                                        for (int i = 0; i < selectedChesses.size(); i++) {
                                            if (selectedChesses.get(i).getId().equals(oldBean.getId())) {
                                                index = i;
                                            }
                                        }
                                        if (index > -1) {
                                            selectedChesses.set(index, newBean);
                                        }
                                    }
                                    // The cell gets the fetched bean and level, then refreshAll
                                    // redraws every derived section.
                                    boardBeans.get(pendingBoardIndex).setChessDetailBean(data.get(0));
                                    boardBeans.get(pendingBoardIndex).setStar(level);
                                    refreshAll();
                                } else {
                                    ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                // Only connection-type failures show a toast; any other error just
                                // closes the loading dialog.
                                if (throwable instanceof NetException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                                    ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                                }
                            }
                        }));
            }

        }

    }

    /**
     * Opened with only a plan id means the plan is fetched first; otherwise its pieces are decoded
     * directly. Both outcomes of loadLabels call this, so the board loads whether or not labels
     * arrived.
     */
    private void refreshPlan() {

        if (plan == null) {
            fetchPlanInfo();
        } else {
            loadChessDetails();
        }

    }

    /**
     * Fetches the tag texts for labels and qualities before the board is loaded. The content and
     * empty layouts stay hidden until refreshAll decides which one to show.
     */
    private void loadLabels() {
        loadingDialog.show();
        contentLayout.setVisibility(View.GONE);
        noChessLayout.setVisibility(View.GONE);
        disposables.add(ZzqNetHelper.INSTANCE.getLabel(gameAlias).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<LabelBean>>() {
                    @Override
                    public void accept(Result<LabelBean> result) throws Exception {
                        labelDetails = result.getData().getLabel();
                        qualityLabelDetails = result.getData().getQuality();
                        refreshPlan();
                    }
                }, new Consumer<Throwable>() {
                    // A failed label request leaves labelDetails and qualityLabelDetails null.
                    // updateTagFlow then adds no tags from them, but the board still loads.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshPlan();
                    }
                }));
    }

    /**
     * Decodes plan.piece_ids, a comma list of "x-y-star-id" entries, into board positions. It
     * requests details for all ids in one call and writes the i-th returned detail into the i-th
     * decoded cell. That pairing relies on the response listing one detail per requested id, in
     * request order.
     */
    private void loadChessDetails() {


        if (plan != null) {
            String pieceIds = plan.getPiece_ids();
            List<ChessIndexBean> chessIndexBeans = new ArrayList<>();
            // Example: "1-1-1-12,3-5-2-17" gives two entries; the second has x 3, y 5, star "2"
            // and id "17".
            String[] pieceArray = pieceIds.split(",");
            for (int i = 0; i < pieceArray.length; i++) {
                String[] pieceInfo = pieceArray[i].split("-");
                int x = Integer.valueOf(pieceInfo[0]);
                int y = Integer.valueOf(pieceInfo[1]);
                ChessIndexBean chessIndexBean = new ChessIndexBean();
                chessIndexBean.setStar(pieceInfo[2]);
                chessIndexBean.setId(pieceInfo[3]);
                // Row-major position: (3-1)*7 + 5 - 1 = 18, which is the cell initBoard labelled x
                // "3", y "5" (18/7+1 and 18%7+1).
                chessIndexBean.setIndex((x - 1) * 7 + y - 1);
                chessIndexBeans.add(chessIndexBean);
            }

            // Builds "12,17," and the substring below drops the trailing comma.
            StringBuilder preparIds = new StringBuilder();
            for (int i = 0; i < chessIndexBeans.size(); i++) {
                preparIds.append(chessIndexBeans.get(i).getId()).append(",");
            }
            disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", preparIds.substring(0, preparIds.length() - 1), "v2")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                        @Override
                        public void accept(Result<List<ChessDetailBean>> result) throws Exception {
                            loadingDialog.dismiss();
                            if (result.getData() != null && result.getData().size() > 0) {
                                List<ChessDetailBean> data = result.getData();
                                // Replaces the selection wholesale, so a reload never keeps pieces
                                // from an earlier load.
                                selectedChesses.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    ChessDetailBean chessDetailBean = data.get(i);
                                    boardBeans.get(chessIndexBeans.get(i).getIndex()).setChessDetailBean(data.get(i));
                                    boardBeans.get(chessIndexBeans.get(i).getIndex()).setStar(chessIndexBeans.get(i).getStar());
                                    // The star is also copied onto the detail bean, because the
                                    // score and the piece cards read it from selectedChesses
                                    // rather than from the cell.
                                    chessDetailBean.setStar(chessIndexBeans.get(i).getStar());
                                    selectedChesses.add(chessDetailBean);
                                }
                                refreshAll();
                            } else {
                                // An empty reply counts as a failure; the retry dialog's only
                                // button closes the screen.
                                showRetryDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            showRetryDialog();
                        }
                    }));
        } else {
            // No plan means nothing to decode, so only the loading dialog is closed.
            loadingDialog.dismiss();
        }
    }

    /**
     * Serialises occupied cells as "x-y-star-id" joined by commas, the format loadChessDetails
     * decodes. Example: a star "2" piece with id "17" at x 3, y 5 gives "3-5-2-17"; an empty board
     * gives an empty string.
     */
    private String buildPieceIds() {
        StringBuilder prepareShareIds = new StringBuilder();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                BoardBean boardBean = boardBeans.get(i);
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                prepareShareIds.append(boardBean.getX()).append("-");
                prepareShareIds.append(boardBean.getY()).append("-");
                prepareShareIds.append(boardBean.getStar()).append("-");
                prepareShareIds.append(chessDetailBean.getId()).append(",");
            }
        }
        String shareIds = "";
        if (prepareShareIds.toString().length() > 0) {
            shareIds = prepareShareIds.substring(0, prepareShareIds.length() - 1);
        }
        return shareIds;
    }

    /**
     * Creates the failure dialog once and reuses it. Its single button finishes the activity, so a
     * failed load never leaves a half-filled board on screen.
     */
    private void showRetryDialog() {
        if (loadFailedDialog == null) {
            loadFailedDialog = DialogFactory.createDialog3();
            loadFailedDialog.setContentMessage("加载棋谱失败，请稍后重试");
            loadFailedDialog.setButtonText("关闭");
            loadFailedDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LolPlanPreviewActivity.this.finish();
                    loadFailedDialog.dismiss();
                }
            });
        }
        loadFailedDialog.showStyleDialog(LolPlanPreviewActivity.this);
    }

    /**
     * Reads the plan, game key, recommendation flag, old-version flag and plan id from the extras.
     * preferPieces is taken from the plan only when a plan was passed.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            plan = (PlanBean) bundle.getSerializable("chess_plan_data");
            gameAlias = bundle.getString("game_alias");
            isRecommend = bundle.getBoolean("is_recommend");
            isOldVersion = bundle.getBoolean("is_all_old_piece");
            planId = bundle.getString("plan_id");
            if (plan != null) {
                preferPieces = plan.getPerfer_piece();
            }

        }

        // When the activity is opened from a URI without extras, the game key comes from the URI's
        // query string.
        if (TextUtils.isEmpty(gameAlias)) {
            Uri data = getIntent().getData();
            if (data != null) {
                gameAlias = data.getQueryParameter("game_alias");
            }
        }
    }

    /**
     * Used when only a plan id was passed. On success it stores the plan, sets the title and
     * continues with loadChessDetails; on error it closes the loading dialog and shows the
     * empty-board state. A reply with no data makes no further calls.
     */
    private void fetchPlanInfo() {

        disposables.add(ZzqNetHelper.INSTANCE.getPlanInfo(gameAlias, planId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<PlanBean>>() {
                            @Override
                            public void accept(Result<PlanBean> result) throws Exception {
                                if (result.getData() != null) {
                                    plan = result.getData();
                                    titleText.setText(plan.getName());
                                    loadChessDetails();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                showLoadFailure();
                            }
                        }));
    }

    /**
     * Creates the 28 cells with 1-based row and column strings and an empty star, and marks every
     * cell as a drop target. Dragging starts disabled; the drag callbacks below still define what
     * removing and swapping do.
     */
    private void initBoard() {
        // 4 rows × 7 columns; for example, k = 18 becomes x "3", y "5".
        for (int k = 0; k < 28; k++) {
            BoardBean bean = new BoardBean();
            bean.setX((k / 7 + 1) + "");
            bean.setY((k % 7 + 1) + "");
            bean.setStar("");
            boardView.setItemDownAble(k, true);
            boardBeans.add(bean);
        }
        // With dragging off, a tap on an occupied cell opens that piece's detail screen.
        boardView.setDragEnabled(false);
        boardView.setDragItemViewId(R.id.rl_drag_item, R.id.view_bg);
        boardView.setClickListener(new LolBoardView.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // An empty cell has a null bean, so the lookup throws; the catch turns that into a
                // tap that does nothing.
                try {
                    ChessDetailBean chessDetailBean = boardBeans.get(position).getChessDetailBean();
                    Bundle bundle = new Bundle();
                    bundle.putString("chess_id", chessDetailBean.getId());
                    bundle.putString("game_alias", chessDetailBean.getGame_alias());
                    bundle.putString("item_id", chessDetailBean.getItem_id());
                    bundle.putSerializable("param_name", chessDetailBean.getNickname());
                    bundle.putSerializable("param_data", chessDetailBean);
                    // Remembered so that a result for request 110 or a DeleteChessEvent can find
                    // the cell it concerns.
                    pendingBoardIndex = position;
                    ActivityUtil.startActivity(LolPlanPreviewActivity.this, ChessDetailActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });

        // Shows the delete hint while a drag is active, removes a piece dragged outside the grid,
        // and swaps the contents of two cells.
        boardView.setChangeListener(new LolBoardView.ItemDragListener2() {
            @Override
            public void onDragStart() {
                deleteChessHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemDragOutside(int position) {
                removeChessAt(position);
            }

            // Swaps bean and star together, so each piece keeps its level. selectedChesses is left
            // alone because its content does not depend on position, and only the board view is
            // redrawn.
            @Override
            public void onItemSwapped(int fromPosition, int toPosition) {
                ChessDetailBean chessDetailBean1 = boardBeans.get(fromPosition).getChessDetailBean();
                ChessDetailBean chessDetailBean2 = boardBeans.get(toPosition).getChessDetailBean();
                String star1 = boardBeans.get(fromPosition).getStar();
                String star2 = boardBeans.get(toPosition).getStar();
                boardBeans.get(fromPosition).setChessDetailBean(chessDetailBean2);
                boardBeans.get(fromPosition).setStar(star2);
                boardBeans.get(toPosition).setChessDetailBean(chessDetailBean1);
                boardBeans.get(toPosition).setStar(star1);
                refreshBoardView();
                hasUnsavedChanges = true;
            }

            @Override
            public void onDragEnd() {
                deleteChessHint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the dialogs, the store and the disposable container, looks up every view, and wires
     * the click handlers and adapters. It reads plan, isRecommend and isOldVersion, so
     * readIntentExtras must already have run. It also creates boardBeans and selectedChesses,
     * which every later step uses.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        planStore = new PlanStore(this);
        disposables = new CompositeDisposable();

        // A separate non-cancelable dialog for screenshot generation, so a back press cannot close
        // it during capture.
        screenshotDialog = new LoadingDialog(this);
        screenshotDialog.setCancelable(false);
        // On cancel, every subscription in disposables is released, not only the screenshot job.
        screenshotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Runtime.getRuntime().gc();
                disposables.dispose();
            }
        });

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(toolbarListener);

        titleText = findViewById(R.id.tv_title);
        if (plan != null) {
            titleText.setText(plan.getName());
        } else {
            titleText.setText("智能棋盘");
        }
        funcText = findViewById(R.id.tv_func);
        funcText.setText("编辑");
        funcText.setVisibility(View.VISIBLE);
        funcText.setOnClickListener(toolbarListener);

        deleteChessHint = (TextView) findViewById(R.id.tv_delete_chess);
        selectIcon = (ImageView) findViewById(R.id.img_select);
        selectIcon.setSelected(true);
        naturalForceLayout = findViewById(R.id.rl_natural_force);
        naturalForceLayout.setVisibility(View.VISIBLE);
        boardView = findViewById(R.id.recyclerView_chess);
        boardBeans = new ArrayList<>();

        selectedChesses = new ArrayList<>();
        fetterDetails = new ArrayList<>();

        radarChart = findViewById(R.id.chart_data);
        tagLayout = findViewById(R.id.tag_layout);
        scoreText = findViewById(R.id.tv_score);
        descText = findViewById(R.id.tv_desc);
        if (plan != null && !TextUtils.isEmpty(plan.getDesc())) {
            descText.setVisibility(View.GONE);
            descText.setText(plan.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }

        relationList = findViewById(R.id.rc_relation_view);
        chessContentLayout = findViewById(R.id.ll_chess_content);
        raceLayout = findViewById(R.id.ll_race_content);
        professionLayout = findViewById(R.id.ll_profession_content);
        qualityLayout = findViewById(R.id.ll_quality_content);

        // The adapter is given fetterDetails itself, which computeFetters refills in place.
        fetterAdapter = new FetterAdapter(R.layout.zzq_item_fetter_view, fetterDetails, this, gameAlias);
        // Eight columns of trait icons; tapping one marks it selected and fills the detail panel
        // below the grid.
        relationList.setLayoutManager(new GridLayoutManager(this, 8));
        relationList.setAdapter(fetterAdapter);
        fetterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fetterAdapter.setSelectedPosition(position);
                showFetterDetail(position);
            }
        });

        fetterChoiceIcon = findViewById(R.id.img_choice_fetter);
        fetterChoiceText = findViewById(R.id.tv_choice_fetter);
        fetterDetailLayout = findViewById(R.id.ll_choice_fetter);

        boardLayout = findViewById(R.id.rl_board);
        shareContentLayout = findViewById(R.id.ll_share_content);
        contentLayout = findViewById(R.id.ll_content);
        noChessLayout = findViewById(R.id.rl_no_chess);
        bottomBarLayout = findViewById(R.id.rl_bottom_bt);
        bottomBarLayout.setVisibility(View.GONE);
        saveButton = findViewById(R.id.ll_save);
        shareButton = findViewById(R.id.ll_share);
        saveButton.setOnClickListener(toolbarListener);
        shareButton.setOnClickListener(toolbarListener);

        // Old-version plans start with the save and share bar hidden.
        bottomBarLayout.setVisibility(!isOldVersion ? View.VISIBLE : View.GONE);

        //init my core chess
        myCoreChessLayout = (LinearLayout) findViewById(R.id.ll_my_core_chess);
        myCoreChessList = findViewById(R.id.recyclerViewCoreChess);
        // The core, early and mid lists share the same ten-column grid with 5-unit item spacing.
        myCoreChessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<PlanChessBean>(), this, false);
        myCoreChessList.setLayoutManager(new GridLayoutManager(this, 10));
        myCoreChessList.addItemDecoration(new SpacesItemDecoration(5, true));
        myCoreChessList.setAdapter(myCoreChessAdapter);
        myDescText = findViewById(R.id.tv_my_desc);

        //init rec core chess
        recPlanLayout = findViewById(R.id.ll_rec_plan);
        recCoreChessLayout = findViewById(R.id.ll_rec_core_chess);

        earlyChessList = findViewById(R.id.recyclerViewEarlyChess);
        earlyChessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<PlanChessBean>(), this, false);
        earlyChessList.setLayoutManager(new GridLayoutManager(this, 10));
        earlyChessList.addItemDecoration(new SpacesItemDecoration(5, true));
        earlyChessList.setAdapter(earlyChessAdapter);
        earlyDescText = findViewById(R.id.tv_early_desc);
        earlyContentLayout = findViewById(R.id.ll_early_content);

        midContentLayout = findViewById(R.id.ll_mid_content);
        midChessList = findViewById(R.id.recyclerViewMidChess);
        midChessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<PlanChessBean>(), this, false);
        midChessList.setLayoutManager(new GridLayoutManager(this, 10));
        midChessList.addItemDecoration(new SpacesItemDecoration(5, true));
        midChessList.setAdapter(midChessAdapter);
        midDescText = findViewById(R.id.tv_mid_desc);

        shareHeadLayout = findViewById(R.id.rl_share_head);
        shareQrLayout = findViewById(R.id.rl_share_qr_code);
        shareEmptyLineLayout = findViewById(R.id.rl_share_empty_line);
        qrCodeText = findViewById(R.id.tv_qr_code_content);
        sharePlanNameText = shareHeadLayout.findViewById(R.id.tv_share_plan_name);
        TextView sharePlanSource = shareHeadLayout.findViewById(R.id.tv_share_source);
        qrCodeText.setText(getString(R.string.zzq_share_qr_code_content, "云顶之弈"));

        PlanBean planBean = plan;
        if (planBean == null) {
            sharePlanNameText.setText("我的云顶之弈棋谱");
        } else {
            sharePlanNameText.setText(planBean.getName());
        }
        // The share header credits the logged-in user only for the user's own plans; for
        // recommended plans or guests the source format gets an empty string.
        if (AccountManager.getInstance().isLogin() && !isRecommend) {
            sharePlanSource.setText(getString(R.string.zzq_share_plan_source_lol, "@" + AccountManager.getInstance().getNickname()));
            // Posted so the line count is known after layout; if the credited line wraps past one
            // line, the alternative format string is used instead.
            sharePlanSource.post(new Runnable() {
                @Override
                public void run() {
                    if (sharePlanSource.getLineCount() > 1) {
                        sharePlanSource.setText(getString(R.string.zzq_share_plan_source_two, "@" + AccountManager.getInstance().getNickname()));
                    }
                }
            });

        } else {
            sharePlanSource.setText(getString(R.string.zzq_share_plan_source_lol, ""));
        }

    }

    /**
     * Reports the viewed plan id to the server, taken from the plan or else from the "plan_id"
     * extra. Result and error are both ignored, and nothing is sent when no id is known.
     */
    private void reportPlan() {
        String planIdString = "";
        if (plan != null) {
            planIdString = plan.getId();
        } else {
            planIdString = planId;
        }
        if (!TextUtils.isEmpty(planIdString)) {
            disposables.add(ZzqNetHelper.INSTANCE.piecePlanReport(gameAlias, planIdString)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Result>() {
                                @Override
                                public void accept(Result result) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                }
                            }));
        }
    }

    /**
     * Rebuilds all derived UI from boardBeans and selectedChesses. The order is required:
     * computeFetters fills fetterDetails before updateScore reads the active tiers, and
     * updateRadarChart and updateQualityChart fill tagBeans and qualityChartBeans before
     * updateTagFlow reads them.
     */
    private void refreshAll() {
        updateContentVisibility();
        refreshBoardView();
        // An exception while drawing the plan's own piece lists is caught, so the board-derived
        // sections below still update.
        try {
            renderPlanChessLists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no pieces the sections are left as they were; updateContentVisibility has already
        // hidden them behind the empty layout.
        if (selectedChesses.size() > 0) {
            updateRadarChart();
            computeFetters();
            updateScore();
            renderChessItems();
            updateRaceAndOccupationCharts();
            updateQualityChart();
            updateTagFlow();
        }
    }

    /**
     * Fills the panel under the trait grid for one entry: icon, name, and one row per tier, with
     * tiers 0 through activeIndex highlighted. With activeIndex -1 no row is highlighted; with
     * activeIndex 1 the first two rows are.
     */
    private void showFetterDetail(int position) {
        FetterDetailBean fetterDetailBean = fetterDetails.get(position);
        Glide.with(this).load(fetterDetailBean.getPic())
                .apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(fetterChoiceIcon);
        fetterChoiceText.setText(fetterDetailBean.getName());
        int activeIndex = fetterDetailBean.getActiveIndex();
        List<FetterDescBean> desc = fetterDetailBean.getDesc();
        fetterDetailLayout.removeAllViews();
        if (desc != null) {
            for (int i = 0; i < desc.size(); i++) {
                View itemView = View.inflate(this, R.layout.zzq_item_fetter_detail, null);
                TextView numText = itemView.findViewById(R.id.tv_num);
                TextView contentText = itemView.findViewById(R.id.tv_fetter_detail);
                FetterDescBean fetterDescBean = desc.get(i);
                numText.setText(fetterDescBean.getFetters_num());
                contentText.setText(fetterDescBean.getFetters_attribute());
                GradientDrawable gradientDrawable = (GradientDrawable) numText.getBackground();
                if (activeIndex >= i) {
                    gradientDrawable.setColor(getResources().getColor(R.color.zzq_color_ebb646)); //选中的 变为黄色
                    contentText.setTextColor(getResources().getColor(R.color.t_3));
                } else {
                    gradientDrawable.setColor(getResources().getColor(R.color.t_2));
                    contentText.setTextColor(getResources().getColor(R.color.t_1));
                }

                fetterDetailLayout.addView(itemView);
            }
        }

    }

    /**
     * The score is half the sum of each piece's solo ratio at its star, plus, for every active
     * trait, 10% of that base times each reached tier's ratio, rounded. Example: ratios 10 and 6
     * give a base of 8; a trait at activeIndex 1 with tier ratios 1 and 2 adds 0.8 + 1.6, so 10.4
     * shows as 10.
     */
    private void updateScore() {

        try {
            double scoreTemp = 0;
            if (selectedChesses != null && selectedChesses.size() > 0) {
                for (int i = 0; i < selectedChesses.size(); i++) {
                    String star = selectedChesses.get(i).getStar();
                    List<ChessDetailBean.Attribute> attributes = selectedChesses.get(i).getAttributes();
                    if (attributes != null && attributes.size() > 0) {
                        // The star is 1-based, so star "2" reads attributes index 1. A non-numeric
                        // star or a missing attribute throws, and the outer catch leaves the
                        // previous score text in place.
                        scoreTemp = scoreTemp + Double.valueOf(attributes.get(Integer.valueOf(star) - 1).getSolo_score_ratio());
                    }
                }
            }
            double score = scoreTemp / 2;  //把将系数算进去
            double fetterScore = 0;
            if (fetterDetails != null && fetterDetails.size() > 0) {
                for (int i = 0; i < fetterDetails.size(); i++) {

                    // Relies on computeFetters having set isActive and activeIndex during this
                    // same refresh.
                    if (fetterDetails.get(i).getIsActive() == 1) {
                        FetterDetailBean fetterDetailBean = fetterDetails.get(i);
                        List<FetterDescBean> desc = fetterDetailBean.getDesc();
                        int activeIndex = fetterDetailBean.getActiveIndex();
                        for (int j = 0; j < desc.size(); j++) {
                            // Each tier up to the active one adds its own bonus, so a higher tier
                            // also includes the bonuses of the lower ones.
                            if (activeIndex >= j) { //激活的
                                double fetterRatio = Double.valueOf(desc.get(j).getFetters_ratio());
                                double fscore = 0.1 * score * fetterRatio;
                                fetterScore = fetterScore + fscore;
                            }
                        }
                    }
                }
            }
            // Math.round rounds halves up, so 10.5 shows as 11.
            long result = Math.round(score + fetterScore);
            scoreText.setText(String.valueOf(result));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds one card per selected piece with its picture, name, level, gold cost at that level
     * and coloured quality. Trait icons list races first, then occupations, and at most three are
     * shown.
     */
    private void renderChessItems() {
        chessContentLayout.removeAllViews();

        for (int i = 0; i < selectedChesses.size(); i++) {
            View inflate = View.inflate(this, R.layout.zzq_item_chess, null);
            ChessDetailBean chessDetailBean = selectedChesses.get(i);
            ImageView chessPicImage = inflate.findViewById(R.id.img_chess);
            TextView nameText = inflate.findViewById(R.id.tv_name);
            ImageView iconOne = inflate.findViewById(R.id.img_icon_one);
            ImageView iconTwo = inflate.findViewById(R.id.img_icon_two);
            ImageView iconThree = inflate.findViewById(R.id.img_icon_three);
            TextView levelText = inflate.findViewById(R.id.tv_level);
            TextView goldText = inflate.findViewById(R.id.tv_gold);
            TextView qualityText = inflate.findViewById(R.id.tv_quality);
            Glide.with(this).load(chessDetailBean.getCartoon_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5)))
                    .into(chessPicImage);
            nameText.setText(chessDetailBean.getNickname());
            levelText.setText(chessDetailBean.getStar() + "级");
            try {
                List<ChessDetailBean.Attribute> attributes = chessDetailBean.getAttributes();
                if (attributes != null && attributes.size() > 0) {
                    // Gold is read from the attribute for the piece's star; an error leaves the
                    // gold text unset on that card only.
                    ChessDetailBean.Attribute attribute = attributes.get(Integer.valueOf(chessDetailBean.getStar()) - 1);
                    goldText.setText(attribute.getGold() + "金");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            qualityText.setText(chessDetailBean.getQuality());
            try {
                // A malformed colour string makes parseColor throw; the catch keeps the layout's
                // default text colour.
                if (!TextUtils.isEmpty(chessDetailBean.getQuality_color())) {
                    qualityText.setTextColor(Color.parseColor(chessDetailBean.getQuality_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<String> skillPics = new ArrayList<>();
            List<ChessFilterInfo> race = chessDetailBean.getRace();
            List<ChessFilterInfo> occupation = chessDetailBean.getOccupation();
            if (race != null) {
                for (int j = 0; j < race.size(); j++) {
                    skillPics.add(race.get(j).getPic());
                }
            }

            if (occupation != null) {
                for (int j = 0; j < occupation.size(); j++) {
                    skillPics.add(occupation.get(j).getPic());
                }
            }

            // Only the first three entries are used; further traits are ignored, and unused icons
            // keep their layout visibility.
            for (int j = 0; j < skillPics.size(); j++) {
                if (j == 0) {
                    iconOne.setVisibility(View.VISIBLE);
                    Glide.with(this).load(skillPics.get(0)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt))
                            .into(iconOne);
                } else if (j == 1) {
                    iconTwo.setVisibility(View.VISIBLE);
                    Glide.with(this).load(skillPics.get(1)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt))
                            .into(iconTwo);
                } else if (j == 2) {
                    iconThree.setVisibility(View.VISIBLE);
                    Glide.with(this).load(skillPics.get(2)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt))
                            .into(iconThree);
                }
            }

            chessContentLayout.addView(inflate);
        }

    }

    /**
     * Groups the selected pieces' traits by name, counting each distinct piece id once per trait.
     * It then finds each trait's reached tier from its thresholds, sets isActive, activeIndex and
     * nextNum, sorts the list and shows the first entry. Example with tiers 2, 4, 6: a count of 1
     * is inactive with next 2; a count of 3 is activeIndex 0 with next 4; a count of 6 is
     * activeIndex 2 with next 6.
     */
    private void computeFetters() {

        // Cleared in place because FetterAdapter holds this same list.
        fetterDetails.clear();
        for (int i = 0; i < selectedChesses.size(); i++) {
            List<ChessDetailBean.Fetter> fetters = selectedChesses.get(i).getFetter();
            if (fetters != null) {
                for (int j = 0; j < fetters.size(); j++) {
                    // Linear search by trait name; the first-seen order is kept until the sort at
                    // the end.
                    int index = -1;
                    boolean is = false;
                    for (int k = 0; k < fetterDetails.size(); k++) {
                        if (fetterDetails.get(k).getName().equals(fetters.get(j).getLatitude())) {
                            is = true;
                            index = k;
                            break;
                        }
                    }
                    // chess_ids is a comma-terminated id list such as "12,15,". A piece already
                    // listed is skipped, so two copies of piece 12 count as one.
                    if (is) {
                        String ids = fetterDetails.get(index).getChess_ids();
                        if (!TextUtils.isEmpty(ids)) {
                            String[] iddetails = ids.split(",");
                            boolean isDeail = false;
                            for (int m = 0; m < iddetails.length; m++) {
                                if (iddetails[m].equals(selectedChesses.get(i).getId())) { //如果相等了，说明数组中包含此序列了
                                    isDeail = true;
                                }
                            }
                            if (!isDeail) {
                                fetterDetails.get(index).setCurrentNum(fetterDetails.get(index).getCurrentNum() + 1);
                                fetterDetails.get(index).setChess_ids(fetterDetails.get(index).getChess_ids() + selectedChesses.get(i).getId() + ",");
                            }
                        }
                    } else {
                        // First sighting of a trait: count 1, with its tier table, race and
                        // occupation ids taken from this piece's fetter entry.
                        FetterDetailBean fetterDetailBean = new FetterDetailBean();
                        fetterDetailBean.setName(fetters.get(j).getLatitude());
                        fetterDetailBean.setPic(fetters.get(j).getLatitude_pic());
                        fetterDetailBean.setCurrentNum(1);
                        fetterDetailBean.setDesc(fetters.get(j).getFetter_data());
                        fetterDetailBean.setRace_id(fetters.get(j).getRace_id());
                        fetterDetailBean.setOccupation_id(fetters.get(j).getOccupation_id());
                        fetterDetailBean.setTypeName(fetters.get(j).getLatitude_name());
                        fetterDetailBean.setChess_ids(selectedChesses.get(i).getId() + ",");
                        fetterDetails.add(fetterDetailBean);

                    }
                }
            }
        }

        // Set when any trait whose name contains "巫师" counts exactly 2. While it is set, the tier
        // search below raises a count of 3, 5 or 8 by one on every trait whose next tier is 4, 6
        // or 9 respectively.
        boolean isMage = false;

        for (int k = 0; k < fetterDetails.size(); k++) {
            if (fetterDetails.get(k).getName().contains("巫师") && fetterDetails.get(k).getCurrentNum() == 2) {
                isMage = true;
                break;
            }
        }

        // A non-numeric threshold throws, and the catch abandons tier assignment for the remaining
        // traits, which keep whatever values they already had.
        try {
            for (int i = 0; i < fetterDetails.size(); i++) {
                int currentNum = fetterDetails.get(i).getCurrentNum();
                List<FetterDescBean> desc = fetterDetails.get(i).getDesc();

                if (desc != null) {
                    int some = -1;
                    int nextNum = -1;
                    // some is the index of the first tier whose threshold exceeds the count, so
                    // tiers must be listed in ascending order. With tiers 2, 4, 6 and a count of
                    // 5, some is 2.
                    for (int j = 0; j < desc.size(); j++) {
                        if (currentNum < Integer.valueOf(desc.get(j).getFetters_num())) {
                            some = j;
                            break;
                        }
                    }

                    // some > 0 means tier some-1 is reached and tier some is next; some == 0 means
                    // the count is below the first threshold.
                    if (some > -1) { //说明可以去某个档次了目前
                        if (some == 0) { //说明不可以激活
                            fetterDetails.get(i).setActiveIndex(-1);
                            fetterDetails.get(i).setIsActive(0);
                            nextNum = Integer.valueOf(desc.get(some).getFetters_num());
                        } else {
                            boolean fix = false;
                            int nextNumber = Integer.valueOf(desc.get(some).getFetters_num());
                            // Example: tiers 2, 4, 6 and a count of 3 give some = 1. The entry is
                            // then shown with count 4, activeIndex 1 and nextNum 6; without a
                            // later tier, nextNum repeats 4.
                            if (isMage) {
                                if (nextNumber == 4 && currentNum == 3) {
                                    //巫师羁绊级别 3波动到了4 需要显示为4的效果
                                    fetterDetails.get(i).setActiveIndex(some);
                                    fetterDetails.get(i).setIsActive(1);
                                    fetterDetails.get(i).setCurrentNum(4);
                                    if ((some + 1) < desc.size()) {
                                        nextNum = Integer.valueOf(desc.get(some + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(desc.get(some).getFetters_num());
                                    }
                                    fix = true;
                                } else if (nextNumber == 6 && currentNum == 5) {
                                    //巫师羁绊级别 5波动到了6 需要显示为6的效果
                                    fetterDetails.get(i).setActiveIndex(some);
                                    fetterDetails.get(i).setIsActive(1);
                                    fetterDetails.get(i).setCurrentNum(6);
                                    if ((some + 1) < desc.size()) {
                                        nextNum = Integer.valueOf(desc.get(some + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(desc.get(some).getFetters_num());
                                    }
                                    fix = true;
                                } else if (nextNumber == 9 && currentNum == 8) {
                                    nextNum = -1;
                                    fetterDetails.get(i).setActiveIndex(some);
                                    fetterDetails.get(i).setIsActive(1);
                                    fetterDetails.get(i).setCurrentNum(9);
                                    if ((some + 1) < desc.size()) {
                                        nextNum = Integer.valueOf(desc.get(some + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(desc.get(some).getFetters_num());
                                    }
                                    fix = true;
                                }
                            }

                            // Normal case: a count of 5 with tiers 2, 4, 6 gives activeIndex 1 and
                            // nextNum 6.
                            if (!fix) {
                                fetterDetails.get(i).setActiveIndex(some - 1);
                                fetterDetails.get(i).setIsActive(1);
                                nextNum = Integer.valueOf(desc.get(some).getFetters_num());
                            }
                        }
                    } else { //已经是最高级别的档次了

                        // No threshold exceeds the count, so the top tier is reached, except for
                        // names containing "忍者". For those, a count of 1 activates index 0 and a
                        // count of 4 activates index 1 when the tier list is non-empty; any other
                        // count is inactive. nextNum is the first threshold.
                        if (fetterDetails.get(i).getName().contains("忍者")) {
                            if (fetterDetails.get(i).getCurrentNum() == 1 || fetterDetails.get(i).getCurrentNum() == 4) {
                                if (fetterDetails.get(i).getCurrentNum() == 1) {
                                    fetterDetails.get(i).setActiveIndex(0);
                                } else if (fetterDetails.get(i).getCurrentNum() == 4) {
                                    List<FetterDescBean> desc1 = fetterDetails.get(i).getDesc();
                                    if (desc1 != null && desc1.size() >= 1) {
                                        fetterDetails.get(i).setActiveIndex(1);
                                    } else {
                                        fetterDetails.get(i).setActiveIndex(0);
                                    }
                                }
                                fetterDetails.get(i).setIsActive(1);
                            } else {
                                fetterDetails.get(i).setActiveIndex(-1);
                                fetterDetails.get(i).setIsActive(0);
                            }
                            nextNum = Integer.valueOf(desc.get(0).getFetters_num());
                        } else {
                            fetterDetails.get(i).setActiveIndex(desc.size() - 1);
                            fetterDetails.get(i).setIsActive(1);
                            nextNum = Integer.valueOf(desc.get(desc.size() - 1).getFetters_num());
                        }

                    }

                    // nextNum stays -1 only if no branch above assigned it.
                    fetterDetails.get(i).setNextNum(nextNum);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorting changes the indices, so the selection is reset to the first entry and its detail
        // shown only after sorting; setNewData then refreshes the adapter.
        Collections.sort(fetterDetails, new FetterComparator());
        fetterAdapter.setSelectedPosition(0);
        if (fetterDetails.size() > 0) {
            showFetterDetail(0);
        }
        fetterAdapter.setNewData(fetterDetails);

    }

    /**
     * 刷新棋盘View
     */
    private void refreshBoardView() {
        // Occupied cells can be dragged and empty ones cannot; setData then redraws all 28 cells.
        for (int i = 0; i < boardBeans.size(); i++) {
            boardView.setItemDragAble(i, boardBeans.get(i).getChessDetailBean() != null);
        }
        boardView.setData(boardBeans);
    }

    /**
     * Draws the plan's own piece lists, so plan must be non-null. Recommended plans show core
     * pieces with their suggested equipment, plus early and mid lists. User plans show a single
     * core list and the description.
     */
    private void renderPlanChessLists() {
        if (isRecommend) {
            myCoreChessLayout.setVisibility(View.GONE);
            recPlanLayout.setVisibility(View.VISIBLE);
            recCoreChessLayout.removeAllViews();
            List<PlanChessBean> coreChess = plan.getPerfer_piece();
            if (coreChess != null) {
                for (int i = 0; i < coreChess.size(); i++) {
                    // final so the click listener captures this piece.
                    final PlanChessBean piece = coreChess.get(i);
                    View coreChessView = View.inflate(this, R.layout.zzq_item_core_chess, null);
                    SingleChessView chessView = coreChessView.findViewById(R.id.chess_view);
                    LinearLayout equipLayout = coreChessView.findViewById(R.id.ll_equip);
                    chessView.setChessData(true, piece.getCartoon_pic(), piece.getQuality_color(), true, false);
                    chessView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChessDetail(piece);
                        }
                    });
                    // Each suggested item shows the combined item and, when the first recipe has
                    // both parts, its two component items; every image opens the equipment detail
                    // for its own id.
                    List<PlanChessBean.FitEquipBean> fit_equipment = piece.getFit_equipment();
                    equipLayout.removeAllViews();
                    if (fit_equipment != null) {
                        for (int j = 0; j < fit_equipment.size(); j++) {
                            View equipAddView = View.inflate(this, R.layout.zzq_view_equip_add, null);
                            ImageView highEquipImage = equipAddView.findViewById(R.id.img_high_equip);
                            ImageView equipOneImage = equipAddView.findViewById(R.id.img_equip_one);
                            ImageView equipTwoImage = equipAddView.findViewById(R.id.img_equip_two);
                            final PlanChessBean.FitEquipBean fitEquipBean = fit_equipment.get(j);
                            Glide.with(this).load(fitEquipBean.getEquipment_pic())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                                            .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                                            .error(R.drawable.zzq_b1_placeholder_4dp)).into(highEquipImage);
                            highEquipImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openEquipmentDetail(fitEquipBean.getId());
                                }
                            });

                            List<PlanChessBean.EquipRelationBean> relation = fitEquipBean.getRelation();
                            if (relation != null && relation.size() > 0) {
                                final PlanChessBean.EquipRelationBean equipRelationBean = relation.get(0);
                                if (equipRelationBean.getBasic_equipment1() != null && equipRelationBean.getBasic_equipment2() != null) {
                                    Glide.with(this).load(equipRelationBean.getBasic_equipment1().getPic())
                                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                                                    .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                                                    .error(R.drawable.zzq_b1_placeholder_4dp)).into(equipOneImage);
                                    Glide.with(this).load(equipRelationBean.getBasic_equipment2().getPic())
                                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                                                    .placeholder(R.drawable.zzq_b1_placeholder_4dp)
                                                    .error(R.drawable.zzq_b1_placeholder_4dp)).into(equipTwoImage);
                                    equipOneImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openEquipmentDetail(equipRelationBean.getBasic_equipment1().getId());
                                        }
                                    });
                                    equipTwoImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openEquipmentDetail(equipRelationBean.getBasic_equipment2().getId());
                                        }
                                    });
                                }
                            }


                            equipLayout.addView(equipAddView);

                            // A 20dp right margin goes between items, none after the last. The
                            // params are read after addView because a view inflated with a null
                            // root has no layout params until it is attached.
                            if (j < (fit_equipment.size() - 1)) {
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) equipAddView.getLayoutParams();
                                param.setMargins(0, 0, DensityUtil2.dp2px(20, this), 0);
                                equipAddView.setLayoutParams(param);
                            }

                        }
                    }

                    recCoreChessLayout.addView(coreChessView);
                    // Same pattern: every core row after the first gets a 10dp top margin.
                    if (i != 0) {
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) coreChessView.getLayoutParams();
                        param.setMargins(0, DensityUtil2.dp2px(10, this), 0, 0);
                        coreChessView.setLayoutParams(param);
                    }


                }
            }

            // The early and mid sections become visible only when the plan has pieces for them,
            // with the preferred pieces passed as the highlighted set.
            if (plan.getEarly_piece_ids() != null && plan.getEarly_piece_ids().size() > 0) {
                earlyContentLayout.setVisibility(View.VISIBLE);
                earlyChessAdapter.setSelectedChess(plan.getPerfer_piece());
                earlyChessAdapter.setNewData(plan.getEarly_piece_ids());
                earlyChessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openChessDetail(plan.getEarly_piece_ids().get(position));
                    }
                });
                if (TextUtils.isEmpty(plan.getEarly_desc())) {
                    earlyDescText.setVisibility(View.GONE);
                } else {
                    earlyDescText.setText(plan.getEarly_desc());
                    earlyDescText.setVisibility(View.VISIBLE);
                }
            }

            if (plan.getMid_piece_ids() != null && plan.getMid_piece_ids().size() > 0) {
                midContentLayout.setVisibility(View.VISIBLE);
                midChessAdapter.setSelectedChess(plan.getPerfer_piece());
                midChessAdapter.setNewData(plan.getMid_piece_ids());
                midChessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openChessDetail(plan.getMid_piece_ids().get(position));
                    }
                });
                if (TextUtils.isEmpty(plan.getMid_desc())) {
                    midDescText.setVisibility(View.GONE);
                } else {
                    midDescText.setText(plan.getMid_desc());
                    midDescText.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // User plan: the core list shows the preferred pieces, each opening its detail, and
            // the description shows only when non-empty.
            recPlanLayout.setVisibility(View.GONE);
            if (plan.getPerfer_piece() != null && plan.getPerfer_piece().size() != 0) {
                myCoreChessLayout.setVisibility(View.VISIBLE);
                myCoreChessAdapter.setSelectedChess(plan.getPerfer_piece());
                myCoreChessAdapter.setNewData(plan.getPerfer_piece());
                myCoreChessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openChessDetail(plan.getPerfer_piece().get(position));
                    }
                });
                myDescText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(plan.getDesc())) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(plan.getDesc());
                } else {
                    descText.setVisibility(View.GONE);
                }
            } else {
                // No preferred pieces: the core list is hidden and the description follows the
                // same non-empty rule.
                myCoreChessLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(plan.getDesc())) {
                    descText.setVisibility(View.GONE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                }
            }


        }


    }

    /**
     * Builds a minimal detail bean from a plan piece, so ChessDetailActivity receives the id,
     * names and pictures in "param_data".
     */
    private void openChessDetail(PlanChessBean piece) {
        ChessDetailBean chess = new ChessDetailBean();
        chess.setId(piece.getId());
        chess.setName(piece.getPiece_name());
        chess.setNickname(piece.getPiece_nickname());
        chess.setCartoon_pic(piece.getCartoon_pic());
        chess.setBig_pic(piece.getBig_pic());
        Bundle bundle = new Bundle();
        bundle.putString("chess_id", piece.getId());
        bundle.putString("item_id", piece.getItem_id());
        bundle.putString("param_name", piece.getPiece_nickname());
        // The game key is fixed here rather than taken from gameAlias.
        bundle.putString("game_alias", "lolchess");
        bundle.putSerializable("param_data", chess);
        ActivityUtil.startActivity(LolPlanPreviewActivity.this, ChessDetailActivity.class, bundle);
    }

    /**
     * Counts, over the occupied cells, how many pieces carry each race name and each occupation
     * name, so a piece placed twice counts twice. It draws one bar per name, 15dp tall per piece.
     */
    private void updateRaceAndOccupationCharts() {

        List<ChartBean> raceChartBeans = new ArrayList<>();
        List<ChartBean> occupationChartBeans = new ArrayList<>();

        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                List<ChessFilterInfo> occupationList = boardBeans.get(i).getChessDetailBean().getOccupation();
                List<ChessFilterInfo> raceList = boardBeans.get(i).getChessDetailBean().getRace();
                if (raceList != null && raceList.size() > 0) {
                    for (int j = 0; j < raceList.size(); j++) {
                        String race = raceList.get(j).getName();
                        boolean isRave = false;
                        int index = -1;
                        // Linear lookup by name keeps first-seen order, which is the order in
                        // which the bars are drawn.
                        for (int m = 0; m < raceChartBeans.size(); m++) {
                            if (race.equals(raceChartBeans.get(m).getRace())) {
                                isRave = true;
                                index = m;
                                break;
                            }
                        }
                        if (isRave) {
                            raceChartBeans.get(index).setNum(raceChartBeans.get(index).getNum() + 1);
                        } else {
                            ChartBean chartBean = new ChartBean();
                            chartBean.setPic(raceList.get(j).getPic());
                            chartBean.setRace(race);
                            chartBean.setNum(1);
                            raceChartBeans.add(chartBean);

                        }
                    }
                }

                if (occupationList != null && occupationList.size() > 0) {
                    for (int j = 0; j < occupationList.size(); j++) {
                        String occupation = occupationList.get(j).getName();
                        boolean isOccupation = false;
                        int index = -1;
                        for (int m = 0; m < occupationChartBeans.size(); m++) {
                            if (occupation.equals(occupationChartBeans.get(m).getOccupation())) {
                                isOccupation = true;
                                index = m;
                                break;
                            }
                        }
                        if (isOccupation) {
                            occupationChartBeans.get(index).setNum(occupationChartBeans.get(index).getNum() + 1);
                        } else {
                            ChartBean chartBean = new ChartBean();
                            chartBean.setPic(occupationList.get(j).getPic());
                            chartBean.setOccupation(occupation);
                            chartBean.setNum(1);
                            occupationChartBeans.add(chartBean);
                        }
                    }
                }
            }
        }

        // Fits eleven columns across the screen width minus 30dp, but never narrower than 40dp.
        // Example at 3 px per dp on a 1080 px screen: (1080 - 90) / 11 = 90 px, which is below 120
        // px, so 120 px is used.
        int itemWidth = (DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(30, this)) / 11; //总共需要排在11列

        if (itemWidth < DensityUtil2.dp2px(40, this)) {
            itemWidth = DensityUtil2.dp2px(40, this);
        }

        raceLayout.removeAllViews();
        for (int i = 0; i < raceChartBeans.size(); i++) {
            View itemView = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconImage = itemView.findViewById(R.id.img_icon);
            TextView nameText = itemView.findViewById(R.id.tv_name);
            TextView numText = itemView.findViewById(R.id.tv_num);
            RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            contentLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = numText.getLayoutParams();
            layoutParams2.width = DensityUtil2.dp2px(15, this);
            // Bar height grows linearly: three pieces of one race give a 45dp bar.
            layoutParams2.height = DensityUtil2.dp2px(15, this) * raceChartBeans.get(i).getNum();

            numText.setLayoutParams(layoutParams2);

            Glide.with(this).load(raceChartBeans.get(i).getPic())
                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(iconImage);
            nameText.setText(raceChartBeans.get(i).getRace());
            numText.setText(raceChartBeans.get(i).getNum() + "");
            GradientDrawable gradientDrawable = (GradientDrawable) numText.getBackground();
            gradientDrawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            raceLayout.addView(itemView);
        }

        professionLayout.removeAllViews();
        for (int i = 0; i < occupationChartBeans.size(); i++) {
            View itemView = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconImage = itemView.findViewById(R.id.img_icon);
            TextView nameText = itemView.findViewById(R.id.tv_name);
            TextView numText = itemView.findViewById(R.id.tv_num);
            RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            contentLayout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = numText.getLayoutParams();
            layoutParams2.width = DensityUtil2.dp2px(15, this);
            layoutParams2.height = DensityUtil2.dp2px(15, this) * occupationChartBeans.get(i).getNum();

            numText.setLayoutParams(layoutParams2);

            Glide.with(this).load(occupationChartBeans.get(i).getPic())
                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(iconImage);
            nameText.setText(occupationChartBeans.get(i).getOccupation());
            numText.setText(occupationChartBeans.get(i).getNum() + "");
            GradientDrawable gradientDrawable = (GradientDrawable) numText.getBackground();
            gradientDrawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            professionLayout.addView(itemView);
        }
    }

    /**
     * Picks up to four tag chip texts. Up to two come from qualities, scanning from quality 5 down
     * and using conf[count-1] for each quality present. Label tags are then collected for every
     * label with a count; all are added when there are fewer than three, otherwise two are chosen
     * at random. Needs tagBeans and qualityChartBeans from the same refresh.
     */
    private void updateTagFlow() {
        tagTexts = new ArrayList<>();
        try {
            if (qualityLabelDetails != null && qualityLabelDetails.size() > 0) {
                for (int i = (qualityChartBeans.size() - 1); i >= 0; i--) {
                    if (qualityChartBeans.get(i).getNum() > 0) {
                        ChartBean chartBean = qualityChartBeans.get(i);
                        String quality = chartBean.getQuality();
                        int num = chartBean.getNum();
                        for (int j = (qualityLabelDetails.size() - 1); j >= 0; j--) {
                            // tagTexts.size() < 2 caps the quality tags at two, even when more
                            // qualities match.
                            if (quality.equals(qualityLabelDetails.get(j).getName()) && tagTexts.size() < 2) {
                                List<String> conf = qualityLabelDetails.get(j).getConf();
                                // conf is indexed by piece count: two pieces of one quality read
                                // conf index 1. An index past the end throws, and the catch stops
                                // the quality scan.
                                if (!TextUtils.isEmpty(conf.get(num - 1))) {
                                    tagTexts.add(qualityLabelDetails.get(j).getConf().get(num - 1));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> allTags = new ArrayList<>();
        if (labelDetails != null && labelDetails.size() > 0) {
            for (int i = 0; i < tagBeans.size(); i++) {
                TagBean tagBean = tagBeans.get(i);
                String name = tagBean.getName();
                int num = tagBean.getNum();
                if (num > 0) {
                    for (int j = 0; j < labelDetails.size(); j++) {
                        if (name.equals(labelDetails.get(j).getName())) {
                            List<String> conf = labelDetails.get(j).getConf();
                            // The conf.size() guard means a count larger than the configured list
                            // adds nothing.
                            if (num <= conf.size() && !TextUtils.isEmpty(conf.get(num - 1))) {
                                allTags.add(labelDetails.get(j).getConf().get(num - 1));
                            }
                        }
                    }
                }
            }
        }
        // Fewer than three candidates are all shown; otherwise two distinct random ones are shown,
        // so the chips can change between refreshes.
        if (allTags.size() < 3) {
            tagTexts.addAll(allTags);
        } else {
            try {
                int[] randArr = randomIndices(0, allTags.size(), 2);
                tagTexts.add(allTags.get(randArr[0]));
                tagTexts.add(allTags.get(randArr[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tagLayout.setAdapter(new TagAdapter<String>(tagTexts) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View itemView = View.inflate(LolPlanPreviewActivity.this, R.layout.zzq_item_tag_view, null);
                TextView textView = itemView.findViewById(R.id.tv_tag);
                textView.setText(s);
                GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                // Colour comes from tagColors by position; the four-tag maximum keeps position in
                // bounds.
                gradientDrawable.setStroke(DensityUtil2.dp2px(0.5f, LolPlanPreviewActivity.this), getResources().getColor(tagColors[position]));
                textView.setTextColor(getResources().getColor(tagColors[position]));
                return itemView;
            }
        });
    }

    /**
     * Counts occupied cells per quality id "1" to "5" and draws a bar for each quality present,
     * 15dp tall per piece. The bar takes the server colour when there is one, otherwise the
     * bucket's default colour.
     */
    private void updateQualityChart() {
        qualityChartBeans = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            ChartBean chartBean = new ChartBean();
            switch (i) {
                case 1:
                    chartBean.setQuality_id("1");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_gray));
                    break;
                case 2:
                    chartBean.setQuality_id("2");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_green));
                    break;
                case 3:
                    chartBean.setQuality_id("3");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_blue));
                    break;
                case 4:
                    chartBean.setQuality_id("4");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_purple));
                    break;
                case 5:
                    chartBean.setQuality_id("5");
                    chartBean.setDefault_color(getResources().getColor(R.color.zzq_quality_golden));
                    break;
            }
            chartBean.setNum(0);
            qualityChartBeans.add(chartBean);
        }

        // Reads the cells rather than selectedChesses; both hold the same pieces.
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                String quality_id = chessDetailBean.getQuality_id();
                // Ids outside "1" to "5" match no case and are not counted. Each match also
                // records that quality's name and colour, so the last piece seen sets them.
                switch (quality_id) {
                    case "1":
                        qualityChartBeans.get(0).setNum(qualityChartBeans.get(0).getNum() + 1);
                        qualityChartBeans.get(0).setQuality_color(chessDetailBean.getQuality_color());
                        qualityChartBeans.get(0).setQuality(chessDetailBean.getQuality());
                        break;
                    case "2":
                        qualityChartBeans.get(1).setNum(qualityChartBeans.get(1).getNum() + 1);
                        qualityChartBeans.get(1).setQuality_color(chessDetailBean.getQuality_color());
                        qualityChartBeans.get(1).setQuality(chessDetailBean.getQuality());
                        break;
                    case "3":
                        qualityChartBeans.get(2).setNum(qualityChartBeans.get(2).getNum() + 1);
                        qualityChartBeans.get(2).setQuality_color(chessDetailBean.getQuality_color());
                        qualityChartBeans.get(2).setQuality(chessDetailBean.getQuality());
                        break;
                    case "4":
                        qualityChartBeans.get(3).setNum(qualityChartBeans.get(3).getNum() + 1);
                        qualityChartBeans.get(3).setQuality_color(chessDetailBean.getQuality_color());
                        qualityChartBeans.get(3).setQuality(chessDetailBean.getQuality());
                        break;
                    case "5":
                        qualityChartBeans.get(4).setNum(qualityChartBeans.get(4).getNum() + 1);
                        qualityChartBeans.get(4).setQuality_color(chessDetailBean.getQuality_color());
                        qualityChartBeans.get(4).setQuality(chessDetailBean.getQuality());
                        break;
                }
            }
        }

        qualityLayout.removeAllViews();
        for (int i = 0; i < qualityChartBeans.size(); i++) {
            if (qualityChartBeans.get(i).getNum() > 0) {
                View itemView = View.inflate(this, R.layout.zzq_item_race_chart, null);
                RelativeLayout contentLayout = itemView.findViewById(R.id.rl_content);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, DensityUtil2.dp2px(20, this), 0);
                contentLayout.setLayoutParams(layoutParams);

                ImageView iconImage = itemView.findViewById(R.id.img_icon);
                TextView numText = itemView.findViewById(R.id.tv_num);
                TextView nameText = itemView.findViewById(R.id.tv_name);
                iconImage.setVisibility(View.INVISIBLE);
                nameText.setText(qualityChartBeans.get(i).getQuality());
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12_sp));
                ViewGroup.LayoutParams layoutParams2 = numText.getLayoutParams();
                layoutParams2.width = DensityUtil2.dp2px(40, this);
                // Example: two quality-3 pieces give a bar 40dp wide and 30dp tall, labelled "2".
                layoutParams2.height = DensityUtil2.dp2px(15, this) * qualityChartBeans.get(i).getNum();
                numText.setLayoutParams(layoutParams2);
                GradientDrawable gradientDrawable = (GradientDrawable) numText.getBackground();
                // The server colour wins; an unparseable one is skipped, and the drawable keeps
                // the colour it already had.
                if (TextUtils.isEmpty(qualityChartBeans.get(i).getQuality_color())) {
                    gradientDrawable.setColor(qualityChartBeans.get(i).getDefault_color());
                } else {
                    try {
                        gradientDrawable.setColor(Color.parseColor(qualityChartBeans.get(i).getQuality_color()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                numText.setText(qualityChartBeans.get(i).getNum() + "");

                qualityLayout.addView(itemView);
                qualityLayout.setGravity(Gravity.BOTTOM);
                qualityLayout.invalidate();
            }
        }
    }

    /**
     * Counts the labels of the selected pieces into nine tag counters and six radar axes, then
     * scales the axes. Label indices map to axes as: 0 and 1 to axis 0, 2 to 1, 3 to 2, 4, 5 and 6
     * to 3, 7 to 4, and 8 to 5. A label string matching no case is ignored.
     */
    private void updateRadarChart() {
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tagNames.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setName(tagNames[i]);
            tagBean.setNum(0);
            tagBeans.add(tagBean);
        }

        // Six radar axes; datas holds the values actually plotted.
        int[] nums = {0, 0, 0, 0, 0, 0};
        float[] datas = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        for (int i = 0; i < selectedChesses.size(); i++) {
            String label = selectedChesses.get(i).getLabel();
            if (!TextUtils.isEmpty(label)) {
                // label is a comma list, so "a,b" counts both entries.
                String[] split = label.split(",");
                for (int j = 0; j < split.length; j++) {
                    int position = -1;
                    switch (split[j]) {
                        case "肉盾":
                            position = 0;
                            break;
                        case "生存":
                            position = 1;
                            break;
                        case "爆发":
                            position = 2;
                            break;
                        case "召唤":
                            position = 3;
                            break;
                        case "治疗":
                            position = 4;
                            break;
                        case "增益":
                            position = 5;
                            break;
                        case "减益":
                            position = 6;
                            break;
                        case "控制":
                            position = 7;
                            break;
                        case "输出":
                            position = 8;
                            break;
                    }
                    switch (position) {
                        case 0:
                            nums[0] = nums[0] + 1;
                            tagBeans.get(0).setNum(tagBeans.get(0).getNum() + 1);
                            break;
                        case 1:
                            nums[0] = nums[0] + 1;
                            tagBeans.get(1).setNum(tagBeans.get(1).getNum() + 1);
                            break;
                        case 2:
                            nums[1] = nums[1] + 1;
                            tagBeans.get(2).setNum(tagBeans.get(2).getNum() + 1);
                            break;
                        case 3:
                            nums[2] = nums[2] + 1;
                            tagBeans.get(3).setNum(tagBeans.get(3).getNum() + 1);
                            break;
                        case 4:
                            nums[3] = nums[3] + 1;
                            tagBeans.get(4).setNum(tagBeans.get(4).getNum() + 1);
                            break;
                        case 5:
                            nums[3] = nums[3] + 1;
                            tagBeans.get(5).setNum(tagBeans.get(5).getNum() + 1);
                            break;
                        case 6:
                            nums[3] = nums[3] + 1;
                            tagBeans.get(6).setNum(tagBeans.get(6).getNum() + 1);
                            break;
                        case 7:
                            nums[4] = nums[4] + 1;
                            tagBeans.get(7).setNum(tagBeans.get(7).getNum() + 1);
                            break;
                        case 8:
                            nums[5] = nums[5] + 1;
                            tagBeans.get(8).setNum(tagBeans.get(8).getNum() + 1);
                            break;
                    }

                }
            }
        }

        // The outer ring is 1.1 × the largest axis count, plus 1, rounded and capped at 10.
        // Example: a largest count of 4 gives 4.4 + 1 = 5.4, which rounds to 5.
        float maxData = 0; //雷达图的边界 设置的大一点
        for (int i = 0; i < nums.length; i++) {
            if (nums[i] * (1.10) > maxData) {
                maxData = (float) (nums[i] * (1.10));
            }
        }

        maxData = Float.valueOf(Math.round(maxData + 1));
        if (maxData > 10) {
            maxData = 10;
        }

        // Plotted value per axis: a count whose 1.1× exceeds 10 (that is, 10 or more) is clamped
        // to 10. Zero becomes a tenth of the ring, for example 0.5 for ring 5, so the shape never
        // collapses to the centre.
        for (int i = 0; i < nums.length; i++) { //取0.1-10
            double data = nums[i];
            if (data * (1.10) > 10) {
                data = 10;
            } else if (data == 0) { //如果数据是0 就拉一条线吧
                data = maxData * 0.1;
            }
            datas[i] = (float) data;
        }

        radarChart.clearData();
        // Axis labels are added in the same order as nums indices 0 to 5.
        radarChart.addData("生存", datas[0], maxData);
        radarChart.addData("爆发", datas[1], maxData);
        radarChart.addData("统帅", datas[2], maxData);
        radarChart.addData("辅助", datas[3], maxData);
        radarChart.addData("控制", datas[4], maxData);
        radarChart.addData("伤害", datas[5], maxData);

        RadarChartView.RadarChartConfig config = new RadarChartView.RadarChartConfig();
        config.setLayerCount(5);
        config.setWebLineWidth(1);
        config.setFillAlpha(0.75f);
        config.setFillColor(getResources().getColor(R.color.zzq_radar_chart_fill));
        config.setDataLineColor(getResources().getColor(R.color.zzq_radar_chart_line));
        config.setDataLineWidth(1);
        config.setPointRadius(4);
        config.setWebLineColor(getResources().getColor(R.color.t_2));
        config.setLabelColor(getResources().getColor(R.color.t_1));
        config.setLabelTextSize(DensityUtil2.dp2px(9, this));
        config.setShowPoint(false);
        config.setShowValue(false);
        config.setInnerRatio(0.5f);
        config.setLabelRadiusRatio(1.25f);
        config.setDirection(1);
        radarChart.setConfig(config);

    }

    /**
     * Any selected piece shows the content, the edit action and the bottom bar; no pieces shows
     * the empty layout instead.
     */
    private void updateContentVisibility() {
        if (selectedChesses.size() > 0) {
            funcText.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            noChessLayout.setVisibility(View.GONE);
        } else {
            funcText.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Board position of the last tapped cell, starting at 0; read by handleActivityResult and
     * deleteChessSuccess.
     */
    private int pendingBoardIndex;

    /**
     * Shown when fetching the plan fails; the empty layout is stretched to the screen height minus
     * 290dp.
     */
    private void showLoadFailure() {
        naturalForceLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        noChessLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = noChessLayout.getLayoutParams();
        layoutParams.height = DensityUtil2.getScreenHeight(this) - DensityUtil2.dp2px(290, LolPlanPreviewActivity.this);
        noChessLayout.setLayoutParams(layoutParams);
    }

    /**
     * Back goes through the same unsaved-change check as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }

    //返回的弹窗
    private AnzoUiDialog1Fragment exitDialog;
    /**
     * Set by piece replacement and by swaps, and cleared by onPlanSaved; handleExit asks for
     * confirmation only while it is true.
     */
    private boolean hasUnsavedChanges = false;

    //分享回调
    private ShareCallback shareListener = new ShareCallback() {
        // Builds the share payload from shareImage, so generateShareImage must have finished
        // first. The platform named "微博" gets the saved file path, a title containing the plan
        // name, and a link. Every other platform gets the bitmap, site info and the same path.
        @Override
        public ShareContent getShareContent(String platform) {
            ShareContent shareContent = new ShareContent();
            shareContent.setShareType("share_image");

            if ("微博".equals(platform)) {
                shareContent.setImagePath(shareImage.getNormalImagePath());
                String planName = plan == null ? "棋谱" : plan.getName();
                shareContent.setTitle(getString(R.string.zzq_share_content_lol, planName));
                shareContent.setUrl("http://www.app.example/index-esportsapp.html");
            } else {
                shareContent.setData(shareImage.getBitmap());
                shareContent.setSite("示例应用");
                shareContent.setSiteUrl("http://www.app.example/index-esportsapp.html");
                if ("微信".equals(platform)) {

                } else if ("朋友圈".equals(platform)) {

                }
                shareContent.setImagePath(shareImage.getNormalImagePath());
            }
            return shareContent;
        }

        @Override
        public void onShareStart(String platform) {
            ToastUtil.show(LolPlanPreviewActivity.this, "分享中");
        }

        @Override
        public void onCancel(String platform, int action) {
            ToastUtil.show(LolPlanPreviewActivity.this, "分享取消");
        }

        @Override
        public void onError(String platform, int action, Throwable throwable) {
            ToastUtil.show(LolPlanPreviewActivity.this, "分享失败");
        }

        @Override
        public void onLoginSuccess(String platform, int action, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(LolPlanPreviewActivity.this, "分享成功");
        }

        // Extra request parameters for the share service: the game key and the fixed business
        // "piece_board", with an empty id and sub-business.
        @Override
        public Map<String, String> getPlatformNameMap() {
            Map<String, String> map = new HashMap<>();
            map.put("params[game_alias]", gameAlias);
            map.put("params[business]", "piece_board");
            map.put("params[id]", "");
            map.put("params[sub_business]", "");
            return map;
        }
    };

    private LoadingDialog screenshotDialog;
    /**
     * Recreated on every save click; onPlanSaved dismisses it.
     */
    private SavePlanDialog planSaveDialog;
    /**
     * From the "plan_id" extra; used to fetch the plan and to report the view when no plan object
     * was passed.
     */
    private String planId;

    /**
     * Creates the share manager once, with one extra "保存图片" entry and this activity's callback.
     * Every call then shows it after the manager's own permission check.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            List<PlatformDetailBean> platformList = new ArrayList<>();
            PlatformDetailBean platformDetailBean = new PlatformDetailBean();
            platformDetailBean.setNameCh("保存图片");
            platformDetailBean.setPlatformIcon(R.drawable.zzq_bcjt_ic);
            platformList.add(platformDetailBean);
            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(platformList);
            shareDialog.setShareListener(shareListener);
        }

        shareDialog.checkPermissionAndShow();
    }

    /**
     * One listener for back, edit, the natural-force toggle, save and share; share logs an
     * analytics event before checking storage permission.
     */
    private View.OnClickListener toolbarListener = (v) -> {
        if (v.getId() == R.id.iv_back) { //返回
            handleExit();
        } else if (v.getId() == R.id.tv_func) {  //编辑
            openPlanEditor();
        } else if (v.getId() == R.id.img_select) {
            toggleNaturalForce();
        } else if (v.getId() == R.id.ll_save) {
            savePlanClick();
        } else if (v.getId() == R.id.ll_share) { //分享
            Analytics.onEvent(this, getResources().getString(R.string.zzq_lol_ches_simulator_share));
            checkStoragePermissionAndShare();
        }
    };

    /**
     * Toggles the selected state of the natural-force icon.
     */
    private void toggleNaturalForce() {

        // Clearing is refused while ten pieces are placed and the icon is selected; selecting is
        // always allowed.
        int unit = (selectedChesses.size() == 10 && selectIcon.isSelected()) ? 1 : 0;
        if (unit > 0) {
            ToastUtil.show("已上阵10个棋子，无法取消");
        } else {
            selectIcon.setSelected(!selectIcon.isSelected());
            if (selectIcon.isSelected()) {
            } else {
            }
        }

    }

    /**
     * Prepares the save dialog with the distinct placed pieces (first occurrence per id), the
     * preferred pieces still on the board as preselected core ids, and the current name and
     * description. The dialog's save callback continues in savePlanWithNetworkCheck.
     */
    private void savePlanClick() {
        List<ChessDetailBean> selectChess = new ArrayList<>();
        for (int i = 0; i < selectedChesses.size(); i++) {

            if (selectedChesses.get(i) != null) {
                boolean isPut = false;
                for (int m = 0; m < selectChess.size(); m++) {
                    if (selectChess.get(m).getId().equals(selectedChesses.get(i).getId())) {
                        isPut = true;
                        break;
                    }
                }
                if (!isPut) {
                    selectChess.add(selectedChesses.get(i));
                }

            }
        }

        // Keeps the preferPieces order; a preferred piece no longer on the board is dropped.
        List<String> selectCores = new ArrayList<>();
        if (preferPieces != null) {
            for (int j = 0; j < preferPieces.size(); j++) {
                boolean isPut = false;
                for (int i = 0; i < selectedChesses.size(); i++) {
                    if (selectedChesses.get(i).getId().equals(preferPieces.get(j).getId())) {
                        isPut = true;
                        break;
                    }
                }
                if (isPut) {
                    selectCores.add(preferPieces.get(j).getId());
                }
            }
        }

        // New plans start with an empty name and description in the dialog.
        String oldName = "", oldDesc = "";
        if (plan != null) {
            oldName = plan.getName();
            oldDesc = plan.getDesc();
        }
        planSaveDialog = new SavePlanDialog(this, selectChess, selectCores, oldName, oldDesc, gameAlias);
        planSaveDialog.setOnSaveListener(new SavePlanDialog.OnSaveListener() {
            @Override
            public void onSave(String planName, String planDesc, List<String> keyChessId) {
                savePlanWithNetworkCheck(planName, planDesc, keyChessId);
            }
        });
        planSaveDialog.show();

    }

    /**
     * Without a network the save is refused with a toast. An existing user plan asks whether to
     * overwrite; a recommended or not yet saved plan always becomes a new plan.
     */
    private void savePlanWithNetworkCheck(String planName, String planDesc, List<String> keyChessId) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            if (plan != null && !isRecommend) {
                showOverwriteDialog(planName, planDesc, keyChessId);
            } else {
                saveNewPlan(planName, planDesc, keyChessId);
            }

        } else {
            ToastUtil.show("没有网络，保存失败，请检查网络设置");
        }
    }

    private AnzoUiDialog1Fragment overwriteDialog;

    /**
     * Any dialog still showing is dismissed before a new one replaces it. The left button saves a
     * new plan and the right button overwrites.
     */
    private void showOverwriteDialog(String planName, String planDesc, List<String> keyChessId) {

        if (overwriteDialog != null && overwriteDialog.isShowing()) {
            overwriteDialog.dismiss();
        }
        overwriteDialog = DialogFactory.createDialog1();
        overwriteDialog.setContentMessage("方案已存在，请选择是另存为新方案还是覆盖原方案？");
        overwriteDialog.setLeftButtonMessage("另存新方案");
        overwriteDialog.setRightButtonMessage("覆盖原方案");
        overwriteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overwriteDialog.dismiss();
                saveNewPlan(planName, planDesc, keyChessId);
            }
        });
        overwriteDialog.setRightClickListener((view) -> {
            overwriteDialog.dismiss();
            overwritePlan(planName, planDesc, keyChessId);

        });
        overwriteDialog.showStyleDialog(LolPlanPreviewActivity.this);
    }

    /**
     * Builds the replacement for the existing plan. It keeps the plan's customID, id and create
     * time, takes the new name, description and natural-force flag, sets the edit time to now in
     * seconds and the sync status to "0", and serialises the board, preferred pieces and traits
     * before syncing as an update.
     */
    private void overwritePlan(String planName, String planDesc, List<String> keyChessId) {
        PlanBean rePlanBean = new PlanBean();
        rePlanBean.setCustomID(plan.getCustomID());
        rePlanBean.setId(plan.getId());
        rePlanBean.setName(planName);
        rePlanBean.setDesc(planDesc);
        rePlanBean.setNatural_force(selectIcon.isSelected() ? "1" : "0");
        rePlanBean.setGame_alias(gameAlias);
        rePlanBean.setCreate_time(plan.getCreate_time());
        rePlanBean.setEdit_time((System.currentTimeMillis() / 1000) + "");
        rePlanBean.setSync_status("0");
        rePlanBean.setStatus("1");
        // piece_ids uses the "x-y-star-id" format that loadChessDetails decodes.
        rePlanBean.setPiece_ids(buildPieceIds());
        rePlanBean.setPiece_ids_detail(buildPlanChessBeans());
        rePlanBean.setPiece_ids_detail_data(ThumbnailLoader.getGson().toJson(buildPlanChessBeans()));
        // For each chosen core id, the picture and colour come from the first board cell holding
        // that id; an id not on the board keeps only its id.
        if (keyChessId != null) {
            StringBuilder key_ids = new StringBuilder();
            List<PlanChessBean> perferPieces = new ArrayList<>();
            for (int k = 0; k < keyChessId.size(); k++) {
                key_ids.append(keyChessId.get(k)).append(",");
                PlanChessBean planChessBean = new PlanChessBean();
                planChessBean.setId(keyChessId.get(k));
                for (int m = 0; m < boardBeans.size(); m++) {
                    if (boardBeans.get(m).getChessDetailBean() != null && boardBeans.get(m).getChessDetailBean().getId().equals(keyChessId.get(k))) {
                        planChessBean.setCartoon_pic(boardBeans.get(m).getChessDetailBean().getCartoon_pic());
                        planChessBean.setQuality_color(boardBeans.get(m).getChessDetailBean().getQuality_color());
                        break;
                    }
                }

                perferPieces.add(planChessBean);

            }
            // Joined without a trailing comma, so ids 12 and 17 give "12,17"; an empty selection
            // gives "".
            rePlanBean.setPerfer_piece_ids(key_ids.toString().length() > 0 ? key_ids.substring(0, key_ids.toString().length() - 1) : "");
            rePlanBean.setPerfer_piece(perferPieces);
            rePlanBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(perferPieces));
        }
        List<FetterDetailBean> useFetters = new ArrayList<>();
        List<FetterDetailBean> useFetters2 = new ArrayList<>();
        // Only active traits are saved; when none is active, every trait is saved instead.
        for (int k = 0; k < fetterDetails.size(); k++) {
            if (fetterDetails.get(k).getIsActive() == 1) {
                useFetters.add(fetterDetails.get(k));
            }
        }
        if (useFetters.size() == 0) {
            useFetters = fetterDetails;
        }

        if (useFetters != null) {
            List<FetterBean> fetterBeans = new ArrayList<>();
            for (int k = 0; k < useFetters.size(); k++) {
                FetterBean fetterBean = new FetterBean();
                // Level is "0" when inactive, else activeIndex+1, so the second tier saves as "2";
                // the ratio is count/next, for example "3/4".
                if (useFetters.get(k).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel((useFetters.get(k).getActiveIndex() + 1) + "");
                }
                fetterBean.setPic(useFetters.get(k).getPic());
                fetterBean.setActive_ratio(useFetters.get(k).getCurrentNum() + "/" + useFetters.get(k).getNextNum());
                fetterBeans.add(fetterBean);
            }
            rePlanBean.setFetter(fetterBeans);
            rePlanBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetterBeans));
        }

        // true selects PlanStore.update in onPlanSaved.
        syncPlan(rePlanBean, true);
    }

    /**
     * Only logged-in users sync, but the plan is stored locally whether the request succeeds,
     * fails or is skipped. isOverwrite selects update (true) or insert (false).
     */
    private void syncPlan(final PlanBean rePlanBean, boolean isOverwrite) {
        if (AccountManager.getInstance().isLogin()) {
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                // A plan without a server id is sent with id "0".
                String planId = TextUtils.isEmpty(rePlanBean.getId()) ? "0" : rePlanBean.getId();
                jsonObject.put("id", planId);
                jsonObject.put("name", rePlanBean.getName());
                jsonObject.put("create_time", rePlanBean.getCreate_time());
                jsonObject.put("desc", rePlanBean.getDesc());
                jsonObject.put("piece_ids", rePlanBean.getPiece_ids());
                jsonObject.put("perfer_piece", rePlanBean.getPerfer_piece_ids());
                jsonObject.put("status", rePlanBean.getStatus());
                jsonObject.put("natural_force", rePlanBean.getNatural_force());
                jsonObject.put("score", rePlanBean.getScore());
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposables.add(ZzqNetHelper.INSTANCE.syncPlan(gameAlias, jsonArray)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Result<SyncBean>>() {
                                @Override
                                public void accept(Result<SyncBean> result) throws Exception {
                                    // The plan is marked synced only when the server reports
                                    // success. On failure, and on error, it is still stored
                                    // locally.
                                    if (result.getData().isIs_success()) {
                                        rePlanBean.setSync_status("1");
                                    }
                                    onPlanSaved(rePlanBean, isOverwrite);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onPlanSaved(rePlanBean, isOverwrite);
                                }
                            }));

        } else {
            onPlanSaved(rePlanBean, isOverwrite);
        }
    }

    /**
     * Stores the plan, notifies other screens with SavePlanEvent, closes the save dialog and
     * clears the unsaved flag. When a plan was being shown, its name and description are updated
     * in place; otherwise the saved plan opens in LolBoardActivity and this screen closes.
     */
    private void onPlanSaved(PlanBean savedPlan, boolean isOverwrite) {
        if (isOverwrite) {
            planStore.update(savedPlan);
        } else {
            planStore.insert(savedPlan);
        }
        SavePlanEvent savePlanEvent = new SavePlanEvent(true);
        EventBus.getDefault().post(savePlanEvent);
        ToastUtil.show("保存成功");
        planSaveDialog.dismiss();
        hasUnsavedChanges = false;
        // plan is also non-null for recommended plans, so saving a recommendation as new keeps
        // this screen open.
        if (plan != null) {   //可以是推荐棋谱
            titleText.setText(savedPlan.getName());
            plan.setName(savedPlan.getName());
            plan.setDesc(savedPlan.getDesc());

            sharePlanNameText.setText(savedPlan.getName());
            if (!TextUtils.isEmpty(savedPlan.getDesc())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(savedPlan.getDesc());
            } else {
                descText.setVisibility(View.GONE);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("plan_data", savedPlan);
            bundle.putBoolean("is_recommend", false);
            bundle.putString("game_alias", gameAlias);
            ActivityUtil.startActivity(LolPlanPreviewActivity.this, LolBoardActivity.class, bundle);
            finish();
        }
    }

    /**
     * Same as overwritePlan but for a fresh plan: there is no id or customID, create and edit time
     * are both now in seconds, and the plan is synced as an insert.
     */
    private void saveNewPlan(String planName, String planDesc, List<String> keyChessId) {

        PlanBean planBean = new PlanBean();
        planBean.setName(planName);
        planBean.setDesc(planDesc);
        planBean.setGame_alias(gameAlias);
        planBean.setNatural_force(selectIcon.isSelected() ? "1" : "0");
        planBean.setCreate_time((System.currentTimeMillis() / 1000) + "");
        planBean.setEdit_time((System.currentTimeMillis() / 1000) + "");
        planBean.setSync_status("0");
        planBean.setStatus("1");
        planBean.setPiece_ids(buildPieceIds());
        planBean.setPiece_ids_detail(buildPlanChessBeans());
        planBean.setPiece_ids_detail_data(ThumbnailLoader.getGson().toJson(buildPlanChessBeans()));
        if (keyChessId != null) {
            StringBuilder key_ids = new StringBuilder();
            List<PlanChessBean> perferPieces = new ArrayList<>();
            for (int k = 0; k < keyChessId.size(); k++) {
                key_ids.append(keyChessId.get(k)).append(",");
                PlanChessBean planChessBean = new PlanChessBean();
                planChessBean.setId(keyChessId.get(k));
                for (int m = 0; m < boardBeans.size(); m++) {
                    if (boardBeans.get(m).getChessDetailBean() != null && boardBeans.get(m).getChessDetailBean().getId().equals(keyChessId.get(k))) {
                        planChessBean.setCartoon_pic(boardBeans.get(m).getChessDetailBean().getCartoon_pic());
                        planChessBean.setQuality_color(boardBeans.get(m).getChessDetailBean().getQuality_color());
                        break;
                    }
                }

                perferPieces.add(planChessBean);

            }
            planBean.setPerfer_piece_ids(key_ids.toString().length() > 0 ? key_ids.substring(0, key_ids.toString().length() - 1) : "");
            planBean.setPerfer_piece(perferPieces);
            planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(perferPieces));
        }
        List<FetterDetailBean> useFetters = new ArrayList<>();
        List<FetterDetailBean> useFetters2 = new ArrayList<>();
        for (int k = 0; k < fetterDetails.size(); k++) {
            if (fetterDetails.get(k).getIsActive() == 1) {
                useFetters.add(fetterDetails.get(k));
            }
        }
        if (useFetters.size() == 0) {
            useFetters = fetterDetails;
        }

        if (useFetters != null) {
            List<FetterBean> fetterBeans = new ArrayList<>();
            for (int k = 0; k < useFetters.size(); k++) {
                FetterBean fetterBean = new FetterBean();
                if (useFetters.get(k).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel((useFetters.get(k).getActiveIndex() + 1) + "");
                }
                fetterBean.setPic(useFetters.get(k).getPic());
                fetterBean.setActive_ratio(useFetters.get(k).getCurrentNum() + "/" + useFetters.get(k).getNextNum());
                fetterBeans.add(fetterBean);
            }
            planBean.setFetter(fetterBeans);
            planBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetterBeans));
        }
        syncPlan(planBean, false);
    }

    /**
     * One PlanChessBean per occupied cell, in board order, with id, pictures, names and item id.
     * Each save calls it twice, once for the list and once for its JSON.
     */
    private List<PlanChessBean> buildPlanChessBeans() {
        List<PlanChessBean> chessBeans = new ArrayList<>();
        for (int k = 0; k < boardBeans.size(); k++) {
            if (boardBeans.get(k).getChessDetailBean() != null) {
                ChessDetailBean chessDetailBean = boardBeans.get(k).getChessDetailBean();
                PlanChessBean planChessBean = new PlanChessBean();
                planChessBean.setId(chessDetailBean.getId());
                planChessBean.setCartoon_pic(chessDetailBean.getCartoon_pic());
                planChessBean.setQuality_color(chessDetailBean.getQuality_color());
                planChessBean.setItem_id(chessDetailBean.getItem_id());
                planChessBean.setPiece_name(chessDetailBean.getName());
                planChessBean.setPiece_nickname(chessDetailBean.getNickname());
                planChessBean.setBig_pic(chessDetailBean.getBig_pic());
                chessBeans.add(planChessBean);
            }
        }
        return chessBeans;
    }

    /**
     * Sharing needs write and read storage permission. When either is missing, an explanation
     * dialog comes first, and only its positive button triggers the system request.
     */
    private void checkStoragePermissionAndShare() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionChecker.hasPermissions(this, permissions)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("操作需要请求本地存储权限");
            dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A granted result continues to the screenshot; a denial shows a toast.
                    disposables.add(new RxPermissions(LolPlanPreviewActivity.this).request(permissions)
                                    .subscribe(granted -> {
                                        if (granted) { //同意获取存储权限
                                            generateShareImage();
                                        } else {
                                            ToastUtil.show(LolPlanPreviewActivity.this, "未授权存储权限");
                                        }
                                    }));
                }
            });
            dialog.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(LolPlanPreviewActivity.this, "权限被禁止，无法完成操作", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        } else {
            generateShareImage();
        }

    }


    /**
     * Captures the board, spacer, content and QR views into one long image with a watermark and
     * the share header, and saves it to a file. Path and bitmap go into shareImage before the
     * share dialog opens.
     */
    private void generateShareImage() {
        screenshotDialog.setMessage("生成截图中");
        screenshotDialog.show();

        // Subscribes and observes on the main thread, because capturing draws views and Android
        // allows that only on the UI thread; the dialog covers the pause.
        disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                // The order of this list is the vertical order in the image.
                List<View> view = new ArrayList<>();
                view.add(boardLayout);
                view.add(shareEmptyLineLayout);
                view.add(shareContentLayout);
                view.add(shareQrLayout);

                Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small);
                Bitmap longPic = ScreenshotUtils.captureViewListWithWatermark(view, watermark, shareHeadLayout);
                String paths = BitmapSaver.saveBitmap(longPic);
                ShareImagePathBean shareImagePathBean = new ShareImagePathBean();
                shareImagePathBean.setNormalImagePath(paths);
                shareImagePathBean.setBitmap(longPic);
                emitter.onNext(shareImagePathBean);

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ShareImagePathBean>() {
            @Override
            public void accept(ShareImagePathBean shareImagePathBean) throws Exception {
                // Must be set before showShareDialog, because getShareContent reads it.
                shareImage = shareImagePathBean;
                showShareDialog();
                screenshotDialog.dismiss();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                screenshotDialog.dismiss();
                ToastUtil.show("生成截图失败");

            }
        }));
    }


    /**
     * Created lazily by showRetryDialog and reused after that.
     */
    private AnzoUiDialog3Fragment loadFailedDialog;

    /**
     * Opens equipment detail with the fixed game key "lolchess".
     */
    private void openEquipmentDetail(String equipmentId) {
        Bundle bundle = new Bundle();
        bundle.putString("equip_id", equipmentId);
        bundle.putString("game_alias", "lolchess");
        ActivityUtil.startActivity(this, EquipmentDetailActivity.class, bundle);
    }

    /**
     * Created once in showShareDialog.
     */
    private ShareManager2 shareDialog;
    /**
     * Created on the first edit attempt of an old-version plan and reused after that.
     */
    private AnzoUiDialog7Fragment tipDialog;

    /**
     * Old-version plans only get a notice. Others open LolBoardActivity with the plan, the
     * recommendation flag and the game key, and this screen stays open.
     */
    private void openPlanEditor() {

        if (isOldVersion) {
            if (tipDialog == null) {
                tipDialog = new AnzoUiDialog7Fragment();
                tipDialog.setTitleText("提醒");
                tipDialog.setContentMessage("该方案为历史版本方案，无法进行编辑");
                tipDialog.setButtonText("知道了");
            }
            tipDialog.showStyleDialog(this);

        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("plan_data", plan);
            bundle.putBoolean("is_recommend", isRecommend);
            bundle.putString("game_alias", gameAlias);
            ActivityUtil.startActivity(LolPlanPreviewActivity.this, LolBoardActivity.class, bundle);
        }
    }

    /**
     * An empty board, or no unsaved changes, closes the screen at once; otherwise a fresh
     * confirmation dialog offers to quit or to start the save flow.
     */
    private void handleExit() {

        if (selectedChesses == null || selectedChesses.size() == 0) {
            finish();
            return;
        }
        // Save in the dialog leads into savePlanClick, and the screen closes only if onPlanSaved
        // later opens the board editor.
        if (hasUnsavedChanges) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = DialogFactory.createDialog1();
            exitDialog.setContentMessage("方案尚未保存，退出后将丢失编辑的内容，是否退出？");
            exitDialog.setLeftButtonMessage("确认退出");
            exitDialog.setRightButtonMessage("保存");
            exitDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });
            exitDialog.setRightClickListener((view) -> {
                exitDialog.dismiss();
                savePlanClick();

            });
            exitDialog.showStyleDialog(LolPlanPreviewActivity.this);
        } else {
            finish();
        }
    }

    /**
     * Disposing stops pending callbacks from touching views; unregistering pairs with the register
     * call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; a successful delete removes the piece in the cell tapped last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteChessSuccess(DeleteChessEvent event) {
        if (event.isSuccess()) {
            removeChessAt(pendingBoardIndex);
        }
    }

    /**
     * Clears the cell, removes the last selectedChesses entry with the same id, and redraws
     * everything. For a cell that is already empty, only the star reset and the redraw happen.
     */
    private void removeChessAt(int position) {
        ChessDetailBean chessDetailBean = boardBeans.get(position).getChessDetailBean();
        if (chessDetailBean != null) {
            int index = -1;
            // Scans the whole list, so with duplicates the last matching entry is removed and one
            // copy stays for the other cell.
            for (int i = 0; i < selectedChesses.size(); i++) {
                if (selectedChesses.get(i).getId().equals(chessDetailBean.getId())) {
                    index = i;
                }
            }
            if (index > -1) {
                selectedChesses.remove(index);
            }
        }
        boardBeans.get(position).setChessDetailBean(null);
        boardBeans.get(position).setStar("0");
        refreshAll();
    }

    /**
     * Returns howMany distinct indices drawn from 0 to last-1, in random order. It retries until
     * each value is unique, so howMany must not exceed last. updateTagFlow calls it with at least
     * three candidates and two picks.
     */
    public int[] randomIndices(int start, int last, int howMany) {

        int[] indices = new int[howMany];
        // -1 marks a slot not filled yet, so index 0 can be picked too
        for (int i = 0; i < indices.length; i++) {
            indices[i] = -1;
        }
        int index = 0;
        label:
        while (index < howMany) {
            int nextValue = new Random().nextInt(last);
            for (int i = 0; i < indices.length; i++)
                if (nextValue == indices[i])
                    // get a different next value
                    continue label;
            // A value is stored only after it matched none of the filled slots.
            indices[index++] = nextValue;

        }
        return indices;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Orders traits for the grid: active before inactive, then by how close the count is to the
     * next threshold (larger current-next first), then larger next threshold first. Example: both
     * active, A at 3/4 (−1) and B at 2/4 (−2), so A comes first; at 4/6 and 2/4 both differences
     * are −2, so the one with next 6 comes first.
     */
    private class FetterComparator implements Comparator<FetterDetailBean>{

        @Override
        public int compare(FetterDetailBean o1, FetterDetailBean o2) {
            int c0 = o2.getIsActive() - o1.getIsActive();
            int c1 = (o2.getCurrentNum() - o2.getNextNum()) - (o1.getCurrentNum() - o1.getNextNum());
            int c2 = o2.getNextNum() - o1.getNextNum();
            if (c0 == 0) {
                if (c1 == 0) {
                    return c2;
                } else {
                    return c1;
                }
            } else {
                return c0;
            }
        }

    }
}
