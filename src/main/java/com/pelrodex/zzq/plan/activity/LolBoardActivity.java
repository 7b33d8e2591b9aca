/*
 * Builds a team of pieces on a 28-cell board of four rows by seven columns, derives statistics
 * from it, and saves or shares the result as a plan. onCreate reads the launch extras, binds
 * views, creates the empty cells and fetches the label and quality tables, then places the pieces
 * of any incoming plan. Edits update boardBeans (cells by index) and chessBeans (placed pieces);
 * most of them end in loadRecommendPlans, whose reply calls refreshAll to redraw the radar chart,
 * synergies, score, piece list, bar charts and tags. Saving builds a PlanBean, syncs it when the
 * user is logged in, stores it locally and opens the plan detail screen.
 */
package com.pelrodex.zzq.plan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.level.LevelImageHelper;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.activity.ChessChoiceActivity;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.entity.FetterDescBean;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.adapter.FetterAdapter;
import com.pelrodex.zzq.plan.adapter.LolRecPlanAdapter;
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
 * Network replies are observed on the main thread, so the callbacks below read and write the board
 * fields without locking. Every subscription made in this class is added to one
 * CompositeDisposable, which onDestroy disposes.
 */
public class LolBoardActivity extends BaseActivity {

    private RecyclerView fetterRecycler;
    private RadarChartView radarChart;
    private TagFlowLayout tagLayout;
    private LinearLayout qualityContainer;
    private LinearLayout raceContainer;
    private LinearLayout professionContainer;
    private LinearLayout chessContainer;
    private LinearLayout fetterDetailContainer;
    private ImageView choiceFetterImage;
    private TextView choiceFetterText;
    private TextView deleteChessText;
    private RecyclerView recPlanRecycler;
    private FetterAdapter fetterAdapter;
    private TextView scoreText;
    private ImageView backButton;
    private TextView titleView;
    private NestedScrollView scrollView;
    private TextView funcView;
    private RelativeLayout naturalForceLayout;
    private ImageView naturalForceToggle;
    private RelativeLayout bottomButtons;
    private LinearLayout saveLayout;
    private LinearLayout shareLayout;
    private LinearLayout recPlanLayout;
    private LinearLayout shareContentLayout;
    private RelativeLayout boardContainer;
    private RelativeLayout shareHeadLayout;
    private RelativeLayout shareQrLayout;
    private RelativeLayout shareEmptyLine;
    private TextView descText;
    private TextView sharePlanNameText;
    private TextView qrCodeText;
    private LinearLayout contentContainer;
    private RelativeLayout noChessContainer;
    private TextView recTipsText;

    /**
     * Synergies merged from chessBeans by updateFetters. The same list object is handed to
     * fetterAdapter in initViews, so updateFetters clears and refills it in place.
     */
    private List<FetterDetailBean> fetters;
    /**
     * The 28 board cells. A cell's index is (x - 1) * 7 + (y - 1), with x the row from 1 to 4 and
     * y the column from 1 to 7. A cell counts as empty when its ChessDetailBean is null.
     */
    private List<BoardBean> boardBeans;
    /**
     * Flat list of placed pieces, each carrying its own star level. The radar chart, synergies,
     * score, piece list and recommendation request read this list, while the quality and
     * race/occupation charts read boardBeans instead.
     */
    private List<ChessDetailBean> chessBeans;
    /**
     * Label table from getLabel; each entry's conf list is indexed by count minus one. It stays
     * null if the request fails, and updateRecommendTags checks for that.
     */
    private List<LabelBean.LabelDetailBean> labels;
    /**
     * Quality table from the same request, indexed the same way, and also left null when the
     * request fails.
     */
    private List<LabelBean.LabelDetailBean> qualities;
    /**
     * Five quality buckets rebuilt by updateQualityChart and read afterwards by
     * updateRecommendTags, which depends on refreshAll calling them in that order.
     */
    private List<ChartBean> chartBeans;
    /**
     * Per-label counts in the order of tags, rebuilt by updateRadarChart and read by
     * updateRecommendTags.
     */
    private List<TagBean> tagBeans;
    private List<String> tagTexts;
    /**
     * Preferred pieces of the incoming plan. showSaveDialog keeps only those still on the board as
     * the prefilled preferred ids.
     */
    private List<PlanChessBean> preferPieces;
    private PlanBean plan;
    private PlanStore planStorage;
    /**
     * Order matters: updateRadarChart builds tagBeans in this order, and its switch maps each
     * label to the position it has here.
     */
    private String[] tags = {"肉盾", "生存", "爆发", "召唤", "治疗", "增益", "减益", "控制", "输出"};
    /**
     * Colours for the tag chips by position. tagTexts holds at most two quality phrases plus at
     * most two label phrases, so a position stays within these four entries.
     */
    private int[] rankType = {R.color.zzq_tag_one, R.color.zzq_tag_two, R.color.zzq_tag_three, R.color.zzq_tag_four};
    /**
     * Piece limit: 10 while the natural-force toggle is selected and 9 otherwise. onBoardCellClick
     * and addChessAtPosition check against it.
     */
    private int maxCount = 10;
    /**
     * Default game alias, reapplied by parseIntent when neither the extras nor the launch URI
     * supply one.
     */
    private String gameAlias = "lolchess";
    private AnzoUiDialog1Fragment overwriteDialog;
    private AnzoUiDialog1Fragment exitDialog;
    private ShareManager2 shareDialog;
    private LoadingDialog loadingDialog;
    private LoadingDialog shareLoadingDialog;
    private AnzoUiDialog3Fragment loadFailDialog;
    /**
     * True when a plan arrived in the extras; it decides what the header button does.
     */
    private boolean hasPlan = false;
    /**
     * From the extras. When true, saving skips the overwrite prompt and creates a new plan, and
     * the share header leaves out the nickname.
     */
    private boolean isRecommend = false;
    private List<PlanBean> recPlans;
    private LolRecPlanAdapter recPlanAdapter;
    /**
     * Id of the recommended plan applied through one-key fill. It is cleared by removeChess and by
     * undoing the fill. It decides which recommendation is marked as filled and how showSaveDialog
     * prefills.
     */
    private String selectedPlanId = "";
    /**
     * Target cell of the pending piece choice, of the pending addChessAtPosition request, or of a
     * DeleteChessEvent. Async replies read it when they arrive, not when the request was made.
     */
    private int currentBoardIndex;
    /**
     * Set by each accepted board edit and cleared after a successful local save. confirmExit
     * prompts only while it is true and pieces are placed.
     */
    private boolean isBoardChanged = false;
    private SavePlanDialog savePlanDialog;
    /**
     * Holds every subscription made here so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;
    private LolBoardView chessBoard;
    /**
     * Captured screenshot and its saved path. generateShareImage fills it before the share dialog
     * opens, and getShareContent reads it.
     */
    private ShareImagePathBean shareImage;

    /**
     * Routes all header and bottom-bar clicks by view id.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            confirmExit();
        } else if (view.getId() == R.id.tv_func) {
            // Without an incoming plan the header button opens the user's plan library for the
            // same game alias; with one it starts sharing.
            if (!hasPlan) {
                Bundle bundle = new Bundle();
                bundle.putString("game_alias", gameAlias);
                ActivityUtil.startActivity(LolBoardActivity.this, LolMyLibraryActivity.class, bundle);
            } else {
                checkPermissionAndShare();
            }
        } else if (view.getId() == R.id.img_select) {
            toggleNaturalForce();
        } else if (view.getId() == R.id.ll_save) {
            showSaveDialog();
        } else if (view.getId() == R.id.ll_share) {
            // The share button logs an analytics event first, then follows the same
            // permission-then-capture path as the header button.
            Analytics.onEvent(this, getResources().getString(R.string.zzq_lol_ches_simulator_share));
            checkPermissionAndShare();
        }
    };

    /**
     * Callbacks for ShareManager2. Content is built from shareImage, so the screenshot must
     * already exist when a platform is picked.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public Map<String, String> getPlatformNameMap() {
            // Extra request parameters that mark this board as the shared business; id and
            // sub_business are sent empty.
            Map<String, String> extra = new HashMap<>();
            extra.put("params[game_alias]", gameAlias);
            extra.put("params[business]", "piece_board");
            extra.put("params[id]", "");
            extra.put("params[sub_business]", "");
            return extra;
        }

        @Override
        public void onShareStart(String id) {
            ToastUtil.show(LolBoardActivity.this, "分享中");
        }

        @Override
        public void onLoginSuccess(String id, int platform, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(LolBoardActivity.this, "分享成功");
        }

        @Override
        public ShareContent getShareContent(String id) {
            ShareContent shareContent = new ShareContent();
            shareContent.setShareType("share_image");
            // For the id 微博 the content is the saved image path plus a portal URL and a title that
            // embeds the plan name, or a fallback name when there is no plan. Every other id gets
            // the bitmap itself, site information and the same path.
            if ("微博".equals(id)) {
                shareContent.setImagePath(shareImage.getNormalImagePath());
                String name = plan == null ? "棋谱" : plan.getName();
                shareContent.setTitle(getString(R.string.zzq_share_content_lol, name));
                shareContent.setUrl("http://www.app-portal.example/index-esportsapp.html");
            } else {
                shareContent.setData(shareImage.getBitmap());
                shareContent.setSite("游戏助手示例");
                shareContent.setSiteUrl("http://www.app-portal.example/index-esportsapp.html");
                if (!"微信".equals(id)) {
                    "朋友圈".equals(id);
                }
                shareContent.setImagePath(shareImage.getNormalImagePath());
            }
            return shareContent;
        }

        @Override
        public void onCancel(String id, int platform) {
            ToastUtil.show(LolBoardActivity.this, "分享取消");
        }

        @Override
        public void onError(String id, int platform, Throwable throwable) {
            ToastUtil.show(LolBoardActivity.this, "分享失败");
        }
    };

    /**
     * 获取棋子的位置和ID
     */
    private String getPieceIds() {
        // Encodes each occupied cell as x-y-star-id and joins the entries with commas in cell
        // order. E.g. a two-star piece with id 42 at cell 9 (row 2, column 3) gives "2-3-2-42".
        // addChessAtPosition and loadBoardChess parse the same format.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                BoardBean chessBean = boardBeans.get(i);
                ChessDetailBean detailBean = boardBeans.get(i).getChessDetailBean();
                ids.append(chessBean.getX());
                ids.append("-");
                ids.append(chessBean.getY());
                ids.append("-");
                ids.append(chessBean.getStar());
                ids.append("-");
                ids.append(detailBean.getId());
                ids.append(",");
            }
        }
        String idString = "";
        // Drops the trailing comma; an empty board yields an empty string.
        if (ids.toString().length() > 0) {
            idString = ids.substring(0, ids.length() - 1);
        }
        return idString;
    }

    /**
     * 解析Intent
     */
    private void parseIntent() {
        // Reads the plan, game alias and recommend flag from the extras, then falls back to the
        // launch URI's game_alias query parameter and finally to "lolchess".
        Bundle bundle = getIntent().getExtras();
        hasPlan = false;
        if (bundle != null) {
            plan = (PlanBean) bundle.getSerializable("plan_data");
            // A bundle without game_alias sets gameAlias to null here, and the two checks below
            // repair that.
            gameAlias = bundle.getString("game_alias");
            isRecommend = bundle.getBoolean("is_recommend");
            if (plan != null) {
                hasPlan = true;
                // Kept so showSaveDialog can prefill the preferred pieces.
                preferPieces = plan.getPerfer_piece();
            }
        }

        if (TextUtils.isEmpty(gameAlias)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gameAlias = uri.getQueryParameter("game_alias");
            }
        }

        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "lolchess";
        }

        Analytics.onEvent(this, getResources().getString(R.string.zzq_lol_chess_simulator));
    }

    /**
     * 加载推荐方案
     */
    private void loadRecommendPlans() {
        // Joins the piece ids with commas and no trailing comma, e.g. ids 3 and 7 give "3,7". A
        // piece id placed twice is sent twice.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < chessBeans.size(); i++) {
            ids.append(i == chessBeans.size() - 1 ? chessBeans.get(i).getId() : chessBeans.get(i).getId() + ",");
        }
        // Requests plans for the current ids; the literal arguments are passed as they stand. The
        // reply handlers dismiss the loading dialog that the callers show.
        disposables.add(ZzqNetHelper.INSTANCE.getLolChessPlanMaxSize(gameAlias, "1",
                ids.toString(), "1", "0", "1", 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<PlanBean>>>() {
                    @Override
                    public void accept(Result<List<PlanBean>> planBeanResult) throws Exception {
                        loadingDialog.dismiss();
                        if (planBeanResult.getData() != null && planBeanResult.getData().size() > 0) {
                            recPlans = planBeanResult.getData();
                            // Marks the recommendation whose id equals selectedPlanId as filled,
                            // so the adapter can show which one is applied; all others are
                            // unmarked.
                            for (int j = 0; j < recPlans.size(); j++) {
                                if (!TextUtils.isEmpty(selectedPlanId) && selectedPlanId.equals(recPlans.get(j).getId())) {
                                    recPlans.get(j).setOneKeyFull(true);
                                } else {
                                    recPlans.get(j).setOneKeyFull(false);
                                }
                            }
                            // A single result with an empty or "0" id turns on the adapter's full
                            // display; any other result set turns it off.
                            if (recPlans.size() == 1) {
                                PlanBean bean = recPlans.get(0);
                                if (TextUtils.isEmpty(bean.getId()) || "0".equals(bean.getId())) {
                                    recPlanAdapter.setShowFull(true);
                                } else {
                                    recPlanAdapter.setShowFull(false);
                                }
                            } else {
                                recPlanAdapter.setShowFull(false);
                            }
                            recTipsText.setText("根据已选棋子，我们为您推荐以下阵容");
                            recPlanAdapter.setEditMode(true);
                            recPlanAdapter.setChessList(chessBeans);
                            recPlanAdapter.setPlanList(recPlans);
                        } else {
                            // With no data the current list is emptied in place. By now recPlans
                            // may be the list from an earlier reply rather than the one created in
                            // initViews.
                            recPlans.clear();
                            recPlanAdapter.setChessList(chessBeans);
                        }
                        // Runs on success with or without data; refreshAll then redraws every
                        // section from chessBeans.
                        recPlanAdapter.setNewData(recPlans);
                        refreshAll();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // On error the recommendations stay as they were, but the board and
                        // statistics are still redrawn, so the edit that triggered the request is
                        // shown.
                        refreshAll();
                    }
                }));
    }

    /**
     * 生成分享图片
     */
    private void generateShareImage() {
        // Hides the hot markers in the recommendation rows before the capture; both result
        // handlers restore them.
        shareLoadingDialog.setMessage("生成截图中");
        shareLoadingDialog.show();
        if (recPlanAdapter != null) {
            recPlanAdapter.setHideHot(true);
        }
        // The 100 ms delay gives the adapter a layout pass with the markers hidden before the
        // views are drawn into the bitmap.
        recPlanRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because it draws live views; saving the bitmap happens
                // on the same thread.
                disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                        // The board, a spacer, the content section and the QR footer are stacked
                        // under shareHeadLayout, with a small watermark, into one bitmap.
                        List<View> views = new ArrayList<>();
                        views.add(boardContainer);
                        views.add(shareEmptyLine);
                        views.add(shareContentLayout);
                        views.add(shareQrLayout);
                        Bitmap bitmap = ScreenshotUtils.captureViewListWithWatermark(views,
                                BitmapFactory.decodeResource(getResources(),
                                        R.drawable.watermark_small), shareHeadLayout);
                        String path = BitmapSaver.saveBitmap(bitmap);
                        ShareImagePathBean shareImagePathBean = new ShareImagePathBean();
                        shareImagePathBean.setNormalImagePath(path);
                        shareImagePathBean.setBitmap(bitmap);
                        emitter.onNext(shareImagePathBean);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ShareImagePathBean>() {
                            @Override
                            public void accept(ShareImagePathBean shareImagePathBean) throws Exception {
                                // Stored before showShareDialog so that getShareContent can read
                                // it when a platform is chosen.
                                shareImage = shareImagePathBean;
                                showShareDialog();
                                shareLoadingDialog.dismiss();
                                recPlanAdapter.setHideHot(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any failure during capture or saving ends here: the markers come
                                // back and a toast reports it.
                                shareLoadingDialog.dismiss();
                                recPlanAdapter.setHideHot(false);
                                ToastUtil.show("生成截图失败");
                            }
                        }));
            }
        }, 100);
    }

    /***
     * 初始化棋盘
     */
    private void initBoard() {
        // Creates the 28 cells row by row. Index i gets row i / 7 + 1 and column i % 7 + 1, e.g. i
        // = 9 gives row 2, column 3. This is the inverse of the index formula used when parsing
        // positions.
        for (int i = 0; i < 28; i++) {
            BoardBean boardBean = new BoardBean();
            boardBean.setX("" + (i / 7 + 1));
            boardBean.setY("" + (i % 7 + 1));
            boardBean.setStar("");
            // Every cell accepts drops. Whether it can be dragged is set later by refreshBoardView
            // according to occupancy.
            chessBoard.setItemDownAble(i, true);
            boardBeans.add(boardBean);
        }
        chessBoard.setDragEnabled(true);
        chessBoard.setDragItemViewId(R.id.rl_drag_item, R.id.view_bg);
        chessBoard.setClickListener(new LolBoardView.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Ignores ids outside the 28 cells.
                if (id > -1 && id < 28) {
                    onBoardCellClick(id);
                }
            }
        });
        chessBoard.setChangeListener(new LolBoardView.ItemDragListener2() {
            @Override
            public void onDragStart() {
                // The delete hint is visible only while a drag is in progress.
                deleteChessText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemDragOutside(int id) {
                // Dropping a piece outside the board removes it the same way a delete event does.
                removeChess(id);
            }

            @Override
            public void onItemSwapped(int from, int to) {
                // A swap exchanges both the piece and the star between the two cells. chessBeans
                // is left as is because the set of pieces is unchanged, so only the board view is
                // redrawn and no statistics are recomputed.
                ChessDetailBean fromChess = boardBeans.get(from).getChessDetailBean();
                ChessDetailBean toChess = boardBeans.get(to).getChessDetailBean();
                String starOne = boardBeans.get(from).getStar();
                String starTwo = boardBeans.get(to).getStar();
                boardBeans.get(from).setChessDetailBean(toChess);
                boardBeans.get(from).setStar(starTwo);
                boardBeans.get(to).setChessDetailBean(fromChess);
                boardBeans.get(to).setStar(starOne);
                refreshBoardView();
                isBoardChanged = true;
            }

            @Override
            public void onDragEnd() {
                deleteChessText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Dialogs, storage and disposables are created first because loadLabels, called right
        // after initBoard, uses loadingDialog and disposables.
        loadingDialog = new LoadingDialog(this);
        planStorage = new PlanStore(this);
        disposables = new CompositeDisposable();
        shareLoadingDialog = new LoadingDialog(this);
        shareLoadingDialog.setCancelable(false);
        // Cancelling disposes the whole composite. RxJava disposes anything later added to a
        // disposed composite at once, so requests started afterwards on this screen would not
        // deliver.
        shareLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Runtime.getRuntime().gc();
                disposables.dispose();
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is the plan name when a plan came in, otherwise a fixed board title.
        if (plan != null) {
            titleView.setText(plan.getName());
        } else {
            titleView.setText("智能棋盘");
        }
        funcView = (TextView) findViewById(R.id.tv_func);
        funcView.setVisibility(View.VISIBLE);
        funcView.setOnClickListener(clickListener);
        // The header button is shown, as the library link, only when there is no incoming plan.
        if (plan == null) {
            funcView.setVisibility(View.VISIBLE);
            funcView.setText("我的棋谱");
        } else {
            funcView.setVisibility(View.GONE);
        }
        scrollView = (NestedScrollView) findViewById(R.id.scrollView_content);
        deleteChessText = (TextView) findViewById(R.id.tv_delete_chess);
        naturalForceToggle = (ImageView) findViewById(R.id.img_select);
        // Starts selected, matching the initial maxCount of 10.
        naturalForceToggle.setSelected(true);
        naturalForceToggle.setOnClickListener(clickListener);
        naturalForceLayout = (RelativeLayout) findViewById(R.id.rl_natural_force);
        naturalForceLayout.setVisibility(View.VISIBLE);
        chessBoard = findViewById(R.id.recyclerView_chess);
        boardBeans = new ArrayList<>();
        chessBeans = new ArrayList<>();
        fetters = new ArrayList<>();
        radarChart = (RadarChartView) findViewById(R.id.chart_data);
        tagLayout = (TagFlowLayout) findViewById(R.id.tag_layout);
        ImageView levelImageView = (ImageView) findViewById(R.id.img_plan_level);
        scoreText = (TextView) findViewById(R.id.tv_score);
        descText = (TextView) findViewById(R.id.tv_desc);
        if (plan != null && !TextUtils.isEmpty(plan.getDesc())) {
            descText.setVisibility(View.GONE);
            descText.setText(plan.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }
        fetterRecycler = (RecyclerView) findViewById(R.id.rc_relation_view);
        chessContainer = (LinearLayout) findViewById(R.id.ll_chess_content);
        raceContainer = (LinearLayout) findViewById(R.id.ll_race_content);
        professionContainer = (LinearLayout) findViewById(R.id.ll_profession_content);
        qualityContainer = (LinearLayout) findViewById(R.id.ll_quality_content);
        // The adapter gets the fetters list itself, so updateFetters can clear and refill it.
        fetterAdapter = new FetterAdapter(R.layout.zzq_item_fetter_view, fetters, this, gameAlias);
        // Eight synergy icons per row.
        fetterRecycler.setLayoutManager(new GridLayoutManager(this, 8));
        fetterRecycler.setAdapter(fetterAdapter);
        fetterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped synergy, then lists its tiers below.
                fetterAdapter.setSelectedPosition(position);
                showFetterDetail(position);
            }
        });
        choiceFetterImage = (ImageView) findViewById(R.id.img_choice_fetter);
        choiceFetterText = (TextView) findViewById(R.id.tv_choice_fetter);
        fetterDetailContainer = (LinearLayout) findViewById(R.id.ll_choice_fetter);
        boardContainer = (RelativeLayout) findViewById(R.id.rl_board);
        shareContentLayout = (LinearLayout) findViewById(R.id.ll_share_content);
        recPlanLayout = (LinearLayout) findViewById(R.id.ll_rec_plan);
        recTipsText = (TextView) findViewById(R.id.tv_rec_tips);
        recPlanRecycler = (RecyclerView) findViewById(R.id.recyclerViewRecPlan);
        recPlans = new ArrayList<>();
        // Receives recPlans as its initial data; loadRecommendPlans later replaces it through
        // setNewData.
        recPlanAdapter = new LolRecPlanAdapter(R.layout.zzq_item_rec_plan, recPlans, this);
        recPlanAdapter.setChessSelectListener(new LolRecPlanAdapter.ChessSelectListener() {
            @Override
            public void onPieceSelected(String chess) {
                // chess is a piece code in the x-y-star-id form.
                addChessAtPosition(chess);
            }

            @Override
            public void onOneKeyChanged(boolean bool, int pos) {
                // bool true applies the recommendation at pos to the board; false removes it.
                onRecPlanSelected(bool, pos);
            }
        });
        recPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
        recPlanRecycler.setAdapter(recPlanAdapter);
        contentContainer = (LinearLayout) findViewById(R.id.ll_content);
        noChessContainer = (RelativeLayout) findViewById(R.id.rl_no_chess);
        bottomButtons = (RelativeLayout) findViewById(R.id.rl_bottom_bt);
        bottomButtons.setVisibility(View.GONE);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        saveLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);

        shareHeadLayout = (RelativeLayout) findViewById(R.id.rl_share_head);
        shareQrLayout = (RelativeLayout) findViewById(R.id.rl_share_qr_code);
        shareEmptyLine = (RelativeLayout) findViewById(R.id.rl_share_empty_line);
        qrCodeText = (TextView) findViewById(R.id.tv_qr_code_content);
        sharePlanNameText = (TextView) shareHeadLayout.findViewById(R.id.tv_share_plan_name);
        TextView sourceText = (TextView) shareHeadLayout.findViewById(R.id.tv_share_source);
        // The QR caption is filled with the game name.
        qrCodeText.setText(getString(R.string.zzq_share_qr_code_content, "云顶之弈"));//设置二维码说明
        if (plan == null) {//设置方案名称
            sharePlanNameText.setText("我的云顶之弈棋谱");
        } else {
            sharePlanNameText.setText(plan.getName());
        }
        // For a logged-in user on a non-recommended plan the header credits the nickname. The post
        // runs after layout so that getLineCount is measured, and a wrapped line switches to the
        // shorter template.
        if (AccountManager.getInstance().isLogin() && !isRecommend) {//设置方案来源
            sourceText.setText(getString(R.string.zzq_share_plan_source_lol, "@" + AccountManager.getInstance().getNickname()));
            sourceText.post(new Runnable() {
                @Override
                public void run() {
                    if (sourceText.getLineCount() > 1) {
                        sourceText.setText(getString(R.string.zzq_share_plan_source_two, "@" + AccountManager.getInstance().getNickname()));
                    }
                }
            });
        } else {
            sourceText.setText(getString(R.string.zzq_share_plan_source_lol, ""));
        }
        // Without a plan the board starts empty, so the empty-state layout is shown right away.
        if (plan == null) {
            showEmptyBoard();
        }
    }

    /**
     * 刷新布局显示状态
     */
    private void refreshLayoutVisibility() {
        // The bottom buttons, recommendations and statistics show only when at least one piece is
        // placed; otherwise the empty-state view replaces them.
        if (chessBeans.size() > 0) {
            bottomButtons.setVisibility(View.VISIBLE);
            recPlanLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            noChessContainer.setVisibility(View.GONE);
        } else {
            bottomButtons.setVisibility(View.GONE);
            recPlanLayout.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            noChessContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 棋盘无棋子时
     */
    private void showEmptyBoard() {
        // Sizes the empty-state view to the screen height minus 290 dp, e.g. a 640 dp screen
        // leaves 350 dp.
        naturalForceLayout.setVisibility(View.VISIBLE);
        recPlanLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        noChessContainer.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = noChessContainer.getLayoutParams();
        params.height = DensityUtil2.getScreenHeight(this) - DensityUtil2.dp2px(290, this);
        noChessContainer.setLayoutParams(params);
    }

    /**
     * 显示加载数据失败弹窗
     */
    private void showLoadFailDialog() {
        // Created once and reused; its only button closes this screen.
        if (loadFailDialog == null) {
            loadFailDialog = DialogFactory.createDialog3();
            loadFailDialog.setContentMessage("加载棋谱失败，请稍后重试");
            loadFailDialog.setButtonText("关闭");
            loadFailDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    loadFailDialog.dismiss();
                }
            });
        }
        loadFailDialog.showStyleDialog(this);
    }

    /**
     * 显示保存方案弹窗
     */
    private void showSaveDialog() {
        // Builds the piece list for the dialog with duplicates removed by id, keeping the first
        // occurrence and skipping null entries.
        List<ChessDetailBean> removeSameChess = new ArrayList<>();
        for (int i = 0; i < chessBeans.size(); i++) {
            if (chessBeans.get(i) == null) {
                continue;
            }
            boolean isExist = false;
            for (int j = 0; j < removeSameChess.size(); j++) {
                if (removeSameChess.get(j).getId().equals(chessBeans.get(i).getId())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                removeSameChess.add(chessBeans.get(i));
            }
        }
        String planName = "";
        String desc = "";
        List<String> preferIds = new ArrayList<>();
        // With no recommendation applied, the preferred ids are the incoming plan's preferred
        // pieces that are still on the board, and the name and description come from the incoming
        // plan.
        if (TextUtils.isEmpty(selectedPlanId)) {
            if (preferPieces != null) {
                for (int i = 0; i < preferPieces.size(); i++) {
                    boolean isExist = false;
                    for (int j = 0; j < chessBeans.size(); j++) {
                        if (chessBeans.get(j).getId().equals(preferPieces.get(i).getId())) {
                            isExist = true;
                        }
                    }
                    if (isExist) {
                        preferIds.add(preferPieces.get(i).getId());
                    }
                }
            }
            if (plan != null) {
                planName = plan.getName();
                desc = plan.getDesc();
            }
        } else if (!TextUtils.isEmpty(selectedPlanId) && recPlans != null) {
            // With a recommendation applied, its name and the first three of its preferred pieces
            // are prefilled and the description stays empty. If the id is no longer in recPlans,
            // nothing is prefilled.
            int index = -1;
            for (int i = 0; i < recPlans.size(); i++) {
                if (selectedPlanId.equals(recPlans.get(i).getId())) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                planName = recPlans.get(index).getName();
                List<PlanChessBean> perferList = recPlans.get(index).getPerfer_piece();
                if (perferList != null) {
                    preferIds.clear();
                    for (int i = 0; i < perferList.size(); i++) {
                        if (i < 3) {
                            preferIds.add(perferList.get(i).getId());
                        }
                    }
                }
            }
        }
        // A new dialog is built on each call with the prepared values; the name, description and
        // preferred ids the user confirms go to savePlan.
        savePlanDialog = new SavePlanDialog(this, removeSameChess, preferIds, planName, desc, gameAlias);
        savePlanDialog.setOnSaveListener(new SavePlanDialog.OnSaveListener() {
            @Override
            public void onSave(String name, String desc, List<String> preferPieces) {
                savePlan(name, desc, preferPieces);
            }
        });
        savePlanDialog.show();
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // The share dialog is built once, with a single save-image entry and the shared callback;
        // checkPermissionAndShow runs on every open.
        if (shareDialog == null) {
            List<PlatformDetailBean> shareInfos = new ArrayList<>();
            PlatformDetailBean saveDetail = new PlatformDetailBean();
            saveDetail.setNameCh("保存图片");
            saveDetail.setPlatformIcon(R.drawable.zzq_bcjt_ic);
            shareInfos.add(saveDetail);
            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(shareInfos);
            shareDialog.setShareListener(shareCallback);
        }
        shareDialog.checkPermissionAndShow();
    }

    /**
     * 切换自然之力状态
     */
    private void toggleNaturalForce() {
        // Turning the toggle off lowers the limit to 9, so it is refused while ten pieces are
        // placed. With nine or fewer pieces it flips and maxCount follows, e.g. nine placed and
        // toggled off gives a limit of 9 with no room left.
        if (naturalForceToggle.isSelected() && chessBeans.size() == 10) {
            ToastUtil.show("已上阵10个棋子，无法取消");
        } else {
            naturalForceToggle.setSelected(!naturalForceToggle.isSelected());
            maxCount = naturalForceToggle.isSelected() ? 10 : 9;
        }
    }

    /**
     * 更新关系雷达图
     */
    private void updateRadarChart() {
        // Counts how many placed pieces carry each of the nine labels, then folds the counts into
        // six radar axes.
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setName(tags[i]);
            tagBean.setNum(0);
            tagBeans.add(tagBean);
        }
        // rankNum holds the six axis totals; rankNumFloat holds the values actually plotted.
        int[] rankNum = {0, 0, 0, 0, 0, 0};
        float[] rankNumFloat = {0, 0, 0, 0, 0, 0};
        for (int i = 0; i < chessBeans.size(); i++) {//棋子统计标签
            String tagStr = chessBeans.get(i).getLabel();
            if (!TextUtils.isEmpty(tagStr)) {
                // Labels are comma-separated. Unknown ones keep index -1 and count nowhere.
                String[] items = tagStr.split(",");
                for (int j = 0; j < items.length; j++) {
                    int index = -1;
                    switch (items[j]) {
                        case "肉盾":
                            index = 0;
                            break;
                        case "生存":
                            index = 1;
                            break;
                        case "爆发":
                            index = 2;
                            break;
                        case "召唤":
                            index = 3;
                            break;
                        case "治疗":
                            index = 4;
                            break;
                        case "增益":
                            index = 5;
                            break;
                        case "减益":
                            index = 6;
                            break;
                        case "控制":
                            index = 7;
                            break;
                        case "输出":
                            index = 8;
                            break;
                        default:
                            break;
                    }
                    // Axis mapping: tank and survival add to axis 0, burst to 1, summon to 2,
                    // heal, buff and debuff to 3, control to 4 and damage to 5. Each label also
                    // increments its own tagBean.
                    switch (index) {
                        case 0:
                            rankNum[0] += 1;
                            tagBeans.get(0).setNum(tagBeans.get(0).getNum() + 1);
                            break;
                        case 1:
                            rankNum[0] += 1;
                            tagBeans.get(1).setNum(tagBeans.get(1).getNum() + 1);
                            break;
                        case 2:
                            rankNum[1] += 1;
                            tagBeans.get(2).setNum(tagBeans.get(2).getNum() + 1);
                            break;
                        case 3:
                            rankNum[2] += 1;
                            tagBeans.get(3).setNum(tagBeans.get(3).getNum() + 1);
                            break;
                        case 4:
                            rankNum[3] += 1;
                            tagBeans.get(4).setNum(tagBeans.get(4).getNum() + 1);
                            break;
                        case 5:
                            rankNum[3] += 1;
                            tagBeans.get(5).setNum(tagBeans.get(5).getNum() + 1);
                            break;
                        case 6:
                            rankNum[3] += 1;
                            tagBeans.get(6).setNum(tagBeans.get(6).getNum() + 1);
                            break;
                        case 7:
                            rankNum[4] += 1;
                            tagBeans.get(7).setNum(tagBeans.get(7).getNum() + 1);
                            break;
                        case 8:
                            rankNum[5] += 1;
                            tagBeans.get(8).setNum(tagBeans.get(8).getNum() + 1);
                            break;
                        default:
                            break;
                    }
                }
            }

        }

        // The scale is the largest axis total times 1.1, plus one, rounded and capped at 10. E.g.
        // a largest total of 4 gives round(5.4) = 5, and 9 gives round(10.9) = 11, capped to 10.
        float max = 0.0f;
        for (int i = 0; i < rankNum.length; i++) {//最大值
            if (rankNum[i] * 1.1 > max) {
                max = (float) (rankNum[i] * 1.1);
            }
        }
        float tagMax = Math.round(max + 1);
        if (tagMax > 10) {
            tagMax = 10;
        }
        // Plotted values are the totals, except that totals of 10 or more become 10 and a zero
        // becomes a tenth of the scale. E.g. with a scale of 5 an empty axis is drawn at 0.5, just
        // off the centre.
        for (int i = 0; i < rankNum.length; i++) {//占比最大不能超过最大刻度
            double rankRadix = rankNum[i] * 1.0;
            if (rankRadix * 1.1 > 10) {
                rankRadix = 10;
            } else if (rankRadix == 0) {
                rankRadix = tagMax * 0.1;
            }
            rankNumFloat[i] = (float) rankRadix;
        }
        // The chart is cleared before the six axes are added in rankNum order.
        radarChart.clearData();
        radarChart.addData("生存", rankNumFloat[0], tagMax);
        radarChart.addData("爆发", rankNumFloat[1], tagMax);
        radarChart.addData("统帅", rankNumFloat[2], tagMax);
        radarChart.addData("辅助", rankNumFloat[3], tagMax);
        radarChart.addData("控制", rankNumFloat[4], tagMax);
        radarChart.addData("伤害", rankNumFloat[5], tagMax);

        // The chart styling is rebuilt on each call; only the text size depends on screen density.
        RadarChartView.RadarChartConfig config = new RadarChartView.RadarChartConfig();//设置雷达图Config
        config.setAxisCount(5);
        config.setLineWidth(1);
        config.setFillAlpha(0.75f);
        config.setFillColor(getResources().getColor(R.color.zzq_radar_chart_fill));
        config.setLineColor(getResources().getColor(R.color.zzq_radar_chart_line));
        config.setDotRadius(1);
        config.setDotWidth(4);
        config.setAxisColor(getResources().getColor(R.color.t_2));
        config.setTextColor(getResources().getColor(R.color.t_1));
        config.setTextSize(DensityUtil2.dp2px(9, this));
        config.setShowValue(false);
        config.setTextBounce(false);
        config.setBounceHeight(0.5f);
        config.setLabelDistance(1.25f);
        config.setFillStrokeWidth(1);
        radarChart.setConfig(config);
    }

    /**
     * 更新棋子列表
     */
    private void renderChessList() {
        // Rebuilds one row per entry of chessBeans, showing portrait, name, star level, gold cost
        // and quality.
        chessContainer.removeAllViews();
        for (int i = 0; i < chessBeans.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_chess, null);
            ChessDetailBean chessDetailBean = chessBeans.get(i);
            ImageView imgChess = (ImageView) view.findViewById(R.id.img_chess);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView imgIconOne = (ImageView) view.findViewById(R.id.img_icon_one);
            ImageView imgIconTwo = (ImageView) view.findViewById(R.id.img_icon_two);
            ImageView imgIconThree = (ImageView) view.findViewById(R.id.img_icon_three);
            TextView tvLevel = (TextView) view.findViewById(R.id.tv_level);
            TextView tvGold = (TextView) view.findViewById(R.id.tv_gold);
            TextView tvQuality = (TextView) view.findViewById(R.id.tv_quality);
            Glide.with(this).load(chessDetailBean.getCartoon_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(R.drawable.zzq_b1_placeholder_5dp)).into(imgChess);
            tv_name.setText(chessDetailBean.getNickname());
            tvLevel.setText(chessDetailBean.getStar() + "级");
            try {
                if (chessDetailBean.getAttributes() != null && chessDetailBean.getAttributes().size() > 0) {
                    // Gold comes from the attribute at star minus one, e.g. star "2" reads index
                    // 1. A non-numeric star or a short list is caught and leaves the gold text as
                    // inflated.
                    tvGold.setText(chessDetailBean.getAttributes().get(Integer.valueOf(chessDetailBean.getStar()) - 1).getGold() + "金");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvQuality.setText(chessDetailBean.getQuality());
            try {
                if (!TextUtils.isEmpty(chessDetailBean.getQuality_color())) {
                    // A malformed colour string is caught and leaves the default text colour.
                    tvQuality.setTextColor(Color.parseColor(chessDetailBean.getQuality_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Race pictures come before occupation pictures, and only the first three of them fill
            // the icon slots.
            List<String> protrait = new ArrayList<>();
            List<ChessFilterInfo> race = chessDetailBean.getRace();
            List<ChessFilterInfo> occupation = chessDetailBean.getOccupation();
            if (race != null) {
                for (int j = 0; j < race.size(); j++) {
                    protrait.add(race.get(j).getPic());
                }
            }
            if (occupation != null) {
                for (int j = 0; j < occupation.size(); j++) {
                    protrait.add(occupation.get(j).getPic());
                }
            }
            for (int j = 0; j < protrait.size(); j++) {
                if (j == 0) {
                    imgIconOne.setVisibility(View.VISIBLE);
                    Glide.with(this).load(protrait.get(0)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(imgIconOne);
                } else if (j == 1) {
                    imgIconTwo.setVisibility(View.VISIBLE);
                    Glide.with(this).load(protrait.get(1)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(imgIconTwo);
                } else if (j == 2) {
                    imgIconThree.setVisibility(View.VISIBLE);
                    Glide.with(this).load(protrait.get(2)).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(imgIconThree);
                }
            }
            chessContainer.addView(view);
        }
    }

    /**
     * 刷新所有UI
     */
    private void refreshAll() {
        // Order matters: updateRadarChart fills tagBeans and updateQualityChart fills chartBeans
        // before updateRecommendTags reads both, and updateFetters sets the active tiers that
        // updateScore sums.
        refreshLayoutVisibility();
        refreshBoardView();
        // With no pieces the statistics are not rebuilt; refreshLayoutVisibility has already
        // hidden them.
        if (chessBeans.size() > 0) {
            updateRadarChart();
            updateFetters();
            updateScore();
            renderChessList();
            updateRaceOccupation();
            updateQualityChart();
            updateRecommendTags();
        }
        // Posted so that the scroll reset happens after the new rows are laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 更新羁绊列表
     */
    private void updateFetters() {
        // Merges the synergies of all pieces by name. chess_ids records, comma-terminated, which
        // piece ids have already counted for a synergy, so a piece id placed twice counts once.
        // E.g. two copies of the same piece in one synergy give a count of 1.
        fetters.clear();
        for (int i = 0; i < chessBeans.size(); i++) {//所有羁绊
            List<ChessDetailBean.Fetter> fetterDetailBeans = chessBeans.get(i).getFetter();
            if (fetterDetailBeans != null) {
                for (int j = 0; j < fetterDetailBeans.size(); j++) {
                    boolean hasSameFetter = false;
                    int index = 0;
                    for (int m = 0; m < fetters.size(); m++) {
                        //判断是否已存在同名羁绊
                        if (fetters.get(m).getName().equals(fetterDetailBeans.get(j).getLatitude())) {
                            hasSameFetter = true;
                            index = m;
                            break;
                        }
                    }
                    if (hasSameFetter) {
                        String chess_ids = fetters.get(index).getChess_ids();
                        if (!TextUtils.isEmpty(chess_ids)) {
                            String[] items = chess_ids.split(",");
                            boolean hasSameChess = false;
                            for (int p = 0; p < items.length; p++) {//寻找相同的Id
                                if (items[p].equals(chessBeans.get(i).getId())) {
                                    hasSameChess = true;
                                    break;
                                }
                            }
                            if (!hasSameChess) {
                                fetters.get(index).setCurrentNum(fetters.get(index).getCurrentNum() + 1);
                                fetters.get(index).setChess_ids(fetters.get(index).getChess_ids()
                                        + chessBeans.get(i).getId() + ",");
                            }
                        }
                    } else {
                        // A synergy seen for the first time starts at count 1, with its tier list
                        // taken from the piece data.
                        FetterDetailBean detailBean = new FetterDetailBean();
                        detailBean.setName(fetterDetailBeans.get(j).getLatitude());
                        detailBean.setPic(fetterDetailBeans.get(j).getLatitude_pic());
                        detailBean.setCurrentNum(1);
                        detailBean.setDesc(fetterDetailBeans.get(j).getFetter_data());
                        detailBean.setRace_id(fetterDetailBeans.get(j).getRace_id());
                        detailBean.setOccupation_id(fetterDetailBeans.get(j).getOccupation_id());
                        detailBean.setTypeName(fetterDetailBeans.get(j).getLatitude_name());
                        detailBean.setChess_ids(chessBeans.get(i).getId() + ",");
                        fetters.add(detailBean);
                    }
                }
            }
        }
        // Set when any synergy whose name contains 巫师 has exactly two pieces. It changes the tier
        // rule below for every synergy.
        boolean hasSorcerer = false;
        for (int j = 0; j < fetters.size(); j++) {
            if (fetters.get(j).getName().contains("巫师") && fetters.get(j).getCurrentNum() == 2) {
                hasSorcerer = true;
                break;
            }
        }
        try {
            for (int i = 0; i < fetters.size(); i++) {
                int currentNum = fetters.get(i).getCurrentNum();
                List<FetterDescBean> descBeans = fetters.get(i).getDesc();
                if (descBeans != null) {
                    int index = -1;
                    int nextNum = 0;
                    // index becomes the first tier whose threshold exceeds the count, or stays -1
                    // when the count meets every threshold. E.g. thresholds 2, 4, 6 and a count of
                    // 3 give index 1.
                    for (int j = 0; j < descBeans.size(); j++) {
                        if (currentNum >= Integer.valueOf(descBeans.get(j).getFetters_num())) {
                            continue;
                        }
                        index = j;
                        break;
                    }
                    FetterDetailBean detailBean = fetters.get(i);
                    if (index > -1) {
                        // Below the first threshold the synergy is inactive, and its next goal is
                        // that threshold.
                        if (index == 0) {
                            detailBean.setActiveIndex(-1);
                            detailBean.setIsActive(0);
                            nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                        } else {
                            // Normally the tier before index is the active one, e.g. a count of 3
                            // with thresholds 2, 4, 6 gives active tier 0 and a next goal of 4.
                            nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                            // With that special synergy present, a count one short of a threshold
                            // of 4, 6 or 9 is promoted. The count is raised to the threshold, that
                            // tier becomes active, and the next goal moves to the following tier,
                            // or stays put when none follows. E.g. a count of 3 with thresholds 2,
                            // 4, 6 becomes 4, with tier 1 active and a next goal of 6.
                            if (hasSorcerer) {//存在巫师时的计算规则，其他时候正常
                                if (nextNum == 4 && currentNum == 3) {
                                    detailBean.setActiveIndex(index);
                                    detailBean.setIsActive(1);
                                    detailBean.setCurrentNum(4);
                                    if (index + 1 < descBeans.size()) {
                                        nextNum = Integer.valueOf(descBeans.get(index + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                                    }
                                } else if (nextNum == 6 && currentNum == 5) {
                                    detailBean.setActiveIndex(index);
                                    detailBean.setIsActive(1);
                                    detailBean.setCurrentNum(6);
                                    if (index + 1 < descBeans.size()) {
                                        nextNum = Integer.valueOf(descBeans.get(index + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                                    }
                                } else if (nextNum == 9 && currentNum == 8) {
                                    detailBean.setActiveIndex(index);
                                    detailBean.setIsActive(1);
                                    detailBean.setCurrentNum(9);
                                    if (index + 1 < descBeans.size()) {
                                        nextNum = Integer.valueOf(descBeans.get(index + 1).getFetters_num());
                                    } else {
                                        nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                                    }
                                } else {
                                    detailBean.setActiveIndex(index - 1);
                                    detailBean.setIsActive(1);
                                }
                            } else {
                                detailBean.setActiveIndex(index - 1);
                                detailBean.setIsActive(1);
                            }
                        }
                    } else {
                        // Reached only when the count meets every threshold. A synergy whose name
                        // contains 忍者 is active only at counts 1 and 4, at tier 0 or 1, and
                        // inactive otherwise; its next goal is the first threshold.
                        if (fetters.get(i).getName().contains("忍者")) {
                            if (fetters.get(i).getCurrentNum() == 1 || fetters.get(i).getCurrentNum() == 4) {//忍者羁绊人数为1或4时激活
                                if (fetters.get(i).getCurrentNum() == 1) {
                                    detailBean.setActiveIndex(0);
                                } else if (fetters.get(i).getCurrentNum() == 4) {
                                    List<FetterDescBean> fetterDescBeans = fetters.get(i).getDesc();
                                    if (fetterDescBeans != null && fetterDescBeans.size() >= 1) {
                                        detailBean.setActiveIndex(1);
                                    } else {
                                        detailBean.setActiveIndex(0);
                                    }
                                }
                                detailBean.setIsActive(1);
                            } else {
                                detailBean.setActiveIndex(-1);
                                detailBean.setIsActive(0);
                            }
                            nextNum = Integer.valueOf(descBeans.get(0).getFetters_num());
                        } else {
                            // Any other synergy at or past its top threshold is active at its last
                            // tier, and its next goal equals that threshold.
                            detailBean.setActiveIndex(descBeans.size() - 1);
                            detailBean.setIsActive(1);
                            nextNum = Integer.valueOf(descBeans.get(descBeans.size() - 1).getFetters_num());
                        }
                    }
                    detailBean.setNextNum(nextNum);
                }
            }
        } catch (Exception e) {
            // A non-numeric threshold, or an empty tier list in the last branch, throws and ends
            // the loop here, leaving the remaining synergies with the values from the merge step.
            e.printStackTrace();
        }
        // Sorted before the first entry is selected, so the detail panel shows the top-ranked
        // synergy.
        Collections.sort(fetters, new FetterComparator());
        fetterAdapter.setSelectedPosition(0);
        if (fetters.size() > 0) {
            showFetterDetail(0);
        }
        fetterAdapter.setNewData(fetters);
    }

    /**
     * 刷新棋盘视图
     */
    private void refreshBoardView() {
        // Only occupied cells can be dragged; the board view then redraws from the cell list.
        for (int i = 0; i < boardBeans.size(); i++) {
            chessBoard.setItemDragAble(i, boardBeans.get(i).getChessDetailBean() != null);
        }
        chessBoard.setData(boardBeans);
    }

    /**
     * 更新推荐标签
     */
    private void updateRecommendTags() {
        // Builds at most four chips: up to two quality phrases, then up to two label phrases.
        tagTexts = new ArrayList<>();
        try {
            if (qualities != null && qualities.size() > 0) {//品质标签
                // Walks the quality buckets from the highest down, and for each non-empty one
                // takes the quality table's conf entry at count minus one; e.g. three pieces of
                // one quality read conf index 2. A count past the conf list throws and ends the
                // quality part.
                for (int i = chartBeans.size() - 1; i >= 0; i--) {
                    if (chartBeans.get(i).getNum() > 0) {
                        ChartBean chartBean = chartBeans.get(i);
                        String quality = chartBean.getQuality();
                        int num = chartBean.getNum();
                        for (int j = qualities.size() - 1; j >= 0; j--) {
                            if (quality.equals(qualities.get(j).getName()) && tagTexts.size() < 2) {
                                if (!TextUtils.isEmpty(qualities.get(j).getConf().get(num - 1))) {
                                    tagTexts.add(qualities.get(j).getConf().get(num - 1));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> labels = new ArrayList<>();
        // A label contributes its conf entry at count minus one, but only when the count is within
        // its conf list.
        if (this.labels != null && this.labels.size() > 0) {//标签
            for (int i = 0; i < tagBeans.size(); i++) {
                TagBean tagBean = tagBeans.get(i);
                String name = tagBean.getName();
                int num = tagBean.getNum();
                if (num > 0) {
                    for (int j = 0; j < this.labels.size(); j++) {
                        if (name.equals(this.labels.get(j).getName()) && num <= this.labels.get(j).getConf().size()) {
                            if (!TextUtils.isEmpty(this.labels.get(j).getConf().get(num - 1))) {
                                labels.add(this.labels.get(j).getConf().get(num - 1));
                            }
                        }
                    }
                }
            }
        }
        // Two or fewer label phrases are all kept; three or more are cut to two distinct random
        // ones.
        if (labels.size() < 3) {
            tagTexts.addAll(labels);
        } else {//随机取两个
            try {
                int[] indexs = randomIndices(0, labels.size(), 2);
                tagTexts.add(labels.get(indexs[0]));
                tagTexts.add(labels.get(indexs[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tagLayout.setAdapter(new TagAdapter<String>(tagTexts) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = View.inflate(LolBoardActivity.this, R.layout.zzq_item_tag_view, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_tag);
                tv.setText(s);
                GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                int layWidth = DensityUtil2.dp2px(0.5f, LolBoardActivity.this);
                drawable.setStroke(layWidth, getResources().getColor(rankType[position]));
                tv.setTextColor(getResources().getColor(rankType[position]));
                return view;
            }
        });
    }

    /**
     * 更新品质统计图
     */
    private void updateQualityChart() {
        // Five fixed buckets for quality ids "1" to "5", each with a fallback colour. Counts come
        // from the occupied cells, and each bucket takes its display name and colour from the last
        // piece counted into it.
        chartBeans = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            ChartBean bean = new ChartBean();
            bean.setNum(0);
            switch (i) {
                case 1:
                    bean.setQuality_id("1");
                    bean.setDefault_color(getResources().getColor(R.color.zzq_quality_gray));
                    break;
                case 2:
                    bean.setQuality_id("2");
                    bean.setDefault_color(getResources().getColor(R.color.zzq_quality_green));
                    break;
                case 3:
                    bean.setQuality_id("3");
                    bean.setDefault_color(getResources().getColor(R.color.zzq_quality_blue));
                    break;
                case 4:
                    bean.setQuality_id("4");
                    bean.setDefault_color(getResources().getColor(R.color.zzq_quality_purple));
                    break;
                case 5:
                    bean.setQuality_id("5");
                    bean.setDefault_color(getResources().getColor(R.color.zzq_quality_golden));
                    break;
            }
            chartBeans.add(bean);
        }
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                switch (chessDetailBean.getQuality_id()) {
                    case "1":
                        chartBeans.get(0).setNum(chartBeans.get(0).getNum() + 1);
                        chartBeans.get(0).setQuality(chessDetailBean.getQuality());
                        chartBeans.get(0).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "2":
                        chartBeans.get(1).setNum(chartBeans.get(1).getNum() + 1);
                        chartBeans.get(1).setQuality(chessDetailBean.getQuality());
                        chartBeans.get(1).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "3":
                        chartBeans.get(2).setNum(chartBeans.get(2).getNum() + 1);
                        chartBeans.get(2).setQuality(chessDetailBean.getQuality());
                        chartBeans.get(2).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "4":
                        chartBeans.get(3).setNum(chartBeans.get(3).getNum() + 1);
                        chartBeans.get(3).setQuality(chessDetailBean.getQuality());
                        chartBeans.get(3).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                    case "5":
                        chartBeans.get(4).setNum(chartBeans.get(4).getNum() + 1);
                        chartBeans.get(4).setQuality(chessDetailBean.getQuality());
                        chartBeans.get(4).setQuality_color(chessDetailBean.getQuality_color());
                        break;
                }
            }
        }
        qualityContainer.removeAllViews();
        for (int i = 0; i < chartBeans.size(); i++) {
            // Empty buckets get no bar. A bar is 40 dp wide and 15 dp tall per piece, e.g. three
            // pieces give 45 dp.
            if (chartBeans.get(i).getNum() > 0) {
                View view = View.inflate(LolBoardActivity.this, R.layout.zzq_item_race_chart, null);
                RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                params.setMargins(0, 0, DensityUtil2.dp2px(20, this), 0);
                rlContent.setLayoutParams(params);

                ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                imgIcon.setVisibility(View.INVISIBLE);
                tvName.setText(chartBeans.get(i).getQuality());
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12_sp));
                ViewGroup.LayoutParams numParams = tvNum.getLayoutParams();
                numParams.width = DensityUtil2.dp2px(40, this);
                numParams.height = DensityUtil2.dp2px(15, this) * chartBeans.get(i).getNum();
                tvNum.setLayoutParams(numParams);
                GradientDrawable gradientDrawable = (GradientDrawable) tvNum.getBackground();
                // The server colour is used when present and the fallback otherwise; an unparsable
                // one is caught and leaves the drawable's previous colour.
                if (TextUtils.isEmpty(chartBeans.get(i).getQuality_color())) {
                    gradientDrawable.setColor(chartBeans.get(i).getDefault_color());
                } else {
                    try {
                        gradientDrawable.setColor(Color.parseColor(chartBeans.get(i).getQuality_color()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tvNum.setText(chartBeans.get(i).getNum() + "");
                qualityContainer.addView(view);
                qualityContainer.setGravity(Gravity.BOTTOM);
                qualityContainer.invalidate();
            }
        }

    }

    /**
     * 更新种族与职业统计图
     */
    private void updateRaceOccupation() {
        // Tallies races and occupations by name across the occupied cells; a piece that lists two
        // races counts once in each.
        List<ChartBean> race = new ArrayList<>();
        List<ChartBean> occupation = new ArrayList<>();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                List<ChessFilterInfo> occupations = boardBeans.get(i).getChessDetailBean().getOccupation();
                List<ChessFilterInfo> races = boardBeans.get(i).getChessDetailBean().getRace();
                if (races != null && races.size() > 0) {
                    for (int j = 0; j < races.size(); j++) {
                        boolean exist = false;
                        int index = -1;
                        for (int k = 0; k < race.size(); k++) {
                            if (races.get(j).getName().equals(race.get(k).getRace())) {
                                exist = true;
                                index = k;
                                break;
                            }
                        }
                        if (exist) {
                            race.get(index).setNum(race.get(index).getNum() + 1);
                        } else {
                            ChartBean bean = new ChartBean();
                            bean.setPic(races.get(j).getPic());
                            bean.setRace(races.get(j).getName());
                            bean.setNum(1);
                            race.add(bean);
                        }
                    }
                }
                if (occupations != null && occupations.size() > 0) {
                    for (int j = 0; j < occupations.size(); j++) {
                        boolean exist = false;
                        int index = -1;
                        for (int k = 0; k < occupation.size(); k++) {
                            if (occupations.get(j).getName().equals(occupation.get(k).getOccupation())) {
                                exist = true;
                                index = k;
                                break;
                            }
                        }
                        if (exist) {
                            occupation.get(index).setNum(occupation.get(index).getNum() + 1);
                        } else {
                            ChartBean bean = new ChartBean();
                            bean.setPic(occupations.get(j).getPic());
                            bean.setOccupation(occupations.get(j).getName());
                            bean.setNum(1);
                            occupation.add(bean);
                        }
                    }
                }
            }
        }
        // Column width is the screen width minus 30 dp, split eleven ways, but at least 40 dp.
        // E.g. a 360 dp screen gives 30 dp, which is raised to 40.
        int width = (DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(30, LolBoardActivity.this)) / 11;
        if (width < DensityUtil2.dp2px(40, this)) {
            width = DensityUtil2.dp2px(40, this);
        }
        raceContainer.removeAllViews();
        for (int i = 0; i < race.size(); i++) {//种族
            View view = View.inflate(LolBoardActivity.this, R.layout.zzq_item_race_chart, null);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
            RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
            layoutParams.width = width;
            rlContent.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams numParams = tvNum.getLayoutParams();
            numParams.width = DensityUtil2.dp2px(15, LolBoardActivity.this);
            // Each bar is 15 dp wide and 15 dp tall per piece counted, e.g. a count of 3 gives a
            // height of 45 dp.
            numParams.height = DensityUtil2.dp2px(15, LolBoardActivity.this) * race.get(i).getNum();
            tvNum.setLayoutParams(numParams);

            Glide.with(this).load(race.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(imgIcon);
            tvName.setText(race.get(i).getRace());
            tvNum.setText(race.get(i).getNum() + "");
            GradientDrawable gradientDrawable = (GradientDrawable) tvNum.getBackground();
            gradientDrawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            raceContainer.addView(view);
        }
        professionContainer.removeAllViews();
        for (int i = 0; i < occupation.size(); i++) {//职业
            View view = View.inflate(LolBoardActivity.this, R.layout.zzq_item_race_chart, null);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            TextView tvProfession = (TextView) view.findViewById(R.id.tv_name);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
            RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
            layoutParams.width = width;
            rlContent.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams numParams = tvNum.getLayoutParams();
            numParams.width = DensityUtil2.dp2px(15, LolBoardActivity.this);
            numParams.height = DensityUtil2.dp2px(15, LolBoardActivity.this) * occupation.get(i).getNum();
            tvNum.setLayoutParams(numParams);

            Glide.with(this).load(occupation.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(imgIcon);
            tvProfession.setText(occupation.get(i).getOccupation());
            tvNum.setText(occupation.get(i).getNum() + "");
            GradientDrawable gradientDrawable = (GradientDrawable) tvNum.getBackground();
            gradientDrawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            professionContainer.addView(view);
        }
    }

    /**
     * 更新计算分数
     */
    private void updateScore() {
        // The piece score is the sum of each piece's solo_score_ratio at its star level, halved.
        // Each active synergy then adds 0.1 × piece score × fetters_ratio for every tier up to its
        // active one. E.g. ratios 10, 10 and 20 give 20; one synergy active at tier 1 with ratios
        // 1 and 2 adds 0.1 × 20 × 3 = 6, shown as 26.
        try {
            double chessScore = 0;
            double fetterScore = 0;
            if (chessBeans != null && chessBeans.size() > 0) {
                for (int i = 0; i < chessBeans.size(); i++) {
                    String star = chessBeans.get(i).getStar();
                    List<ChessDetailBean.Attribute> chessAttributes = chessBeans.get(i).getAttributes();
                    if (chessAttributes != null && chessAttributes.size() > 0) {
                        chessScore += Double.valueOf(chessAttributes.get(Integer.valueOf(star) - 1).getSolo_score_ratio());
                    }
                }
            }
            chessScore /= 2.0;
            if (fetters != null && fetters.size() > 0) {
                for (int i = 0; i < fetters.size(); i++) {
                    if (fetters.get(i).getIsActive() == 1) {
                        FetterDetailBean detailBean = fetters.get(i);
                        List<FetterDescBean> descBeans = detailBean.getDesc();
                        int activeIndex = detailBean.getActiveIndex();
                        for (int j = 0; j < descBeans.size(); j++) {
                            if (activeIndex >= j) {
                                fetterScore += 0.1 * chessScore * Double.valueOf(descBeans.get(j).getFetters_ratio());
                            }
                        }
                    }
                }
            }
            // Rounded to a whole number. The save methods later parse this text back into a level.
            long score = Math.round(chessScore + fetterScore);
            scoreText.setText(String.valueOf(score));
        } catch (Exception e) {
            // Any parse or index error leaves the previous score on screen.
            e.printStackTrace();
        }
    }

    /**
     * 更新羁绊说明
     */
    private void showFetterDetail(int index) {
        // Lists every tier of the chosen synergy and highlights those up to activeIndex; with
        // activeIndex -1 none are highlighted.
        FetterDetailBean detailBean = fetters.get(index);
        Glide.with(this).load(detailBean.getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_lol_jn_zwt)).into(choiceFetterImage);
        choiceFetterText.setText(detailBean.getName());
        int activeIndex = detailBean.getActiveIndex();
        List<FetterDescBean> descBeans = detailBean.getDesc();
        fetterDetailContainer.removeAllViews();
        if (descBeans != null) {
            for (int i = 0; i < descBeans.size(); i++) {
                View view = View.inflate(LolBoardActivity.this, R.layout.zzq_item_fetter_detail, null);
                TextView num = (TextView) view.findViewById(R.id.tv_num);
                TextView desc = (TextView) view.findViewById(R.id.tv_fetter_detail);
                FetterDescBean descBean = descBeans.get(i);
                num.setText(descBean.getFetters_num());
                desc.setText(descBean.getFetters_attribute());
                GradientDrawable gradientDrawable = (GradientDrawable) num.getBackground();
                if (activeIndex >= i) {
                    gradientDrawable.setColor(getResources().getColor(R.color.zzq_color_ebb646));
                    desc.setTextColor(getResources().getColor(R.color.t_3));
                } else {
                    gradientDrawable.setColor(getResources().getColor(R.color.t_2));
                    desc.setTextColor(getResources().getColor(R.color.t_1));
                }
                fetterDetailContainer.addView(view);
            }
        }
    }

    /**
     * 处理棋子选择返回结果
     */
    private void handleChessChoiceResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 110 from openChessChoice. The result code is not checked, so
        // any returned data is used.
        if (110 == requestCode) {
            if (data == null) {
                return;
            }
            ChessDetailBean detailBean = boardBeans.get(currentBoardIndex).getChessDetailBean();
            String oldId = "";
            String oldStar = "";
            if (detailBean != null) {
                oldId = detailBean.getId();
                oldStar = detailBean.getStar();
            }
            final String chessId = data.getStringExtra("chess_id");
            final String level = data.getStringExtra("param_level");
            // Picking the same piece at the same level does nothing. An empty cell compares
            // against empty strings, so any piece chosen for it counts as a change.
            boolean isSame = oldId.equals(chessId) && oldStar.equals(level);
            if (!TextUtils.isEmpty(chessId) && !TextUtils.isEmpty(level) && !isSame) {
                loadingDialog.show();
                disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", chessId, "v2")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                            @Override
                            public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                                // The reply replaces the old piece in chessBeans, matched by id
                                // with the last match winning, or appends a new one, then updates
                                // the cell. loadRecommendPlans dismisses the loading dialog and
                                // redraws.
                                isBoardChanged = true;
                                if (listResult.getData() != null && listResult.getData().size() > 0) {
                                    List<ChessDetailBean> chessDetailBeans = listResult.getData();
                                    ChessDetailBean oldBean = boardBeans.get(currentBoardIndex).getChessDetailBean();
                                    ChessDetailBean one = chessDetailBeans.get(0);
                                    one.setStar(level);
                                    if (oldBean == null) {
                                        chessBeans.add(one);
                                    } else {
                                        int changeIndex = -1;
                                        for (int m = 0; m < chessBeans.size(); m++) {
                                            if (chessBeans.get(m).getId().equals(oldBean.getId())) {
                                                changeIndex = m;
                                            }
                                        }
                                        if (changeIndex > -1) {
                                            chessBeans.set(changeIndex, one);
                                        }
                                    }
                                    boardBeans.get(currentBoardIndex).setChessDetailBean(chessDetailBeans.get(0));
                                    boardBeans.get(currentBoardIndex).setStar(level);
                                    loadRecommendPlans();
                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                // Only network-type errors produce a toast; others just close the
                                // dialog.
                                if (throwable instanceof NetException || throwable instanceof ConnectException ||
                                        throwable instanceof SocketTimeoutException) {
                                    ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                                }
                            }
                        }));
            }
        }
    }

    /**
     * 保存方案至本地
     */
    private void savePlanLocally(PlanBean bean, boolean update) {
        // After storing, notifies other screens, clears isBoardChanged so that leaving does not
        // prompt, and replaces this screen with the plan detail screen.
        if (update) {
            planStorage.update(bean);
        } else {
            planStorage.insert(bean);
        }
        EventBus.getDefault().post(new SavePlanEvent(true));
        ToastUtil.show("保存成功");
        savePlanDialog.dismiss();
        isBoardChanged = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("chess_plan_data", bean);
        bundle.putBoolean("is_recommend", false);
        bundle.putString("game_alias", gameAlias);
        RouterUtil.openPlanDetail(LolBoardActivity.this, bundle);
        finish();
    }

    /**
     * 保存另存为新方案
     */
    private void saveAsNewPlan(String planName, String planDesc, List<String> ids) {
        // Builds a fresh plan from the board. id and customID are not set, so syncPlan sends id
        // "0".
        PlanBean planBean = new PlanBean();
        planBean.setName(planName);
        try {
            // The level is derived from the displayed score; an unparsable score leaves it unset.
            planBean.setScore(LevelImageHelper.getLevel(Long.parseLong(scoreText.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        planBean.setDesc(planDesc);
        planBean.setGame_alias(gameAlias);
        planBean.setNatural_force(naturalForceToggle.isSelected() ? "1" : "0");
        // Times are in whole seconds. sync_status stays "0" unless the server confirms the sync.
        planBean.setCreate_time(System.currentTimeMillis() / 1000 + "");
        planBean.setEdit_time(System.currentTimeMillis() / 1000 + "");
        planBean.setSync_status("0");
        planBean.setStatus("1");
        planBean.setPiece_ids(getPieceIds());
        // buildPieceDetails runs twice, once for the list and once for its JSON copy; both read
        // the same cells.
        planBean.setPiece_ids_detail(buildPieceDetails());
        planBean.setPiece_ids_detail_data(ThumbnailLoader.getGson().toJson(buildPieceDetails()));
        // Preferred ids are joined with commas. Each one gets its picture and colour from the
        // first cell holding that id, or stays bare when no cell does.
        if (ids != null) {
            StringBuilder builder = new StringBuilder();
            List<PlanChessBean> preferList = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                builder.append(ids.get(i));
                builder.append(",");
                PlanChessBean planChessBean = new PlanChessBean();
                planChessBean.setId(ids.get(i));
                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null &&
                            boardBeans.get(j).getChessDetailBean().getId().equals(ids.get(i))) {
                        planChessBean.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                        planChessBean.setQuality_color(boardBeans.get(j).getChessDetailBean().getQuality_color());
                        break;
                    }
                }
                preferList.add(planChessBean);
            }
            String perferIds = builder.toString();
            if (perferIds.length() > 0) {
                perferIds = perferIds.substring(0, perferIds.toString().length() - 1);
            }
            planBean.setPerfer_piece_ids(perferIds);
            planBean.setPerfer_piece(preferList);
            planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(preferList));
        }
        // Only active synergies are stored, or all of them when none is active. level is
        // activeIndex + 1, or "0" when inactive, and the ratio reads count/next goal, e.g. "3/4".
        List<FetterDetailBean> details = new ArrayList<>();
        List<FetterBean> aFetters = new ArrayList<>();
        for (int i = 0; i < fetters.size(); i++) {
            if (fetters.get(i).getIsActive() == 1) {
                details.add(fetters.get(i));
            }
        }
        if (details.size() == 0) {
            details = fetters;
        }
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                if (details.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel(details.get(i).getActiveIndex() + 1 + "");
                }
                fetterBean.setPic(details.get(i).getPic());
                fetterBean.setActive_ratio(details.get(i).getCurrentNum() + "/" + details.get(i).getNextNum());
                aFetters.add(fetterBean);
            }
            planBean.setFetter(aFetters);
            planBean.setFetter_data(ThumbnailLoader.getGson().toJson(aFetters));
        }
        syncPlan(planBean, false);
    }

    /**
     * 当推荐方案选中时
     */
    private void onRecPlanSelected(boolean bool, int pos) {
        // Applying a recommendation clears the board and loads that plan's pieces; the chain ends
        // in loadRecommendPlans, which dismisses the dialog. Undoing clears the board and redraws
        // it at once.
        if (bool) {
            loadingDialog.show();
            selectedPlanId = recPlans.get(pos).getId();
            clearBoard();
            loadBoardChess(recPlans.get(pos).getPiece_ids());
        } else {
            selectedPlanId = "";
            clearBoard();
            refreshAll();
        }
    }

    /**
     * 当棋盘点击时
     */
    private void onBoardCellClick(int position) {
        // An occupied cell can be changed even at the limit, since replacing keeps the count; an
        // empty cell needs room below maxCount.
        if (boardBeans.get(position).getChessDetailBean() != null || chessBeans.size() < maxCount) {
            openChessChoice(position);
        } else {
            ToastUtil.show(getResources().getString(R.string.zzq_max_chess_num, "" + maxCount));
        }
    }

    /**
     * 同步方案
     */
    private void syncPlan(PlanBean plan, boolean update) {
        // A logged-in user's plan is sent as a one-element array, with id "0" for a plan the
        // server has not seen.
        if (AccountManager.getInstance().isLogin()) {
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("id", TextUtils.isEmpty(plan.getId()) ? "0" : plan.getId());
                object.put("name", plan.getName());
                object.put("create_time", plan.getCreate_time());
                object.put("desc", plan.getDesc());
                object.put("piece_ids", plan.getPiece_ids());
                object.put("perfer_piece", plan.getPerfer_piece_ids());
                object.put("status", plan.getStatus());
                object.put("natural_force", plan.getNatural_force());
                object.put("score", plan.getScore());
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            disposables.add(ZzqNetHelper.INSTANCE.syncPlan(gameAlias, array)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<SyncBean>>() {
                        @Override
                        public void accept(Result<SyncBean> syncBean) throws Exception {
                            // The local save runs on success and on error alike, so a failed sync
                            // still stores the plan, with sync_status left at "0".
                            if (syncBean.getData().isIs_success()) {
                                plan.setSync_status("1");
                            }
                            savePlanLocally(plan, update);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            savePlanLocally(plan, update);
                        }
                    }));
        } else {
            savePlanLocally(plan, update);
        }
    }

    /**
     * 方案保存
     */
    private void savePlan(String planName, String planDesc, List<String> ids) {
        // A network connection is required even though the plan is also stored locally. Editing
        // one's own plan asks whether to overwrite it; anything else becomes a new plan.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (plan != null && !isRecommend) {
                showOverwritePrompt(planName, planDesc, ids);
            } else {
                saveAsNewPlan(planName, planDesc, ids);
            }
        } else {
            ToastUtil.show("没有网络，保存失败，请检查网络设置");
        }
    }

    /**
     * 移除棋盘上的棋子
     */
    private void removeChess(int index) {
        // Removes the matching entry from chessBeans, the last one with that id, and empties the
        // cell with star "0". Clearing selectedPlanId drops the applied recommendation, and
        // loadRecommendPlans redraws everything and closes the dialog.
        ChessDetailBean detailBean = boardBeans.get(index).getChessDetailBean();
        if (detailBean != null) {
            int removeIndex = -1;
            for (int i = 0; i < chessBeans.size(); i++) {
                if (chessBeans.get(i).getId().equals(detailBean.getId())) {
                    removeIndex = i;
                }
            }
            if (removeIndex > -1) {
                chessBeans.remove(removeIndex);
            }
            boardBeans.get(index).setChessDetailBean(null);
            boardBeans.get(index).setStar("0");
            loadingDialog.show();
            selectedPlanId = "";
            refreshBoardView();
            loadRecommendPlans();
        }
    }

    /**
     * 显示是覆盖方案还是另存为新方案弹窗
     */
    private void showOverwritePrompt(String planName, String planDesc, List<String> ids) {
        // Any dialog still showing is closed before a new one is built.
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
                saveAsNewPlan(planName, planDesc, ids);
            }
        });
        overwriteDialog.setRightClickListener(view -> {
            overwriteDialog.dismiss();
            overwritePlan(planName, planDesc, ids);
        });
        overwriteDialog.showStyleDialog(this);
    }

    /**
     * 打开棋子选择页面
     */
    private void openChessChoice(int index) {
        // Remembers the cell so the result lands there, and passes the current piece and level so
        // the chooser can start from them.
        currentBoardIndex = index;
        ChessDetailBean chessDetailBean = boardBeans.get(index).getChessDetailBean();
        Bundle bundle = new Bundle();
        if (chessDetailBean != null) {
            bundle.putString("chess_id", chessDetailBean.getId());
            bundle.putString("param_level", boardBeans.get(index).getStar());
            bundle.putString("param_name", chessDetailBean.getNickname());
        }
        bundle.putString("game_alias", gameAlias);
        bundle.putBoolean("choice_chess", true);
        ActivityUtil.startActivityForResult(this, ChessChoiceActivity.class, bundle, 110);//打开选择棋子页面
    }

    /**
     * 覆盖方案
     */
    private void overwritePlan(String planName, String desc, List<String> ids) {
        // Works like saveAsNewPlan, except that customID, id and creation time are copied from the
        // original plan and the local store updates instead of inserting.
        PlanBean planBean = new PlanBean();
        planBean.setCustomID(plan.getCustomID());
        planBean.setId(plan.getId());
        planBean.setName(planName);
        try {
            planBean.setScore(LevelImageHelper.getLevel(Long.parseLong(scoreText.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        planBean.setDesc(desc);
        planBean.setNatural_force(naturalForceToggle.isSelected() ? "1" : "0");
        planBean.setGame_alias(gameAlias);
        planBean.setCreate_time(plan.getCreate_time());
        planBean.setEdit_time(System.currentTimeMillis() / 1000 + "");
        planBean.setSync_status("0");
        planBean.setStatus("1");
        planBean.setPiece_ids(getPieceIds());
        planBean.setPiece_ids_detail(buildPieceDetails());
        planBean.setPiece_ids_detail_data(ThumbnailLoader.getGson().toJson(buildPieceDetails()));
        if (ids != null) {
            StringBuilder builder = new StringBuilder();
            List<PlanChessBean> preferList = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                builder.append(ids.get(i));
                builder.append(",");
                PlanChessBean planChessBean = new PlanChessBean();
                planChessBean.setId(ids.get(i));
                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null &&
                            boardBeans.get(j).getChessDetailBean().getId().equals(ids.get(i))) {
                        planChessBean.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                        planChessBean.setQuality_color(boardBeans.get(j).getChessDetailBean().getQuality_color());
                        break;
                    }
                }
                preferList.add(planChessBean);
            }
            String perferIds = builder.toString();
            if (perferIds.length() > 0) {
                perferIds = perferIds.substring(0, perferIds.toString().length() - 1);
            }
            planBean.setPerfer_piece_ids(perferIds);
            planBean.setPerfer_piece(preferList);
            planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(preferList));
        }
        List<FetterDetailBean> details = new ArrayList<>();
        List<FetterBean> sFetters = new ArrayList<>();
        for (int i = 0; i < fetters.size(); i++) {
            if (fetters.get(i).getIsActive() == 1) {
                details.add(fetters.get(i));
            }
        }
        if (details.size() == 0) {
            details = fetters;
        }
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                if (details.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel(details.get(i).getActiveIndex() + 1 + "");
                }
                fetterBean.setPic(details.get(i).getPic());
                fetterBean.setActive_ratio(details.get(i).getCurrentNum() + "/" + details.get(i).getNextNum());
                sFetters.add(fetterBean);
            }
            planBean.setFetter(sFetters);
            planBean.setFetter_data(ThumbnailLoader.getGson().toJson(sFetters));
        }
        syncPlan(planBean, true);
    }

    /**
     * 加入新的棋子
     */
    private void addChessAtPosition(String pieceIdsText) {
        // Adds a piece from a recommendation row, given as x-y-star-id. The limit is checked
        // before anything else.
        if (chessBeans.size() >= maxCount) {
            ToastUtil.show(getResources().getString(R.string.zzq_max_chess_num, "" + maxCount));
            return;
        }
        String[] items = pieceIdsText.split("-");
        // E.g. "2-3-1-42" gives cell (2 - 1) * 7 + 3 - 1 = 9.
        int id = (Integer.valueOf(items[0]) - 1) * 7 + Integer.valueOf(items[1]) - 1;
        String chessId = items[3];
        String star = items[2];
        if (id < 0) {
            return;
        }
        // If that cell is taken, tries the flat indices id-8, id-7, id-1, id+1, id+6 and id+7 in
        // turn, then the first empty cell on the board. E.g. cell 9 tries 1, 2, 8, 10, 15 and 16.
        // The offsets work on the flat index, so at a row edge they land in the neighbouring row.
        if (boardBeans.get(id).getChessDetailBean() != null) {  //当前位置有棋子，在周围寻找空位
            int changeId = id - 8;
            try {
                if (changeId > -1 && changeId < 28 && boardBeans.get(changeId).getChessDetailBean() == null) {
                } else {
                    changeId = -1;
                }
                if (changeId == -1) {
                    changeId = id - 7;
                    if (changeId > -1 && changeId < 28 && boardBeans.get(changeId).getChessDetailBean() == null) {
                    } else {
                        changeId = -1;
                    }
                }
                if (changeId == -1) {
                    changeId = id - 1;
                    if (changeId > -1 && changeId < 28 && boardBeans.get(changeId).getChessDetailBean() == null) {
                    } else {
                        changeId = -1;
                    }
                }
                if (changeId == -1) {
                    changeId = id + 1;
                    if (changeId < 28 && boardBeans.get(changeId).getChessDetailBean() == null) {
                    } else {
                        changeId = -1;
                    }
                }
                if (changeId == -1) {
                    changeId = id + 6;
                    if (changeId < 28 && boardBeans.get(changeId).getChessDetailBean() == null) {
                    } else {
                        changeId = -1;
                    }
                }
                if (changeId == -1) {
                    changeId = id + 7;
                    if (changeId >= 28 || boardBeans.get(changeId).getChessDetailBean() != null) {
                        changeId = -1;
                    }
                }
                if (changeId == -1) {
                    for (int i = 0; i < boardBeans.size(); i++) {
                        if (boardBeans.get(i).getChessDetailBean() == null) {
                            changeId = i;
                            break;
                        }
                    }
                }
                currentBoardIndex = changeId;
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the piece goes to cell 0.
                currentBoardIndex = 0;
            }
        } else {
            currentBoardIndex = id;
        }
        loadingDialog.show();
        disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", chessId, "v2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        // The reply mirrors handleChessChoiceResult: replace or append in
                        // chessBeans, update the cell, then call loadRecommendPlans.
                        isBoardChanged = true;
                        loadingDialog.dismiss();
                        if (listResult.getData() != null && listResult.getData().size() > 0) {
                            List<ChessDetailBean> chessDetailBeans = listResult.getData();
                            ChessDetailBean oldBean = boardBeans.get(currentBoardIndex).getChessDetailBean();
                            ChessDetailBean one = chessDetailBeans.get(0);
                            one.setStar(star);
                            if (oldBean == null) {
                                chessBeans.add(one);
                            } else {
                                int changeIndex = -1;
                                for (int m = 0; m < chessBeans.size(); m++) {
                                    if (chessBeans.get(m).getId().equals(oldBean.getId())) {
                                        changeIndex = m;
                                    }
                                }
                                if (changeIndex > -1) {
                                    chessBeans.set(changeIndex, one);
                                }
                            }
                            boardBeans.get(currentBoardIndex).setChessDetailBean(chessDetailBeans.get(0));
                            boardBeans.get(currentBoardIndex).setStar(star);
                            loadRecommendPlans();
                        } else {
                            ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        if (throwable instanceof NetException || throwable instanceof ConnectException ||
                                throwable instanceof SocketTimeoutException) {
                            ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                        }
                    }
                }));
    }

    /**
     * 根据ID加载方案
     */
    private void loadBoardChess(String items) {
        // Parses the x-y-star-id entries into cell indices and fetches all of the pieces in one
        // request.
        final List<ChessIndexBean> indexBeans = new ArrayList<>();
        String[] pieces = items.split(",");
        for (int i = 0; i < pieces.length; i++) {
            String[] item = pieces[i].split("-");
            int x = Integer.valueOf(item[0]);
            int y = Integer.valueOf(item[1]);
            ChessIndexBean chessIndexBean = new ChessIndexBean();
            chessIndexBean.setStar(item[2]);
            chessIndexBean.setId(item[3]);
            chessIndexBean.setIndex((x - 1) * 7 + y - 1);
            indexBeans.add(chessIndexBean);
        }
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < indexBeans.size(); i++) {
            temp.append(indexBeans.get(i).getId());
            temp.append(",");
        }
        // Assumes at least one entry; the trailing comma is cut.
        String ids = temp.substring(0, temp.length() - 1);
        disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", ids, "v2")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        if (listResult.getData() != null && listResult.getData().size() > 0) {
                            List<ChessDetailBean> chessDetailBeans = listResult.getData();
                            chessBeans.clear();
                            // Pairs the i-th returned piece with the i-th parsed entry, so it
                            // relies on the reply listing pieces in the requested order.
                            for (int i = 0; i < chessDetailBeans.size(); i++) {
                                ChessDetailBean bean = chessDetailBeans.get(i);
                                boardBeans.get(indexBeans.get(i).getIndex()).setChessDetailBean(chessDetailBeans.get(i));
                                boardBeans.get(indexBeans.get(i).getIndex()).setStar(indexBeans.get(i).getStar());
                                bean.setStar(indexBeans.get(i).getStar());
                                chessBeans.add(bean);
                            }
                            // On success the loading dialog is left for loadRecommendPlans to
                            // dismiss. An empty reply shows the failure dialog, which closes the
                            // screen.
                            loadRecommendPlans();
                        } else {
                            showLoadFailDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        showLoadFailDialog();
                    }
                }));
    }

    /**
     * 确认退出页面
     */
    private void confirmExit() {
        // Leaves directly when nothing is placed or nothing changed since the last save. Otherwise
        // it asks whether to leave or to save, and save opens the save dialog.
        if (chessBeans == null || chessBeans.size() == 0 || !isBoardChanged) {
            finish();
        } else {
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
    }

    /**
     * 检查权限后分享
     */
    private void checkPermissionAndShare() {
        // Capturing needs storage access. If access is missing, an explanation dialog comes first,
        // and RxPermissions asks only after the user agrees.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (PermissionChecker.hasPermissions(this, permissions)) {
            generateShareImage();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("该操作需要请求本地存储权限");
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disposables.add(new RxPermissions(LolBoardActivity.this)
                            .request(permissions)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    generateShareImage();
                                } else {
                                    ToastUtil.show(LolBoardActivity.this, "未授权存储权限");
                                }
                            }));
                }
            });
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(LolBoardActivity.this, "权限被禁止，无法完成操作", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }


    /**
     * 清空棋盘
     */
    private void clearBoard() {
        // Empties the data only; callers redraw afterwards. Empty cells get star "0" here, unlike
        // the "" set by initBoard.
        chessBeans.clear();
        for (int i = 0; i < boardBeans.size(); i++) {
            boardBeans.get(i).setChessDetailBean(null);
            boardBeans.get(i).setStar("0");
        }
    }

    /**
     * 构建棋子信息
     */
    private List<PlanChessBean> buildPieceDetails() {
        // Collects the occupied cells' pieces in cell order, without position or star; those are
        // kept in piece_ids instead.
        List<PlanChessBean> planChessBeans = new ArrayList<>();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                PlanChessBean bean = new PlanChessBean();
                bean.setId(chessDetailBean.getId());
                bean.setCartoon_pic(chessDetailBean.getCartoon_pic());
                bean.setQuality_color(chessDetailBean.getQuality_color());
                bean.setItem_id(chessDetailBean.getItem_id());
                bean.setPiece_name(chessDetailBean.getName());
                bean.setPiece_nickname(chessDetailBean.getNickname());
                bean.setBig_pic(chessDetailBean.getBig_pic());
                planChessBeans.add(bean);
            }
        }
        return planChessBeans;
    }

    /**
     * 加载品质列表和标签列表
     */
    private void loadLabels() {
        // When a plan is to be loaded, the sections stay hidden under the loading dialog until the
        // pieces arrive.
        if (plan != null) {
            loadingDialog.show();
            recPlanLayout.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            noChessContainer.setVisibility(View.GONE);
        }
        disposables.add(ZzqNetHelper.INSTANCE.getLabel(gameAlias)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<LabelBean>>() {
                    @Override
                    public void accept(Result<LabelBean> labelBeanResult) throws Exception {
                        // Success and failure both continue to loadPlanOrInit. After a failure,
                        // labels and qualities stay null and only the tag chips lose their
                        // sources.
                        labels = labelBeanResult.getData().getLabel();
                        qualities = labelBeanResult.getData().getQuality();
                        loadPlanOrInit();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadPlanOrInit();
                    }
                }));
    }

    /**
     * 根据方案加载或者初始化
     */
    private void loadPlanOrInit() {
        // Without a plan there is nothing to fetch, so the dialog is dismissed.
        if (plan != null) {
            loadBoardChess(plan.getPiece_ids());
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 随机取数，两两不同
     */
    public int[] randomIndices(int min, int max, int n) {
        // Draws values from 0 up to max - 1 until n distinct ones are found, so it needs n ≤ max
        // to finish. The one caller asks for two values with at least three labels.
        int[] index = new int[n];
        int count = 0;
        while (count < n) {
            int num = new Random().nextInt(max);
            boolean flag = true;
            for (int j = 0; j < count; j++) {
                if (num == index[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                index[count] = num;
                count++;
            }
        }
        return index;
    }

    /**
     * 删除棋子时通知页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteChessSuccess(DeleteChessEvent event) {
        // Removes the piece in the cell last targeted through openChessChoice or
        // addChessAtPosition.
        if (event.isSuccess()) {
            removeChess(currentBoardIndex);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is off; leaving goes through the back icon or onBackPressed, and both call
        // confirmExit.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class has handled the result.
        handleChessChoiceResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the unsaved-changes check.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: EventBus registers first, parseIntent sets the plan and gameAlias that
        // initViews reads, initViews creates chessBoard and boardBeans that initBoard fills, and
        // loadLabels uses the loading dialog and disposables.
        setContentView(R.layout.zzq_activity_lol_smart_board);
        EventBus.getDefault().register(this);
        parseIntent();
        initViews();
        initBoard();
        loadLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so that no callback touches views after destruction, then stops
        // receiving events.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ranks active synergies first, then those with the smaller gap from count to next goal, then
     * those with the higher next goal. E.g. an active 3/4 comes before an active 2/4, and an
     * active synergy precedes an inactive one.
     */
    private class FetterComparator implements Comparator<FetterDetailBean> {
        @Override
        public int compare(FetterDetailBean o1, FetterDetailBean o2) {
            int isActive1 = 0 - o1.getIsActive();
            int isActive2 = 0 - o2.getIsActive();
            int current1 = 0 - (o1.getCurrentNum() - o1.getNextNum());
            int current2 = 0 - (o2.getCurrentNum() - o2.getNextNum());
            int level1 = 0 - o1.getNextNum();
            int level2 = 0 - o2.getNextNum();
            if (isActive1 == isActive2) {
                if (current1 == current2) {
                    return level1 - level2;
                } else {
                    return current1 - current2;
                }
            } else {
                return isActive1 - isActive2;
            }
        }
    }

}
