/*
 * Runs an auto-chess board planner: a 3-by-7 grid of 21 cells where the user drops, swaps or drags
 * out pieces, picks talents, and reads the derived bonds, race, occupation and quality bar charts,
 * a radar chart, text tags, a score and suggested bonds. The board state lives in three shared
 * lists: boardBeans (one entry per cell), chessList (pieces in the order they were added) and
 * selectedTalents. Startup reads the extras, builds the views and the empty grid, fetches label
 * and quality config, then fetches the details of a saved plan's pieces. Talents are fetched in
 * parallel. Each edit (swap, removal, piece choice, talent change) ends in refreshAll or
 * refreshChessDrag, which rebuild every view from those lists. Plans are written to a local store,
 * with a server sync first when logged in, and the board can be shared as a composed screenshot.
 */
package com.pelrodex.zzq.plan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelrodex.zzq.plan.adapter.ChoiceTalentAdapter;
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
import com.pelrodex.zzq.plan.entity.TalentBean;
import com.pelrodex.zzq.plan.entity.TalentListBean;
import com.pelrodex.zzq.plan.view.DragGridView;
import com.pelrodex.zzq.plan.view.RadarChartView;
import com.pelrodex.zzq.plan.view.SavePlanDialog;
import com.pelrodex.zzq.plan.view.TalentSelectDialog;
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
import java.util.Arrays;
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

public class KingBoardActivity extends BaseActivity {

    private ImageView backButton;
    private TextView funcText;
    private TextView titleText;
    private TextView deleteChessText;

    /**
     * Local plan storage. onPlanSaved writes through it, calling update when overwriting and
     * insert for a new plan.
     */
    private PlanStore planStore;
    /**
     * Cancelable spinner for network fetches: plan loading, piece detail lookups and the on-demand
     * talent fetch.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds every Rx subscription made here; onDestroy disposes it, so results that arrive later
     * are not delivered to a destroyed screen.
     */
    private CompositeDisposable disposables;
    /**
     * Non-cancelable spinner used only while the share screenshot is built.
     */
    private LoadingDialog progressDialog;


    private String gameAlias;//游戏别名
    /**
     * True only when the extras carry a plan; controls whether the top-right button opens the
     * library or shares.
     */
    private boolean isPlanMode = false;//是否是方案模式（查直接进来的）
    private PlanBean plan;//方案数据（查直接进来的）
    /**
     * Suggested pieces from the opened plan; showSaveDialog preselects the ones still on the
     * board.
     */
    private List<PlanChessBean> perferPieces;//推荐旗子（方案查看的）
    /**
     * When true, saving never offers to overwrite, and the share header leaves out the user's
     * nickname.
     */
    private boolean isRecommend;//是否是官方推荐

    private DragGridView dragGrid;//拖曳view
    private BoardGridAdapter chessAdapter;//棋盘适配器
    /**
     * Exactly 21 cells in row-major order; cell index = (row - 1) * 7 + (column - 1), with rows
     * 1..3 and columns 1..7.
     */
    private List<BoardBean> boardBeans;//棋盘数据
    /**
     * Pieces on the board in the order they were placed, not in board order. trimExcessChess
     * removes from the end, so the most recently added piece is dropped first.
     */
    private List<ChessDetailBean> chessList;//棋子数据集合


    private TalentSelectDialog talentDialog;//天赋页选择天赋
    private LinearLayout addTalentLayout;//添加天赋按钮
    private RecyclerView talentRecycler;//天赋recycler
    private ChoiceTalentAdapter talentAdapter;//天赋适配器
    /**
     * The same list object is handed to talentAdapter, so it is edited in place (clear and addAll)
     * and never replaced.
     */
    private List<TalentBean> selectedTalents = new ArrayList();//已选择的天赋数据
    /**
     * Stays null until the first talent fetch succeeds; that null check decides when
     * applyPlanTalents runs and when the add button must fetch first.
     */
    private List<TalentListBean> talentLists;//天赋数据
    private ImageView addTalentImage;//添加天赋按钮

    private RecyclerView relationRecycler;//羁绊展示recycler
    private FetterAdapter fetterAdapter;//羁绊适配器
    /**
     * Rebuilt from chessList by computeFetters and shared with fetterAdapter. After sorting, index
     * 0 is the bond shown in the detail panel.
     */
    private List<FetterDetailBean> fetterList;//羁绊总数据集合
    private ImageView choiceFetterImage;//羁绊图片
    private TextView choiceFetterText;//羁绊名称
    private LinearLayout fetterDetailContainer;//羁绊详细数据展示
    /**
     * Refreshed by checkSpecialTalent inside refreshTalentState. refreshAll runs that before
     * computeFetters, so the bond-level bonus always reflects the current talents.
     */
    private boolean hasSpecialTalent;//校验是否勾选了id为20的天赋

    private RelativeLayout boardLayout;//棋盘父布局
    private LinearLayout contentLayout;//展示数据父布局
    private RelativeLayout noChessLayout;//无棋子展示

    private RadarChartView radarChart;//雷达图
    private TagFlowLayout tagLayout;//雷达图标特征展示
    private TextView scoreText;//评分
    private TextView descText;//方案描述
    private LinearLayout chessContainer;//棋子展示容器
    private LinearLayout raceContainer;//种族羁绊展示容器
    private LinearLayout occupationContainer;//职业羁绊展示容器
    private LinearLayout qualityContainer;//品质羁绊展示容器


    private RelativeLayout bottomLayout;//底部布局
    private LinearLayout saveLayout;//保存按钮
    private LinearLayout shareLayout;//分享按钮

    private HorizontalScrollView recommendScroll;//头部官方推荐羁绊和提示信息布局
    private LinearLayout recommendTagLayout;//推荐羁绊显示布局
    private TextView headTipsText;//头部提示信息

    private SavePlanDialog saveDialog;//保存方案弹窗
    private AnzoUiDialog1Fragment overwriteDialog;//覆盖方案弹窗
    private AnzoUiDialog1Fragment exitDialog;//退出提示弹窗
    private AnzoUiDialog3Fragment loadFailDialog;//加载失败弹窗

    /**
     * Built on first share and reused afterwards.
     */
    private ShareManager2 shareDialog;//分享弹窗
    private RelativeLayout shareHeadLayout;//截图布局头部布局,用于添加水印
    private RelativeLayout qrCodeLayout;//截图布局底部二维码布局
    private RelativeLayout shareEmptyLineLayout;//截图布局最后置灰线
    private TextView qrCodeText;//二维码文字
    private TextView sharePlanNameText;//分享方案名称
    /**
     * Last generated screenshot (file path plus bitmap); the share callback reads it when a target
     * asks for content.
     */
    private ShareImagePathBean shareImage;

    //棋盘格子背景
    private int[] chessIconIds = new int[]{
            R.drawable.zzq_king_1_1,
            R.drawable.zzq_king_1_2,
            R.drawable.zzq_king_1_3,
            R.drawable.zzq_king_1_4,
            R.drawable.zzq_king_1_5,
            R.drawable.zzq_king_1_6,
            R.drawable.zzq_king_1_7,
            R.drawable.zzq_king_2_1,
            R.drawable.zzq_king_2_2,
            R.drawable.zzq_king_2_3,
            R.drawable.zzq_king_2_4,
            R.drawable.zzq_king_2_5,
            R.drawable.zzq_king_2_6,
            R.drawable.zzq_king_2_7,
            R.drawable.zzq_king_3_1,
            R.drawable.zzq_king_3_2,
            R.drawable.zzq_king_3_3,
            R.drawable.zzq_king_3_4,
            R.drawable.zzq_king_3_5,
            R.drawable.zzq_king_3_6,
            R.drawable.zzq_king_3_7,
    };

    //标签属性
    private String[] attributeNames = new String[]{"肉盾", "生存", "爆发", "召唤", "治疗", "增益", "减益", "控制", "输出"};
    //雷达图展示属性
    private List<TagBean> tagList;
    //标签配置数据
    private List<LabelBean.LabelDetailBean> labelList;
    //品质配置数据
    private List<LabelBean.LabelDetailBean> qualityList;
    //品质统计数据
    private List<ChartBean> chartList;
    //品质展示标签
    private List<String> tagTexts;
    //tag颜色
    private int[] tagColors = new int[]{R.color.zzq_tag_one, R.color.zzq_tag_two, R.color.zzq_tag_three, R.color.zzq_tag_four};

    //最大上场数
    private int maxChessCount = 9;
    //选中的索引
    private int selectedIndex;
    //是否有移动和添加棋子，true时退出需弹窗提示
    private boolean hasUnsavedChanges = false;

    /**
     * Order matters: the extras must be read before initViews, which branches on plan and
     * isPlanMode. The grid must exist before any load result tries to place pieces into
     * boardBeans.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_king_board);
        EventBus.getDefault().register(this);
        // Sets plan, gameAlias and isPlanMode, which nearly every later step reads.
        readIntentExtras();
        initViews();
        // Fills the 21 cells and wires drag handling; it needs the adapter created in initViews.
        initBoard();
        adjustEmptyLayout();
        // Label config loads first and then triggers the plan's piece fetch, so the charts have
        // their quality config when the board is first drawn. The talent fetch runs alongside it.
        loadLabels();
        loadTalents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending network and screenshot callbacks before the EventBus registration is
        // removed.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // With swipe-back off, leaving the screen goes through onBackPressed, and so through the
        // unsaved-changes check in confirmExit.
        return false;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener handles back, the top-right function button, save, share and add talent,
        // matched by view id.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {//返回
                confirmExit();
            } else if (v.getId() == R.id.tv_func) {//功能位
                // Outside plan mode the function button opens the library. In plan mode it shares,
                // but initViews hides it there until refreshEmptyState finds pieces on the board.
                if (!isPlanMode) {
                    //打开棋谱库
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(KingBoardActivity.this, ChessLibraryActivity.class, bundle);
                } else {
                    //方案模式是分享
                    checkStoragePermissionAndShare();
                }
            } else if (v.getId() == R.id.ll_save) {//保存方案
                showSaveDialog();
            } else if (v.getId() == R.id.ll_share) {//方案分享
                Analytics.onEvent(KingBoardActivity.this, getResources().getString(R.string.zzq_wzry_ches_simulator_share));
                checkStoragePermissionAndShare();
            } else if (v.getId() == R.id.img_add_talent) {//点击添加天赋
                onAddTalentClicked();
            }
        }
    };

    /**
     * 读取传参
     */
    private void readIntentExtras() {

        // Plan mode is decided only by a non-null plan_data extra. isPlanMode is reset first, so a
        // missing or empty bundle always means a fresh board.
        Bundle bundle = getIntent().getExtras();
        isPlanMode = false;
        if (bundle != null) {
            plan = (PlanBean) bundle.getSerializable("plan_data");
            gameAlias = bundle.getString("game_alias");
            isRecommend = bundle.getBoolean("is_recommend");
            if (plan != null) {
                isPlanMode = true;
                perferPieces = plan.getPerfer_piece();
            }
        }
        
        // When the extras give no alias, it is taken from the launching URI's game_alias query
        // parameter. If both are missing, gameAlias stays null or empty for every later request.
        if (TextUtils.isEmpty(gameAlias)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gameAlias = uri.getQueryParameter("game_alias");
            }
        }

        Analytics.onEvent(this, getResources().getString(R.string.zzq_wzry_chess_simulator));
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // Dialogs, the local store and the disposable container are created here, before any view
        // wiring, because later steps in this method and the load calls use them.
        loadingDialog = new LoadingDialog(this);
        planStore = new PlanStore(this);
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

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tv_title);
        // The title and the share caption use the plan name when a plan was passed; otherwise
        // fixed default texts are shown.
        if (plan != null) {
            titleText.setText(plan.getName());
        } else {
            titleText.setText("智能棋盘");
        }
        funcText = (TextView) findViewById(R.id.tv_func);
        funcText.setVisibility(View.VISIBLE);
        funcText.setOnClickListener(clickListener);
        // In plan mode the button is labelled for sharing but hidden; refreshEmptyState shows it
        // again once at least one piece is on the board.
        if (isPlanMode) {
            funcText.setText("分享");
            funcText.setVisibility(View.GONE);
        } else {
            funcText.setText("棋谱库");
        }

        deleteChessText = findViewById(R.id.tv_delete_chess);
        recommendScroll = (HorizontalScrollView) findViewById(R.id.sv_recommend_chess);
        recommendTagLayout = findViewById(R.id.ll_recommend_tag);
        recommendScroll.setVisibility(View.GONE);
        headTipsText = (TextView) findViewById(R.id.tv_head_tips);
        headTipsText.setVisibility(View.GONE);
        dragGrid = (DragGridView) findViewById(R.id.recyclerView_chess);
        boardBeans = new ArrayList<>();
        chessList = new ArrayList<>();
        fetterList = new ArrayList<>();
        // The adapter gets the boardBeans list itself, so cell changes become visible after
        // notifyDataSetChanged without passing data again.
        chessAdapter = new BoardGridAdapter(this, boardBeans, gameAlias);
        dragGrid.setAdapter(chessAdapter);

        //天赋
        addTalentLayout = findViewById(R.id.ll_add_talent);
        addTalentImage = (ImageView) findViewById(R.id.img_add_talent);
        addTalentImage.setOnClickListener(clickListener);
        talentRecycler = (RecyclerView) findViewById(R.id.recyclerView_talent);
        // Tapping a selected talent reopens the talent dialog focused on that talent, so it can be
        // changed.
        talentAdapter = new ChoiceTalentAdapter(selectedTalents, this);
        talentRecycler.setLayoutManager(new LinearLayoutManager(this));
        talentRecycler.setAdapter(talentAdapter);
        talentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showTalentDialog(selectedTalents.get(position));
            }
        });

        // A plan that carries full talent groups is flattened into selectedTalents right away. A
        // plan with only talent_ids is resolved later by applyPlanTalents, once the talent
        // catalogue has loaded.
        if (plan != null && plan.getTalents() != null) {
            List<TalentListBean> talents = plan.getTalents();
            for (int i = 0; i < talents.size(); i++) {
                List<TalentBean> child = talents.get(i).getChildren();
                if (child != null) {
                    for (int j = 0; j < child.size(); j++) {
                        selectedTalents.add(child.get(j));
                    }
                }
            }
            talentAdapter.setNewData(selectedTalents);
            // The add-talent row stays visible only while fewer than
            // TalentSelectDialog.MAX_TALENTS talents are chosen; the same rule is applied wherever
            // the selection changes.
            addTalentLayout.setVisibility(selectedTalents.size() < TalentSelectDialog.MAX_TALENTS ? View.VISIBLE : View.GONE);
        }

        //雷达图
        radarChart = (RadarChartView) findViewById(R.id.chart_data);
        tagLayout = (TagFlowLayout) findViewById(R.id.tag_layout);
        scoreText = (TextView) findViewById(R.id.tv_score);
        descText = (TextView) findViewById(R.id.tv_desc);
        if (plan != null && !TextUtils.isEmpty(plan.getDesc())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(plan.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }

        //羁绊
        relationRecycler = (RecyclerView) findViewById(R.id.rc_relation_view);
        chessContainer = findViewById(R.id.ll_chess_content);
        raceContainer = findViewById(R.id.ll_race_content);
        occupationContainer = findViewById(R.id.ll_profession_content);
        qualityContainer = findViewById(R.id.ll_quality_content);
        fetterAdapter = new FetterAdapter(R.layout.zzq_item_fetter_view, fetterList, this, gameAlias);
        // Bond icons are laid out eight per row; a tap highlights the icon and fills the detail
        // panel below with that bond's tiers.
        relationRecycler.setLayoutManager(new GridLayoutManager(this, 8));
        relationRecycler.setAdapter(fetterAdapter);
        fetterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fetterAdapter.setSelectedPosition(position);
                showFetterDetail(position);
            }
        });
        choiceFetterImage = (ImageView) findViewById(R.id.img_choice_fetter);
        choiceFetterText = (TextView) findViewById(R.id.tv_choice_fetter);
        fetterDetailContainer = (LinearLayout) findViewById(R.id.ll_choice_fetter);

        //底部布局
        boardLayout = (RelativeLayout) findViewById(R.id.rl_board);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        noChessLayout = (RelativeLayout) findViewById(R.id.rl_no_chess);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_bt);
        bottomLayout.setVisibility(View.GONE);
        saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        saveLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);

        //用于截图布局
        shareHeadLayout = (RelativeLayout) findViewById(R.id.rl_share_head);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_share_qr_code);
        shareEmptyLineLayout = (RelativeLayout) findViewById(R.id.rl_share_empty_line);
        qrCodeText = (TextView) findViewById(R.id.tv_qr_code_content);
        sharePlanNameText = (TextView) shareHeadLayout.findViewById(R.id.tv_share_plan_name);

        // Final so that the posted Runnable below can reach it.
        final TextView shareSourceText = (TextView) shareHeadLayout.findViewById(R.id.tv_share_source);
        qrCodeText.setText(getString(R.string.zzq_share_qr_code_content, "王者模拟战"));
        if (plan == null) {
            sharePlanNameText.setText("我的王者模拟战棋谱");
        } else {
            sharePlanNameText.setText(plan.getName());
        }

        // The share header names the user only when they are logged in and viewing their own plan
        // (plan present, not recommended); every other case uses the same resource with an empty
        // name.
        if (AccountManager.getInstance().isLogin() && !isRecommend && plan != null) {
            shareSourceText.setText(getString(R.string.zzq_share_plan_source_king, "@" + AccountManager.getInstance().getNickname()));
            // Posting defers the check until the text has been laid out; only then does
            // getLineCount return the wrapped line count. If the caption wraps, the alternate
            // two-line resource is used instead.
            shareSourceText.post(new Runnable() {
                @Override
                public void run() {
                    if (shareSourceText.getLineCount() > 1) {
                        shareSourceText.setText(getString(R.string.zzq_share_plan_source_two, "@" + AccountManager.getInstance().getNickname()));
                    }
                }
            });
        } else {
            shareSourceText.setText(getString(R.string.zzq_share_plan_source_king, ""));
        }
    }

    /**
     * 空棋盘显示
     */
    private void refreshEmptyState() {
        // Used on every refresh. With pieces on the board the charts and the save/share bar are
        // shown; on an empty board only the empty hint is shown, and the function button is hidden
        // in plan mode.
        if (chessList.size() > 0) {
            funcText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            noChessLayout.setVisibility(View.GONE);
        } else {
            funcText.setVisibility(isPlanMode ? View.GONE : View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调整空棋盘提示语显示位置（非方案模式）
     */
    private void adjustEmptyLayout() {
        // Runs only on a fresh board. It sizes the empty hint to fill the screen below the board:
        // on a 1920 px tall screen at density 3, 290 dp is 870 px, so the hint gets 1050 px.
        if (plan == null) {
            headTipsText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = noChessLayout.getLayoutParams();
            layoutParams.height = DensityUtil2.getScreenHeight(this) - DensityUtil2.dp2px(290, this);
            noChessLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 棋盘初始化
     */
    private void initBoard() {
        // Builds one BoardBean per background drawable, in row-major order. Example: i = 9 gives
        // row 9 / 7 + 1 = 2 and column 9 % 7 + 1 = 3, which buildPieceIds later writes as
        // "2-3-...".
        for (int i = 0; i < chessIconIds.length; i++) {
            BoardBean boardBean = new BoardBean();
            boardBean.setBgIcon(chessIconIds[i]);
            boardBean.setX((i / 7 + 1) + "");
            boardBean.setY((i % 7 + 1) + "");
            boardBean.setStar("");
            // Every cell accepts a dropped piece, while only occupied cells can be dragged (set
            // later by refreshChessDrag).
            dragGrid.setItemEmbedAble(i, true);
            boardBeans.add(boardBean);
        }
        chessAdapter.notifyDataSetChanged();
        dragGrid.setDragEnabled(true);
        // Tells the grid which child view ids make up the draggable piece and its cell background.
        dragGrid.setDragItemViewId(chessAdapter.getItemRootId(), chessAdapter.getBgIconViewId());
        dragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Accepts only the 21 valid cell indices 0..20; anything outside, such as a header
                // or an invalid position, is ignored.
                if (position > -1 && position < 21) {
                    onBoardClick(position);
                }
            }
        });
        dragGrid.setOnItemChangeListener(new DragGridView.OnDragItemListener() {

            @Override
            public void onDragStart() {
                deleteChessText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemLeft(final int position) {
                // Dragging a piece off the grid clears that cell and recomputes everything,
                // exactly like a delete.
                removeChessAt(position);
            }

            @Override
            public void onItemSwapped(int oldPosition, int newPosition) {
                // A swap exchanges both the piece and its star between the two cells; chessList is
                // left alone because the set of pieces on the board does not change.
                ChessDetailBean oldChessDetailBean = boardBeans.get(oldPosition).getChessDetailBean();
                ChessDetailBean newChessDetailBean = boardBeans.get(newPosition).getChessDetailBean();
                String oldStar = boardBeans.get(oldPosition).getStar();
                String newStar = boardBeans.get(newPosition).getStar();
                boardBeans.get(oldPosition).setChessDetailBean(newChessDetailBean);
                boardBeans.get(oldPosition).setStar(newStar);
                boardBeans.get(newPosition).setChessDetailBean(oldChessDetailBean);
                boardBeans.get(newPosition).setStar(oldStar);
                // Only drag flags and cell views are refreshed. Counts, bonds and score do not
                // depend on cell position, which matters only when buildPieceIds serialises the
                // board.
                refreshChessDrag();
                hasUnsavedChanges = true;
            }

            @Override
            public void onDragEnd() {
                deleteChessText.setVisibility(View.GONE);
            }
        });


    }

    /**
     * 移除棋子
     */
    private void removeChessAt(final int position) {
        // Removes the cell's piece from chessList by id. If the same id appears more than once,
        // the last matching entry is the one removed.
        ChessDetailBean chessDetailBean = boardBeans.get(position).getChessDetailBean();
        if (chessDetailBean != null) {
            int index = -1;
            for (int i = 0; i < chessList.size(); i++) {
                if (chessList.get(i).getId().equals(chessDetailBean.getId())) {
                    index = i;
                }
            }
            if (index > -1) {
                chessList.remove(index);
            }
        }
        // The cell is cleared with star "0" even if it held no piece; the unsaved flag makes a
        // later exit ask to save.
        boardBeans.get(position).setChessDetailBean(null);
        boardBeans.get(position).setStar("0");
        hasUnsavedChanges = true;
        refreshAll();
    }

    /**
     * 校验上阵棋子数
     */
    private void trimExcessChess() {
        // The board limit is 9 plus each chosen talent's population_influence, parsed as an
        // integer. Example: talents with "1" and "2" give 9 + 1 + 2 = 12. The result is stored in
        // maxChessCount for the click check and the header tip.
        int maxCount = 9;
        if (selectedTalents != null) {
            for (int i = 0; i < selectedTalents.size(); i++) {
                maxCount += Integer.parseInt(selectedTalents.get(i).getPopulation_influence());
            }
        }
        maxChessCount = maxCount;
        // At most one piece is removed per call: the last one in chessList, found on the board by
        // id. If no cell holds that id, nothing is removed.
        if (chessList != null && chessList.size() > maxChessCount) {

            //按顺序计算，弹出末尾数据
            ChessDetailBean removeDetail = chessList.get(chessList.size() - 1);
            int index = -1;
            for (int i = 0; i < boardBeans.size(); i++) {
                if (boardBeans.get(i).getChessDetailBean() != null && boardBeans.get(i).getChessDetailBean().getId().equals(removeDetail.getId())) {
                    index = i;
                }
            }
            if (index > -1) {
                chessList.remove(chessList.size() - 1);
                boardBeans.get(index).setChessDetailBean(null);
                boardBeans.get(index).setStar("0");
            }
        }

    }

    /**
     * 判断是否勾选了id为20的天赋
     */
    private void checkSpecialTalent() {
        // Matches the talent id string "20" exactly; the flag is reset first so removing that
        // talent turns the bonus off.
        hasSpecialTalent = false;
        for (int i = 0; i < selectedTalents.size(); i++) {
            if (selectedTalents.get(i).getId().equals("20")) {
                hasSpecialTalent = true;
            }
        }
    }

    /**
     * 刷新天赋状态
     */
    private void refreshTalentState() {
        // trimExcessChess first applies the new talent set's population limit. checkTalentActive
        // then runs before the adapter refresh so the list shows current active states.
        trimExcessChess();
        checkTalentActive();
        talentAdapter.setNewData(selectedTalents);
        addTalentLayout.setVisibility(selectedTalents.size() < TalentSelectDialog.MAX_TALENTS ? View.VISIBLE : View.GONE);
        // Runs after the adapter refresh but still before computeFetters in refreshAll, which
        // reads hasSpecialTalent.
        checkSpecialTalent();
    }

    /**
     * 根据上阵棋子判断天赋是否生效
     */
    private void checkTalentActive() {
        // A talent with no condition_piece is always active. Otherwise every listed id must be on
        // the board. Example: condition "3,5" with pieces [3, 7] keeps only [3], 1 < 2, so the
        // talent is inactive; refreshScore then skips its ratio.
        if (selectedTalents != null) {
            List<String> chessIds = new ArrayList<>();
            for (ChessDetailBean detailBean : chessList) {
                chessIds.add(detailBean.getId());
            }
            for (int i = 0; i < selectedTalents.size(); i++) {
                TalentBean talentBean = selectedTalents.get(i);
                String conditionPiece = talentBean.getCondition_piece();
                boolean isActive = true;
                if (!TextUtils.isEmpty(conditionPiece)) {
                    //所需棋子全部上阵才生效
                    List<String> conditionIds = Arrays.asList(conditionPiece.split(","));
                    List<String> matchedIds = new ArrayList<>();
                    matchedIds.addAll(conditionIds);
                    matchedIds.retainAll(chessIds);
                    // retainAll keeps duplicates from the condition list, so a condition "3,3"
                    // with piece 3 on the board keeps both entries and counts as met.
                    if (matchedIds.size() < conditionIds.size()) {
                        isActive = false;
                    }
                }
                talentBean.setIs_active(isActive);
            }
        }
    }

    /**
     * 读取天赋
     */
    private void loadTalents() {
        // Fetched once at startup. On error nothing is stored, so talentLists stays null and
        // onAddTalentClicked will try again.
        disposables.add(ZzqNetHelper.INSTANCE.getTalentList(gameAlias).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TalentListBean>>>() {
            @Override
            public void accept(Result<List<TalentListBean>> listResult) throws Exception {
                // Plan talents given only as ids are resolved the first time the catalogue
                // arrives, never again.
                boolean firstLoad = talentLists == null;
                talentLists = listResult.getData();
                if (firstLoad) {
                    applyPlanTalents();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * 获取标签和品质数据
     */
    private void loadLabels() {
        // With a plan, the spinner stays up and both the content and the empty hint are hidden
        // until loadChessDetails finishes.
        if (plan != null) {
            loadingDialog.show();
            contentLayout.setVisibility(View.GONE);
            noChessLayout.setVisibility(View.GONE);
        }
        disposables.add(ZzqNetHelper.INSTANCE.getLabel(gameAlias).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<LabelBean>>() {
            @Override
            public void accept(Result<LabelBean> listResult) throws Exception {
                // Label and quality config feed the text tags and the quality chart; loading the
                // plan's pieces waits for this so the first refresh can use them.
                labelList = listResult.getData().getLabel();
                qualityList = listResult.getData().getQuality();
                //加载棋子
                loadChessDetails();
            }
        }, new Consumer<Throwable>() {
            // On failure the pieces still load. labelList and qualityList stay null, so the
            // quality chart and the config-based tags are skipped, and onChessResult fetches the
            // config again later.
            @Override
            public void accept(Throwable throwable) throws Exception {
                //加载棋子
                loadChessDetails();
            }
        }));
    }

    /**
     * 加载天赋
     */
    private void applyPlanTalents() {

        try {
            // Only for a plan that stored talent ids instead of full talent groups, and only once
            // the catalogue is loaded. The selection follows the order of talent_ids, and every
            // catalogue entry with a matching id is added.
            if (plan != null && talentLists != null && plan.getTalents() == null) {

                String planTalent = plan.getTalent_ids();
                // Any failure while matching, such as a group with no children, is caught and
                // printed below, leaving whatever was added so far.
                if (!TextUtils.isEmpty(planTalent)) {
                    String[] talents = planTalent.split(",");
                    for (int i = 0; i < talents.length; i++) {
                        for (int j = 0; j < talentLists.size(); j++) {
                            List<TalentBean> child = talentLists.get(j).getChildren();
                            for (int k = 0; k < child.size(); k++) {
                                if (talents[i].equals(child.get(k).getId())) {
                                    selectedTalents.add(child.get(k));
                                }
                            }
                        }
                    }
                }
                // Refreshes the talent list view and the add button using the same limit rule as
                // initViews.
                talentAdapter.setNewData(selectedTalents);
                addTalentLayout.setVisibility(selectedTalents.size() >= TalentSelectDialog.MAX_TALENTS ? View.GONE : View.VISIBLE);
                if (chessList.size() > 0) {
                    // Pieces already shown were checked without these talents; lay them out again
                    // unless the board was edited.
                    if (hasUnsavedChanges) {
                        refreshAll();
                    } else {
                        loadChessDetails();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载棋子
     */
    private void loadChessDetails() {
        // piece_ids is a comma list of "row-column-star-id". Example: "2-3-1-15" gives cell (2 -
        // 1) * 7 + 3 - 1 = 9, star "1" and piece id "15".
        if (plan != null) {
            final List<ChessIndexBean> indexBeans = new ArrayList();
            String[] mBoardBeans = plan.getPiece_ids().split(",");
            for (int i = 0; i < mBoardBeans.length; i++) {
                String[] info = mBoardBeans[i].split("-");
                int x = Integer.valueOf(info[0]);
                int y = Integer.valueOf(info[1]);
                ChessIndexBean chessIndexBean = new ChessIndexBean();
                chessIndexBean.setStar(info[2]);
                chessIndexBean.setId(info[3]);
                chessIndexBean.setIndex((x - 1) * 7 + y - 1);
                indexBeans.add(chessIndexBean);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < indexBeans.size(); i++) {
                sb.append(indexBeans.get(i).getId());
                sb.append(",");
            }
            // Joins the ids into one comma list without the trailing comma, so all pieces are
            // fetched in a single request.
            final String stay = sb.substring(0, sb.length() - 1);
            disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", stay, "v1").subscribeOn(
                    Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                @Override
                public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                    // The spinner is closed on every outcome; an empty or null result or an error
                    // shows the load-fail dialog, which closes the screen.
                    loadingDialog.dismiss();
                    if (listResult.getData() != null && listResult.getData().size() > 0) {
                        List<ChessDetailBean> detailBeans = listResult.getData();
                        chessList.clear();
                        for (int i = 0; i < detailBeans.size(); i++) {
                            ChessDetailBean detailBean = detailBeans.get(i);
                            // The i-th returned detail goes to the i-th parsed cell, so this
                            // relies on the response keeping the request order and length. The
                            // star is copied to both the cell and the detail, because
                            // renderChessList and refreshScore read it from the detail.
                            boardBeans.get(indexBeans.get(i).getIndex()).setChessDetailBean(detailBeans.get(i));
                            boardBeans.get(indexBeans.get(i).getIndex()).setStar(indexBeans.get(i).getStar());
                            detailBean.setStar(indexBeans.get(i).getStar());
                            chessList.add(detailBean);
                        }
                        refreshAll();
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
        } else {

            // Without a plan nothing needs loading; the board stays empty.
            loadingDialog.dismiss();
        }
    }

    /**
     * 刷新所有
     */
    private void refreshAll() {

        // Order matters: refreshTalentState updates maxChessCount, may drop a piece and updates
        // hasSpecialTalent before computeFetters and refreshScore read them.
        refreshEmptyState();
        refreshChessDrag();
        refreshTalentState();

        // Derived panels are rebuilt only when pieces exist. refreshQualityTags and
        // refreshQualityChart must run before refreshRecommendTags, which reads the tagList and
        // chartList they build. refreshRecommendFetters runs even on an empty board so the header
        // tip resets.
        if (chessList.size() > 0) {
            //刷新雷达图
            refreshQualityTags();
            //处理羁绊
            computeFetters();
            //处理打分
            refreshScore();
            //刷新展示部分
            renderChessList();
            //刷新种族和职业
            refreshRaceOccupationChart();
            //刷新品质
            refreshQualityChart();
            //刷新雷达图标签
            refreshRecommendTags();
        }
        //处理官方推荐
        refreshRecommendFetters();
    }

    /**
     * 刷新拖曳数据
     */
    private void refreshChessDrag() {
        // A cell can be dragged only while it holds a piece; the adapter is then told to redraw
        // every cell.
        for (int i = 0; i < boardBeans.size(); i++) {
            dragGrid.setItemDragAble(i, boardBeans.get(i).getChessDetailBean() != null);
        }
        chessAdapter.notifyDataSetChanged();
    }


    /**
     * 处理羁绊info
     */
    private void computeFetters() {

        // Groups every bond of every piece by its name (latitude). chess_ids keeps a comma list of
        // piece ids per bond, so the same piece placed twice counts once: two copies of piece 7
        // with bond A give A a count of 1.
        fetterList.clear();

        for (int i = 0; i < chessList.size(); i++) {

            // Pieces with no bond list add nothing.
            List<ChessDetailBean.Fetter> chessFetters = chessList.get(i).getFetter();
            if (chessFetters == null) {
                continue;
            }
            for (int j = 0; j < chessFetters.size(); j++) {
                //求羁绊
                boolean hasFetter = false;
                int exitFetterIndex = 0;
                // Linear search for an existing bond with the same name; exitFetterIndex is read
                // only when hasFetter is set.
                for (int k = 0; k < fetterList.size(); k++) {
                    if (fetterList.get(k).getName().equals(chessFetters.get(j).getLatitude())) {
                        hasFetter = true;
                        exitFetterIndex = k;
                        break;
                    }
                }
                if (hasFetter) {

                    String ids = fetterList.get(exitFetterIndex).getChess_ids();
                    if (!TextUtils.isEmpty(ids)) {
                        //棋子id已存在，过滤
                        String[] exitIds = ids.split(",");
                        boolean containCurrentChessId = false;
                        for (int n = 0; n < exitIds.length; n++) {
                            if (exitIds[n].equals(chessList.get(i).getId())) {
                                containCurrentChessId = true;
                                break;
                            }
                        }
                        // The count rises only for a piece id not yet listed; each new id is
                        // appended with a trailing comma.
                        if (!containCurrentChessId) {
                            FetterDetailBean fetterDetailBean = fetterList.get(exitFetterIndex);
                            fetterDetailBean.setCurrentNum(fetterDetailBean.getCurrentNum() + 1);
                            //存放对应的cheseID
                            fetterDetailBean.setChess_ids(fetterDetailBean.getChess_ids() + chessList.get(i).getId() + ",");
                        }
                    }


                } else {
                    // First sighting of a bond copies its picture, tier list, race and occupation
                    // ids and display name from this piece's bond entry, with count 1.
                    FetterDetailBean fetterDetailBean = new FetterDetailBean();
                    fetterDetailBean.setName(chessFetters.get(j).getLatitude());
                    fetterDetailBean.setPic(chessFetters.get(j).getLatitude_pic());
                    fetterDetailBean.setCurrentNum(1);
                    fetterDetailBean.setDesc(chessFetters.get(j).getFetter_data());
                    fetterDetailBean.setRace_id(chessFetters.get(j).getRace_id());
                    fetterDetailBean.setOccupation_id(chessFetters.get(j).getOccupation_id());
                    fetterDetailBean.setTypeName(chessFetters.get(j).getLatitude_name());
                    fetterDetailBean.setChess_ids(chessList.get(i).getId() + ",");
                    fetterList.add(fetterDetailBean);
                }
            }
        }

        //处理激活信息
        try {
            for (int i = 0; i < fetterList.size(); i++) {
                int currentNum = fetterList.get(i).getCurrentNum();
                List<FetterDescBean> descBeans = fetterList.get(i).getDesc();
                //这一步的作用是找到需要达到激活所需要的下一级值
                int index = -1;
                if (descBeans != null) {
                    for (int j = 0; j < descBeans.size(); j++) {
                        // A non-numeric tier count throws; the catch below stops the rest of the
                        // tiering pass but keeps the counts.
                        if (currentNum < Integer.valueOf(descBeans.get(j).getFetters_num())) {
                            index = j;
                            break;
                        }
                    }
                    int nextNum;
                    if (index > -1) {
                        //能激活最低一级,否则返回最高级
                        if (index == 0) {
                            //定义不为激活状态
                            fetterList.get(i).setActiveIndex(-1);
                            // Below the lowest tier the bond is inactive, and nextNum is the first
                            // tier's size.
                            fetterList.get(i).setIsActive(0);
                            nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                        } else {
                            //定义为激活状态
                            fetterList.get(i).setActiveIndex(index - 1);
                            fetterList.get(i).setIsActive(1);
                            nextNum = Integer.valueOf(descBeans.get(index).getFetters_num());
                        }
                    } else {
                        //定义为激活状态
                        fetterList.get(i).setActiveIndex(descBeans.size() - 1);
                        // The count meets or exceeds every tier: the top tier is active, and
                        // nextNum equals the top tier's size, so currentNum >= nextNum marks the
                        // bond as maxed.
                        fetterList.get(i).setIsActive(1);
                        nextNum = Integer.valueOf(descBeans.get(descBeans.size() - 1).getFetters_num());
                    }
                    //定义存储下一级需要的值
                    fetterList.get(i).setNextNum(nextNum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //排序部分
        Collections.sort(fetterList, new FetterComparator());

        //处理天赋羁绊优惠
        if (hasSpecialTalent) {
            // With the special talent, every active bond that has the highest count on the board
            // goes up one tier if a higher tier exists. Example: tiers [2, 4, 6] and a top count
            // of 4 move activeIndex from 1 to 2; nextNum and isActive stay unchanged. Ties are all
            // raised.
            int currentMaxNum = 0;
            //寻找满足的条件
            for (int i = 0; i < fetterList.size(); i++) {
                if (fetterList.get(i).getCurrentNum() > currentMaxNum) {
                    currentMaxNum = fetterList.get(i).getCurrentNum();
                }
            }
            // The bump is applied after sorting, so the list order still reflects the tiers before
            // the bump.
            for (int i = 0; i < fetterList.size(); i++) {
                if (currentMaxNum == fetterList.get(i).getCurrentNum() && fetterList.get(i).getIsActive() == 1) {
                    //定义存储下一级需要的值
                    FetterDetailBean fetterDetailBean = fetterList.get(i);
                    List<FetterDescBean> descBeans = fetterDetailBean.getDesc();
                    int beforeIndex = fetterDetailBean.getActiveIndex();
                    int newIndex = beforeIndex + 1;
                    if (newIndex <= descBeans.size() - 1) {
                        fetterDetailBean.setActiveIndex(beforeIndex + 1);
                    }
                }
            }
        }

        //数据初始化
        fetterAdapter.setSelectedPosition(0);
        // The first bond in sorted order is selected and shown in the detail panel; with no bonds
        // the previous panel contents remain.
        if (fetterList.size() > 0) {
            showFetterDetail(0);
        }
        fetterAdapter.setNewData(fetterList);
    }

    /**
     * 刷新品质统计
     */
    private void refreshQualityChart() {

        // One ChartBean per configured quality, in config order. The first five get fixed fallback
        // colours by position; later ones get none.
        chartList = new ArrayList<>();

        // Without quality config nothing is drawn, and chartList stays an empty list for
        // refreshRecommendTags.
        if (qualityList != null && qualityList.size() > 0) {
            //初始化默认值和名称
            for (int i = 0; i < qualityList.size(); i++) {
                ChartBean model = new ChartBean();
                model.setNum(0);
                model.setQuality(qualityList.get(i).getName());
                switch (i) {
                    case 0:
                        model.setDefault_color(getResources().getColor(R.color.zzq_quality_normal));
                        break;
                    case 1:
                        model.setDefault_color(getResources().getColor(R.color.zzq_quality_rare));
                        break;
                    case 2:
                        model.setDefault_color(getResources().getColor(R.color.zzq_quality_uncommon));
                        break;
                    case 3:
                        model.setDefault_color(getResources().getColor(R.color.zzq_quality_myth));
                        break;
                    case 4:
                        model.setDefault_color(getResources().getColor(R.color.zzq_quality_legend));
                        break;
                    default:
                        break;
                }
                chartList.add(model);
            }
            //统计每种品质数量,并记录颜色
            for (int i = 0; i < boardBeans.size(); i++) {
                // Counts pieces per quality by matching the piece's quality name, so a piece
                // placed twice counts twice. The bar takes the quality_color of the last piece
                // counted for it.
                if (boardBeans.get(i).getChessDetailBean() == null) {
                    continue;
                }
                ChessDetailBean chessDetailBean = boardBeans.get(i).getChessDetailBean();
                if (chessDetailBean != null) {
                    //==============================求品质
                    for (int j = 0; j < chartList.size(); j++) {
                        if (!TextUtils.isEmpty(chessDetailBean.getQuality()) && chessDetailBean.getQuality().equals(chartList.get(j).getQuality())) {
                            chartList.get(j).setNum(chartList.get(j).getNum() + 1);
                            chartList.get(j).setQuality_color(chessDetailBean.getQuality_color());
                            break;
                        }
                    }
                }
            }

            ViewGroup.LayoutParams params;
            // Old bars are cleared, and only qualities with at least one piece get a bar.
            qualityContainer.removeAllViews();
            for (int i = 0; i < chartList.size(); i++) {
                if (chartList.get(i).getNum() > 0) {
                    View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
                    RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                    // Quality bars have no icon and a 20 dp right gap between them.
                    relativeLayoutParams.setMargins(0, 0, DensityUtil2.dp2px(20, this), 0);
                    contentLayout.setLayoutParams(relativeLayoutParams);
                    ImageView iconImage = (ImageView) view.findViewById(R.id.img_icon);
                    TextView numText = (TextView) view.findViewById(R.id.tv_num);
                    TextView nameText = (TextView) view.findViewById(R.id.tv_name);
                    iconImage.setVisibility(View.INVISIBLE);
                    nameText.setText(chartList.get(i).getQuality());
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12_sp));
                    params = numText.getLayoutParams();
                    params.width = DensityUtil2.dp2px(40, this);
                    // Bar height is 15 dp per piece: 3 pieces give a 45 dp bar with the label "3".
                    params.height = DensityUtil2.dp2px(15, this) * chartList.get(i).getNum();
                    numText.setLayoutParams(params);
                    GradientDrawable drawable = (GradientDrawable) numText.getBackground();
                    // With no server colour the position colour is used. If the server colour
                    // cannot be parsed, the exception is printed and the drawable keeps its
                    // inflated colour.
                    if (TextUtils.isEmpty(chartList.get(i).getQuality_color())) {
                        drawable.setColor(chartList.get(i).getDefault_color());
                    } else {
                        try {
                            drawable.setColor(Color.parseColor(chartList.get(i).getQuality_color()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    numText.setText(chartList.get(i).getNum() + "");
                    qualityContainer.addView(view);
                    qualityContainer.setGravity(Gravity.BOTTOM);
                    qualityContainer.invalidate();
                }
            }
        }

    }

    /**
     * 展示种族羁绊和职业羁绊
     */
    private void refreshRaceOccupationChart() {

        // Counts race and occupation names per occupied cell, so a repeated piece counts twice
        // here (unlike bonds). Each entry keeps the icon of the first piece that had that name.
        List<ChartBean> raceList = new ArrayList<>();
        List<ChartBean> occupationList = new ArrayList<>();

        //初始化每种种族和职业数量
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() == null) {
                continue;
            }
            List<ChessFilterInfo> occupations = boardBeans.get(i).getChessDetailBean().getOccupation();
            List<ChessFilterInfo> races = boardBeans.get(i).getChessDetailBean().getRace();

            // Pieces may have several races and several occupations; each one is counted
            // separately.
            if (races != null && races.size() > 0) {
                //==============================求种族
                for (int j = 0; j < races.size(); j++) {
                    boolean hasRace = false;
                    String currentRaceName = races.get(j).getName();
                    int exitRaceIndex = -1;
                    for (int k = 0; k < raceList.size(); k++) {
                        if (currentRaceName.equals(raceList.get(k).getRace())) {
                            hasRace = true;
                            exitRaceIndex = k;
                            break;
                        }
                    }
                    if (hasRace) {
                        //已有种族，数量添加
                        raceList.get(exitRaceIndex).setNum(raceList.get(exitRaceIndex).getNum() + 1);
                    } else {
                        //首次添加种族
                        ChartBean model = new ChartBean();
                        model.setPic(races.get(j).getPic());
                        model.setRace(currentRaceName);
                        model.setNum(1);
                        raceList.add(model);
                    }
                }
            }
            if (occupations != null && occupations.size() > 0) {
                //==============================求职业
                for (int j = 0; j < occupations.size(); j++) {
                    boolean hasOccupation = false;
                    String currentOccupationName = occupations.get(j).getName();
                    int exitOccupationIndex = -1;
                    for (int k = 0; k < occupationList.size(); k++) {
                        if (currentOccupationName.equals(occupationList.get(k).getOccupation())) {
                            hasOccupation = true;
                            exitOccupationIndex = k;
                            break;
                        }
                    }
                    if (hasOccupation) {
                        //已有职业，数量添加
                        occupationList.get(exitOccupationIndex).setNum(occupationList.get(exitOccupationIndex).getNum() + 1);
                    } else {
                        //首次添加职业
                        ChartBean model = new ChartBean();
                        model.setPic(occupations.get(j).getPic());
                        model.setOccupation(currentOccupationName);
                        model.setNum(1);
                        occupationList.add(model);
                    }
                }
            }
        }

        // Column width is the screen width minus 30 dp, split 11 ways, with a 40 dp minimum.
        // Example: 1080 px at density 3 gives (1080 - 90) / 11 = 90 px, which is raised to 120 px.
        int width = (DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(30, this)) / 11;
        if (width < DensityUtil2.dp2px(40, this)) {
            width = DensityUtil2.dp2px(40, this);
        }

        raceContainer.removeAllViews();
        for (int i = 0; i < raceList.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconImage = (ImageView) view.findViewById(R.id.img_icon);
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.width = width;
            contentLayout.setLayoutParams(params);
            params = numText.getLayoutParams();
            params.width = DensityUtil2.dp2px(15, this);
            // Same scale as the quality chart, 15 dp per piece, but 15 dp wide and always in the
            // legend colour.
            params.height = DensityUtil2.dp2px(15, this) * raceList.get(i).getNum();
            numText.setLayoutParams(params);
            Glide.with(this).load(raceList.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                    .apply(RequestOptions.circleCropTransform()).into(iconImage);
            nameText.setText(raceList.get(i).getRace());
            numText.setText(raceList.get(i).getNum() + "");
            GradientDrawable drawable = (GradientDrawable) numText.getBackground();
            drawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            raceContainer.addView(view);
        }

        occupationContainer.removeAllViews();
        for (int i = 0; i < occupationList.size(); i++) {
            View view = View.inflate(this, R.layout.zzq_item_race_chart, null);
            ImageView iconImage = (ImageView) view.findViewById(R.id.img_icon);
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.width = width;
            contentLayout.setLayoutParams(params);
            params = numText.getLayoutParams();
            params.width = DensityUtil2.dp2px(15, this);
            params.height = DensityUtil2.dp2px(15, this) * occupationList.get(i).getNum();
            numText.setLayoutParams(params);
            Glide.with(this).load(occupationList.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                    .apply(RequestOptions.circleCropTransform()).into(iconImage);
            nameText.setText(occupationList.get(i).getOccupation());
            numText.setText(occupationList.get(i).getNum() + "");
            GradientDrawable drawable = (GradientDrawable) numText.getBackground();
            drawable.setColor(getResources().getColor(R.color.zzq_quality_legend));
            occupationContainer.addView(view);
        }

    }

    /**
     * 刷新棋子展示部分
     */
    private void renderChessList() {
        View view;
        // One row per chessList entry, in the order pieces were added, showing picture, name,
        // star, gold cost, quality and up to two race icons plus one occupation icon.
        chessContainer.removeAllViews();
        for (int i = 0; i < chessList.size(); i++) {

            view = View.inflate(this, R.layout.zzq_item_chess, null);
            ChessDetailBean detailBean = chessList.get(i);

            ImageView chessImage = (ImageView) view.findViewById(R.id.img_chess);
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            ImageView firstIcon = (ImageView) view.findViewById(R.id.img_icon_one);
            ImageView secondIcon = (ImageView) view.findViewById(R.id.img_icon_two);
            ImageView thirdIcon = (ImageView) view.findViewById(R.id.img_icon_three);
            TextView levelText = (TextView) view.findViewById(R.id.tv_level);
            TextView goldText = (TextView) view.findViewById(R.id.tv_gold);
            TextView qualityText = (TextView) view.findViewById(R.id.tv_quality);


            //加载棋子图片
            Glide.with(this).load(detailBean.getCartoon_pic()).apply(
                    RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(
                            R.drawable.zzq_b1_placeholder_5dp)).
                    into(chessImage);
            //棋子名称
            nameText.setText(detailBean.getNickname());
            //棋子等级
            levelText.setText(detailBean.getStar() + "级");
            //棋子金币
            try {
                if (detailBean.getAttributes() != null) {
                    if (detailBean.getAttributes().size() > 0) {
                        // Gold is read from the attribute tier for the piece's star: star "2"
                        // reads index 1. A non-numeric star or a missing tier is caught and leaves
                        // the layout's default text.
                        goldText.setText(detailBean.getAttributes().get(Integer.valueOf(detailBean.getStar()) - 1).getGold() + "金");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //品质展示
            qualityText.setText(detailBean.getQuality());
            try {
                // An unparseable quality colour is caught and printed, leaving the default text
                // colour.
                if (!TextUtils.isEmpty(detailBean.getQuality_color())) {
                    qualityText.setTextColor(Color.parseColor(detailBean.getQuality_color()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<ChessFilterInfo> races = detailBean.getRace();
            // The first race icon shows whenever a race list exists; the second only when there
            // are at least two races.
            if (races != null) {
                int count = races.size();
                firstIcon.setVisibility(View.VISIBLE);
                if (count > 1) {
                    secondIcon.setVisibility(View.VISIBLE);
                    Glide.with(this).load(detailBean.getRace().get(0).getPic())
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(firstIcon);
                    Glide.with(this).load(detailBean.getRace().get(1).getPic())
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(secondIcon);
                } else {
                    Glide.with(this).load(detailBean.getRace().get(0).getPic())
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(firstIcon);
                }

            }

            // Only the first occupation gets an icon, in the third slot.
            if (detailBean.getOccupation() != null && detailBean.getOccupation().size() > 0) {
                thirdIcon.setVisibility(View.VISIBLE);
                Glide.with(this).load(detailBean.getOccupation().get(0).getPic())
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(thirdIcon);
            }

            chessContainer.addView(view);
        }
    }

    /**
     * 刷新雷达图展示特征以及标签数量
     */
    private void refreshQualityTags() {

        // tagList has one counter per attributeNames entry, in that order; the switch below
        // updates these counters by index, so the two lists must stay aligned.
        tagList = new ArrayList<>();
        for (int i = 0; i < attributeNames.length; i++) {
            TagBean tagBean = new TagBean();
            tagBean.setName(attributeNames[i]);
            tagBean.setNum(0);
            tagList.add(tagBean);
        }

        // Six radar axes are fed from the nine labels: the first two labels feed axis 0, the fifth
        // to seventh feed axis 3, and each other label feeds its own axis. Unknown labels are
        // ignored.
        int tanke = 0;
        int yaoshun = 0;
        int tongshuai = 0;
        int fuzhu = 0;
        int kongzhi = 0;
        int shanghai = 0;

        for (int i = 0; i < chessList.size(); i++) {

            String labelStr = chessList.get(i).getLabel();
            if (TextUtils.isEmpty(labelStr)) {
                continue;
            }
            String[] labelIndex = labelStr.split(",");
            for (int j = 0; j < labelIndex.length; j++) {
                switch (labelIndex[j]) {
                    case "肉盾":
                        tanke++;
                        tagList.get(0).setNum(tagList.get(0).getNum() + 1);
                        break;
                    case "生存":
                        tanke++;
                        tagList.get(1).setNum(tagList.get(1).getNum() + 1);
                        break;
                    case "爆发":
                        yaoshun++;
                        tagList.get(2).setNum(tagList.get(2).getNum() + 1);
                        break;
                    case "召唤":
                        tongshuai++;
                        tagList.get(3).setNum(tagList.get(3).getNum() + 1);
                        break;
                    case "治疗":
                        fuzhu++;
                        tagList.get(4).setNum(tagList.get(4).getNum() + 1);
                        break;
                    case "增益":
                        fuzhu++;
                        tagList.get(5).setNum(tagList.get(5).getNum() + 1);
                        break;
                    case "减益":
                        fuzhu++;
                        tagList.get(6).setNum(tagList.get(6).getNum() + 1);
                        break;
                    case "控制":
                        kongzhi++;
                        tagList.get(7).setNum(tagList.get(7).getNum() + 1);
                        break;
                    case "输出":
                        shanghai++;
                        tagList.get(8).setNum(tagList.get(8).getNum() + 1);
                        break;
                    default:
                        break;
                }
            }
        }

        // Axis maximum = round(1 + 1.1 × largest count), capped at 10. Example: a largest count of
        // 4 gives 4.4 + 1 = 5.4, rounded to 5. A largest count of 9 gives 10.9, rounded to 11,
        // then capped at 10.
        int[] oldRadarValues = new int[]{tanke, yaoshun, tongshuai, fuzhu, kongzhi, shanghai};
        float[] radarValues = new float[oldRadarValues.length];
        float max = 0;
        for (int i = 0; i < oldRadarValues.length; i++) {
            if (oldRadarValues[i] * 1.1d > max) {
                max = (float) (oldRadarValues[i] * 1.1d);
            }
        }
        max = 1 + max;
        max = Math.round(max);
        if (max > 10) {
            max = 10;
        }

        for (int i = 0; i < oldRadarValues.length; i++) {
            double temp;
            // A count of 10 or more (×1.1 > 10) is drawn at 10. A zero is drawn at 10 % of the
            // maximum, for example 0.5 when the maximum is 5, so the point stays visible. Other
            // counts are drawn as they are.
            if (oldRadarValues[i] * 1.1d > 10) {
                temp = 10;
            } else if (oldRadarValues[i] * 1.0d == 0) {
                temp = max * 0.1d;
            } else {
                temp = oldRadarValues[i] * 1.0d;
            }

            radarValues[i] = (float) temp;
        }


        // Old points are cleared before the six axes are added, so repeated refreshes do not stack
        // data.
        radarChart.clearData();
        radarChart.addData("生存", radarValues[0], max);
        radarChart.addData("爆发", radarValues[1], max);
        radarChart.addData("统帅", radarValues[2], max);
        radarChart.addData("辅助", radarValues[3], max);
        radarChart.addData("控制", radarValues[4], max);
        radarChart.addData("伤害", radarValues[5], max);


        // The styling is applied after the data, on each refresh.
        RadarChartView.RadarChartConfig radarChartConfig = new RadarChartView.RadarChartConfig();
        radarChartConfig.setAxisCount(5);
        radarChartConfig.setGridLevels(1);
        radarChartConfig.setFillAlpha(0.75f);
        radarChartConfig.setFillColor(getResources().getColor(R.color.zzq_radar_chart_fill));
        radarChartConfig.setLineColor(getResources().getColor(R.color.zzq_radar_chart_line));
        radarChartConfig.setLineWidth(1);
        radarChartConfig.setLabelCount(4);
        radarChartConfig.setLabelTextColor(getResources().getColor(R.color.t_2));
        radarChartConfig.setLabelColor(getResources().getColor(R.color.t_1));
        radarChartConfig.setLabelSize(DensityUtil2.dp2px(9, this));
        radarChartConfig.setShowGrid(false);
        radarChartConfig.setShowFill(false);
        radarChartConfig.setInnerRatio(0.5f);
        radarChartConfig.setOuterScale(1.25f);
        radarChartConfig.setStyle(1);

        radarChart.setConfig(radarChartConfig);

    }

    /**
     * 刷新评分
     */
    private void refreshScore() {

        try {
            // Any parse or index failure stops the whole computation in the catch below, and the
            // previous score text stays.
            double totalScore = 0;
            double baseScore = 0;
            double fetterScore = 0;
            // 计算基础分数
            if (chessList != null && chessList.size() > 0) {
                // Base score is half the sum of each piece's solo_score_ratio at its star tier:
                // stars giving 12 and 28 sum to 40, so the base is 20.
                for (int i = 0; i < chessList.size(); i++) {
                    String star = chessList.get(i).getStar();
                    List<ChessDetailBean.Attribute> attributes = chessList.get(i).getAttributes();
                    if (attributes != null && attributes.size() > 0) {
                        baseScore += Double.valueOf(attributes.get(Integer.valueOf(star) - 1).getSolo_score_ratio());
                    }
                }
            }
            //取一半
            baseScore = baseScore / 2;

            //羁绊分数浮动
            if (fetterList != null && fetterList.size() > 0) {
                // Each active bond adds 0.1 × base × ratio for every tier up to its active index,
                // so tiers add up. Example: base 20 at index 1 with ratios 1 and 2 adds 2 + 4 = 6.
                for (int i = 0; i < fetterList.size(); i++) {
                    if (fetterList.get(i).getIsActive() == 1) {
                        FetterDetailBean detailBean = fetterList.get(i);
                        List<FetterDescBean> fetterDescBeans = detailBean.getDesc();
                        int index = detailBean.getActiveIndex();
                        for (int j = 0; j < fetterDescBeans.size(); j++) {
                            if (index >= j) {
                                fetterScore = fetterScore + 0.1 * baseScore * Double.valueOf(fetterDescBeans.get(j).getFetters_ratio());
                            }
                        }
                    }
                }
            }

            // The subtotal is rounded before talents apply: 20 + 6 = 26.
            totalScore = Math.round(baseScore + fetterScore);

            //天赋分处理
            if (selectedTalents != null && selectedTalents.size() > 0) {
                // Each active talent adds subtotal × its ratio, all taken from the same subtotal
                // rather than stacking. With ratio 0.1, 26 becomes 28.6, shown as 29.
                double addRatio = 0;
                for (int i = 0; i < selectedTalents.size(); i++) {
                    if (!selectedTalents.get(i).isIs_active()) {
                        continue;
                    }
                    addRatio += totalScore * Double.valueOf(selectedTalents.get(i).getRatio());
                }
                totalScore += addRatio;
            }

            //在线评分= 四舍五入（分数小计*（1+有意义天赋百分比））
            scoreText.setText(String.valueOf(Math.round(totalScore)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新推荐羁绊
     */
    private void refreshRecommendFetters() {

        // The header shows a hint on an empty board, a full-board message when the count equals
        // maxChessCount, and otherwise up to three suggested bonds.
        if (chessList.size() == 0) {
            headTipsText.setVisibility(View.VISIBLE);
            recommendScroll.setVisibility(View.GONE);
            headTipsText.setText("点击下方棋盘就可以添加棋子");
        } else if (chessList.size() == maxChessCount) {
            headTipsText.setVisibility(View.VISIBLE);
            recommendScroll.setVisibility(View.GONE);
            headTipsText.setText("棋子已满，分享给其它小伙伴吧");
        } else {
            headTipsText.setVisibility(View.GONE);
            recommendTagLayout.removeAllViews();
            //官方推荐
            final List<FetterDetailBean> chooseFetters = new ArrayList<>();
            // fetterList is already sorted, so the first three bonds still short of their next
            // tier (currentNum < nextNum) are suggested. Maxed bonds are skipped because their
            // currentNum has reached nextNum.
            if (fetterList != null && fetterList.size() > 0) {
                for (int j = 0; j < fetterList.size(); j++) {
                    FetterDetailBean fetterDetailBean = fetterList.get(j);
                    if (fetterDetailBean.getCurrentNum() < fetterDetailBean.getNextNum() && chooseFetters.size() < 3) {
                        chooseFetters.add(fetterDetailBean);
                    }
                }
            }
            if (chooseFetters.size() > 0) {
                recommendScroll.setVisibility(View.VISIBLE);
                View view;
                TextView nameText;
                for (int i = 0; i < chooseFetters.size(); i++) {
                    view = View.inflate(this, R.layout.zzq_item_chess_tag, null);
                    nameText = (TextView) view.findViewById(R.id.tv_name);
                    nameText.setText(chooseFetters.get(i).getTypeName());
                    // The tag stores the position in chooseFetters so the click handler knows
                    // which bond was picked.
                    nameText.setTag(i);
                    nameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Picks the cell for the new piece: the first empty cell after the
                            // first occupied cell. If no empty cell follows, which can only happen
                            // when cell 20 is occupied, cell 0 is chosen even if it is occupied.
                            int index = 0;
                            for (int j = 0; j < boardBeans.size(); j++) {
                                if (boardBeans.get(j).getChessDetailBean() != null) {
                                    if (j != 20) {
                                        boolean hasEmpty = false;
                                        for (int k = j + 1; k < boardBeans.size(); k++) {
                                            if (boardBeans.get(k).getChessDetailBean() == null) {
                                                hasEmpty = true;
                                                index = k;
                                                break;
                                            }
                                        }
                                        if (hasEmpty) {
                                            break;
                                        }
                                    } else {
                                        index = 0;
                                    }
                                }
                            }
                            // selectedIndex is where applyChessChoice will put the piece picked in
                            // the choice screen.
                            selectedIndex = index;
                            int i = (int) view.getTag();
                            FetterDetailBean detailBean = chooseFetters.get(i);
                            //打开选择棋子界面
                            Bundle bundle = new Bundle();
                            // The choice screen is filtered to the bond's race or occupation and
                            // returns through request code 110, like a direct cell tap.
                            bundle.putString("race_id", detailBean.getRace_id());
                            bundle.putString("occupation_id", detailBean.getOccupation_id());
                            bundle.putString("filter_name", detailBean.getTypeName());
                            bundle.putString("game_alias", gameAlias);
                            ActivityUtil.startActivityForResult(KingBoardActivity.this, ChessChoiceActivity.class, bundle,
                                    110);
                        }
                    });
                    recommendTagLayout.addView(view);
                }
            } else {
                recommendScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新品质标签展示
     */
    private void refreshRecommendTags() {

        // Builds at most four text tags: up to two from quality config and up to two from label
        // config, which matches the four entries of tagColors indexed by position below.
        tagTexts = new ArrayList<>();
        try {
            if (qualityList != null && qualityList.size() > 0) {
                // Qualities are walked from last to first. Each quality present with count n adds
                // its config entry n - 1, so 3 pieces of a quality add conf[2]. Index errors are
                // caught below.
                for (int i = chartList.size() - 1; i >= 0; i--) {
                    if (chartList.get(i).getNum() > 0) {
                        ChartBean chartBean = chartList.get(i);
                        String quality = chartBean.getQuality();
                        int num = chartBean.getNum();
                        for (int j = qualityList.size() - 1; j >= 0; j--) {
                            if (quality.equals(qualityList.get(j).getName())) {
                                if (tagTexts.size() < 2) {
                                    List<String> nums = qualityList.get(j).getConf();
                                    if (!TextUtils.isEmpty(nums.get(num - 1))) {
                                        tagTexts.add(qualityList.get(j).getConf().get(num - 1));
                                    }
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
        if (labelList != null && labelList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                TagBean tagBean = tagList.get(i);
                String labelName = tagBean.getName();
                int num = tagBean.getNum();
                // Label tags need a count within the config length: a count of 5 with 4 entries is
                // skipped.
                if (num > 0) {
                    for (int j = 0; j < labelList.size(); j++) {
                        if (labelName.equals(labelList.get(j).getName())) {
                            List<String> nums = labelList.get(j).getConf();
                            if (num <= nums.size() && !TextUtils.isEmpty(nums.get(num - 1))) {
                                labels.add(labelList.get(j).getConf().get(num - 1));
                            }
                        }
                    }
                }
            }
        }
        // Fewer than three label tags are all added; otherwise two different ones are picked at
        // random, so the tags can change between refreshes.
        if (labels.size() < 3) {
            //小于3个全部插入
            tagTexts.addAll(labels);
        } else {
            //数量超过3个,取其中2个显示
            try {
                int[] indexs = pickRandomIndexes(0, labels.size(), 2);
                tagTexts.add(labels.get(indexs[0]));
                tagTexts.add(labels.get(indexs[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tagLayout.setAdapter(new TagAdapter<String>(tagTexts) {

            @Override
            public View getView(FlowLayout parent, int position, String name) {
                View view = View.inflate(KingBoardActivity.this, R.layout.zzq_item_tag_view, null);
                TextView tagText = (TextView) view.findViewById(R.id.tv_tag);
                tagText.setText(name);
                GradientDrawable drawable = (GradientDrawable) tagText.getBackground();
                // Colours are taken from tagColors by tag position, with a 0.5 dp border and
                // matching text colour.
                drawable.setStroke(DensityUtil2.dp2px(0.5f, KingBoardActivity.this), getResources().getColor(tagColors[position]));
                tagText.setTextColor(getResources().getColor(tagColors[position]));
                return view;
            }

        });

    }

    /**
     * 展示羁绊详情
     */
    private void showFetterDetail(int index) {

        // The index must be valid in fetterList; callers pass 0 only when the list is not empty,
        // or an adapter position.
        FetterDetailBean detailBean = fetterList.get(index);
        Glide.with(this).load(detailBean.getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                .into(choiceFetterImage);
        choiceFetterText.setText(detailBean.getName());

        // Tiers up to and including activeIndex are highlighted. activeIndex 1 lights rows 0 and
        // 1; -1 lights none. The special-talent bump can light one tier beyond the raw count.
        int beforeIndex = detailBean.getActiveIndex();
        List<FetterDescBean> descBeans = detailBean.getDesc();
        // Rows are rebuilt from scratch each time a bond is shown.
        fetterDetailContainer.removeAllViews();
        if (descBeans != null) {
            View view;
            TextView numText;
            TextView contentText;
            FetterDescBean item;
            for (int i = 0; i < descBeans.size(); i++) {
                view = View.inflate(this, R.layout.zzq_item_fetter_detail, null);
                numText = (TextView) view.findViewById(R.id.tv_num);
                contentText = (TextView) view.findViewById(R.id.tv_fetter_detail);
                numText.setBackgroundResource(R.drawable.zzq_circle_bg);
                item = descBeans.get(i);
                numText.setText(item.getFetters_num());
                contentText.setText(item.getFetters_attribute());
                GradientDrawable drawable = (GradientDrawable) numText.getBackground();
                if (beforeIndex >= i) {
                    //选中
                    drawable.setColor(getResources().getColor(R.color.zzq_color_ebb646));
                    contentText.setTextColor(getResources().getColor(R.color.t_3));
                } else {
                    //未选中
                    drawable.setColor(getResources().getColor(R.color.t_2));
                    contentText.setTextColor(getResources().getColor(R.color.t_1));
                }
                fetterDetailContainer.addView(view);
            }
        }
    }


    /**
     * 选择棋子成功
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from ChessChoiceActivity is handed on; filtering by request code happens
        // there.
        onChessResult(requestCode, resultCode, data);
    }

    /**
     * 选择棋子成功
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onChessResult(int requestCode, int resultCode, Intent data) {

        // Only request code 110 is handled, which both the cell tap and the suggested-bond tag
        // use. A result without data, such as a cancel, is ignored.
        if (110 != requestCode || data == null) {
            return;
        }

        String chessId = data.getStringExtra("chess_id");
        final String param_level = data.getStringExtra("param_level");
        // A piece id and a star level are both required; otherwise the board is left as it is.
        if (TextUtils.isEmpty(chessId) || TextUtils.isEmpty(param_level)) {
            return;
        }

        // If the quality config never loaded, it is fetched again before the piece is placed, so
        // the charts refreshed by applyChessChoice have their config. On a network error the
        // choice is dropped after a toast.
        if (qualityList == null || qualityList.size() == 0) {
            disposables.add(ZzqNetHelper.INSTANCE.getLabel(gameAlias).subscribeOn(
                    Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<LabelBean>>() {
                @Override
                public void accept(Result<LabelBean> listResult) throws Exception {
                    labelList = listResult.getData().getLabel();
                    qualityList = listResult.getData().getQuality();
                    applyChessChoice(data);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable instanceof NetException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                        ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                    }
                }
            }));
        } else {
            applyChessChoice(data);
        }

    }

    /**
     * 选择棋子界面返回
     *
     * @param data
     */
    private void applyChessChoice(Intent data) {

        // The target is the cell in selectedIndex. Picking the same piece at the same star is a
        // no-op, so nothing is fetched and nothing is marked dirty.
        ChessDetailBean detail = boardBeans.get(selectedIndex).getChessDetailBean();
        String oldId = "";
        String oldStarStr = "";
        if (detail != null) {
            oldStarStr = detail.getStar();
            oldId = detail.getId();
        }

        String newId = data.getStringExtra("chess_id");
        String newStarStr = data.getStringExtra("param_level");
        boolean hasSame = false;
        if (oldId.equals(newId) && oldStarStr.equals(newStarStr)) {
            hasSame = true;
        }

        // Fetches full details of the chosen piece before placing it.
        if (!TextUtils.isEmpty(newId) && !TextUtils.isEmpty(newStarStr) && !hasSame) {
            loadingDialog.show();
            disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(gameAlias, "1", newId, "v1")
                    .subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                        @Override
                        public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {

                            // The board is marked unsaved as soon as a response arrives, even when
                            // it turns out empty.
                            hasUnsavedChanges = true;
                            loadingDialog.dismiss();
                            if (listResult.getData() != null && listResult.getData().size() > 0) {
                                List<ChessDetailBean> searchItemList = listResult.getData();
                                ChessDetailBean oldDetail = boardBeans.get(selectedIndex).getChessDetailBean();
                                ChessDetailBean newDetail = searchItemList.get(0);
                                newDetail.setStar(newStarStr);
                                // A piece put into an empty cell is appended to chessList, so it
                                // is the first one trimExcessChess removes. A replacement takes
                                // the old piece's place in the list.
                                if (oldDetail == null) {
                                    chessList.add(newDetail);
                                } else {
                                    // The old piece is found in chessList by id; if several share
                                    // it, the last match is replaced.
                                    int index = -1;
                                    for (int i = 0; i < chessList.size(); i++) {
                                        if (chessList.get(i).getId().equals(oldDetail.getId())) {
                                            index = i;
                                        }
                                    }
                                    if (index > -1) {
                                        chessList.set(index, newDetail);
                                    }
                                }

                                // The cell and chessList hold the same detail object, with the
                                // star set on both the cell and the detail.
                                boardBeans.get(selectedIndex).setChessDetailBean(searchItemList.get(0));
                                boardBeans.get(selectedIndex).setStar(newStarStr);
                                refreshAll();
                            } else {
                                // An empty response gets the same no-network toast as a network
                                // error.
                                ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            if (throwable instanceof NetException || throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                                ToastUtil.show("没有网络，无法更新棋盘数据，请检查网络设置");
                            }
                        }
                    }));
        }
    }

    /**
     * 方案保存回调
     */
    private void onPlanSaved(final PlanBean planBean, final boolean isOverwrite) {

        // Overwrites replace the stored plan; new plans are inserted. This runs whether or not the
        // server sync succeeded.
        if (isOverwrite) {
            planStore.update(planBean);
        } else {
            planStore.insert(planBean);
        }

        // Posts a save event so other screens can react; the dialog closes and the unsaved flag
        // clears.
        EventBus.getDefault().post(new SavePlanEvent(true));
        ToastUtil.show("保存成功");
        saveDialog.dismiss();
        hasUnsavedChanges = false;
        // In plan mode the title, share caption and description are updated in place, and the
        // in-memory plan takes the new name and description.
        if (plan != null) {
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
        } else {

            //打开方案查看，关闭当前
            Bundle extras = new Bundle();
            extras.putSerializable("plan_data", planBean);
            extras.putBoolean("is_recommend", false);
            extras.putString("game_alias", gameAlias);
            // A fresh board that was saved reopens this screen in plan mode with the saved plan,
            // then closes itself, so the back stack holds only the plan view.
            ActivityUtil.startActivity(KingBoardActivity.this, KingBoardActivity.class, extras);
            finish();
        }
    }

    /**
     * 拖动以及点击添加
     *
     * @param index
     */
    private void onBoardClick(final int index) {
        // An occupied cell can always be edited. An empty cell can be filled only below the limit:
        // with a limit of 9 and 9 pieces placed, a tap on an empty cell shows a toast.
        if ((boardBeans.get(index).getChessDetailBean() != null) || chessList.size() < maxChessCount) {
            openChessChoice(index);
        } else {
            ToastUtil.show("最多只能放" + maxChessCount + "个棋子喔");
        }
    }

    /**
     * 操作覆盖方案
     *
     * @param customName
     * @param mDesc
     * @param pieceIds
     */
    private void overwritePlan(final String customName, final String mDesc,
                               final List<String> pieceIds) {
        // Requires plan to be non-null; only confirmOverwrite calls it, and that is only reached
        // when a non-recommended plan exists. The stored ids and creation time are kept.
        PlanBean mPlanBean = new PlanBean();
        mPlanBean.setCustomID(plan.getCustomID());
        mPlanBean.setId(plan.getId());
        mPlanBean.setName(customName);
        mPlanBean.setDesc(mDesc);
        mPlanBean.setGame_alias(gameAlias);
        mPlanBean.setCreate_time(plan.getCreate_time());
        // Edit time is stored in Unix seconds as a string.
        mPlanBean.setEdit_time(System.currentTimeMillis() / 1000 + "");
        // Sync status starts at "0"; syncAndSavePlan sets "1" only when the server reports
        // success.
        mPlanBean.setSync_status("0");
        mPlanBean.setStatus("1");
        // Serialises the current cell positions in the same "row-column-star-id" form that
        // loadChessDetails reads.
        mPlanBean.setPiece_ids(buildPieceIds());

        //天赋
        if (selectedTalents.size() > 0) {
            // Talent ids are joined with commas; with no talents talent_ids is not set at all.
            StringBuilder talentBuilder = new StringBuilder();
            for (int m = 0; m < selectedTalents.size(); m++) {
                talentBuilder.append(selectedTalents.get(m).getId());
                talentBuilder.append(",");
            }
            mPlanBean.setTalent_ids(
                    talentBuilder.toString().length() > 0 ? talentBuilder.substring(0, talentBuilder.toString().length() - 1) : "");
        }

        //推荐棋子
        if (pieceIds != null) {
            // Each suggested piece id is stored both as a comma list and as a list of id plus
            // picture. The picture comes from the first cell holding that id; a piece not on the
            // board gets no picture.
            StringBuilder pieceBuilder = new StringBuilder();
            List<PlanChessBean> planChessBeans = new ArrayList<>();
            for (int m = 0; m < pieceIds.size(); m++) {

                pieceBuilder.append(pieceIds.get(m));
                pieceBuilder.append(",");

                PlanChessBean chessItemModel = new PlanChessBean();
                chessItemModel.setId(pieceIds.get(m));
                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null && boardBeans.get(j).getChessDetailBean().getId().equals(pieceIds.get(m))) {
                        chessItemModel.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                        break;
                    }
                }
                planChessBeans.add(chessItemModel);
            }
            mPlanBean.setPerfer_piece_ids(
                    pieceBuilder.toString().length() > 0 ? pieceBuilder.substring(0, pieceBuilder.toString().length() - 1) : "");

            mPlanBean.setPerfer_piece(planChessBeans);
            mPlanBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(planChessBeans));
        }

        //羁绊
        // 储存选中的羁绊数据
        List<FetterDetailBean> fetters = new ArrayList<>();
        List<FetterBean> storeFetterBeans = new ArrayList<>();

        // Only active bonds are stored; if none is active, every bond is stored instead.
        for (int i = 0; i < fetterList.size(); i++) {
            if (fetterList.get(i).getIsActive() == 1) {
                fetters.add(fetterList.get(i));
            }
        }
        if (fetters.size() == 0) {
            fetters = fetterList;
        }
        if (fetters != null) {
            for (int i = 0; i < fetters.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                // An inactive bond is stored at level "0"; an active one at activeIndex + 1, so
                // index 0 means level 1.
                if (fetters.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel(fetters.get(i).getActiveIndex() + 1 + "");
                }
                fetterBean.setPic(fetters.get(i).getPic());
                // The ratio text is "current/next", for example "3/4".
                fetterBean.setActive_ratio(fetters.get(i).getCurrentNum() + "/" + fetters.get(i).getNextNum());
                storeFetterBeans.add(fetterBean);
            }
            mPlanBean.setFetter(storeFetterBeans);
            mPlanBean.setFetter_data(ThumbnailLoader.getGson().toJson(storeFetterBeans));
        }

        // true means overwrite: the local store will update rather than insert.
        syncAndSavePlan(mPlanBean, true);
    }

    /**
     * 打开添加棋子页面
     *
     * @param index
     */
    private void openChessChoice(int index) {
        // Remembers the target cell for the result. An occupied cell preselects its piece, star
        // and name in the choice screen.
        selectedIndex = index;
        ChessDetailBean chessDetailBean = boardBeans.get(index).getChessDetailBean();
        Bundle bundle = new Bundle();
        if (chessDetailBean != null) {
            bundle.putString("chess_id", chessDetailBean.getId());
            bundle.putString("param_level", boardBeans.get(index).getStar());
            bundle.putString("param_name", chessDetailBean.getNickname());
        }
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivityForResult(KingBoardActivity.this, ChessChoiceActivity.class, bundle, 110);
    }

    /**
     * 保存为新方案
     *
     * @param customName
     * @param mDesc
     * @param pieceIds
     */
    private void savePlanNew(final String customName, final String mDesc,
                             final List<String> pieceIds) {
        // Builds a plan with no id and fresh create and edit times; the rest is serialised the
        // same way as in overwritePlan.
        final PlanBean mPlanBean = new PlanBean();
        mPlanBean.setName(customName);
        mPlanBean.setDesc(mDesc);
        mPlanBean.setGame_alias(gameAlias);
        mPlanBean.setCreate_time((System.currentTimeMillis() / 1000) + "");
        mPlanBean.setEdit_time((System.currentTimeMillis() / 1000) + "");
        mPlanBean.setSync_status("0");
        mPlanBean.setStatus("1");
        mPlanBean.setPiece_ids(buildPieceIds());

        //天赋
        if (selectedTalents.size() > 0) {
            StringBuilder talentBuilder = new StringBuilder();
            for (int m = 0; m < selectedTalents.size(); m++) {
                talentBuilder.append(selectedTalents.get(m).getId());
                talentBuilder.append(",");
            }
            mPlanBean.setTalent_ids(
                    talentBuilder.toString().length() > 0 ? talentBuilder.substring(0, talentBuilder.toString().length() - 1) : "");
        }

        //推荐棋子
        if (pieceIds != null) {
            StringBuilder pieceBuilder = new StringBuilder();
            List<PlanChessBean> planChessBeans = new ArrayList<>();
            for (int m = 0; m < pieceIds.size(); m++) {

                pieceBuilder.append(pieceIds.get(m));
                pieceBuilder.append(",");

                PlanChessBean chessItemModel = new PlanChessBean();
                chessItemModel.setId(pieceIds.get(m));
                for (int j = 0; j < boardBeans.size(); j++) {
                    if (boardBeans.get(j).getChessDetailBean() != null && boardBeans.get(j).getChessDetailBean().getId().equals(pieceIds.get(m))) {
                        chessItemModel.setCartoon_pic(boardBeans.get(j).getChessDetailBean().getCartoon_pic());
                        break;
                    }
                }
                planChessBeans.add(chessItemModel);
            }
            mPlanBean.setPerfer_piece_ids(
                    pieceBuilder.toString().length() > 0 ? pieceBuilder.substring(0, pieceBuilder.toString().length() - 1) : "");

            mPlanBean.setPerfer_piece(planChessBeans);
            mPlanBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(planChessBeans));
        }

        //羁绊
        // 储存选中的羁绊数据
        List<FetterDetailBean> fetters = new ArrayList<>();
        List<FetterBean> storeFetterBeans = new ArrayList<>();

        for (int i = 0; i < fetterList.size(); i++) {
            if (fetterList.get(i).getIsActive() == 1) {
                fetters.add(fetterList.get(i));
            }
        }
        if (fetters.size() == 0) {
            fetters = fetterList;
        }
        if (fetters != null) {
            for (int i = 0; i < fetters.size(); i++) {
                FetterBean fetterBean = new FetterBean();
                if (fetters.get(i).getIsActive() == 0) {
                    fetterBean.setLevel("0");
                } else {
                    fetterBean.setLevel(fetters.get(i).getActiveIndex() + 1 + "");
                }
                fetterBean.setPic(fetters.get(i).getPic());
                fetterBean.setActive_ratio(fetters.get(i).getCurrentNum() + "/" + fetters.get(i).getNextNum());
                storeFetterBeans.add(fetterBean);
            }
            mPlanBean.setFetter(storeFetterBeans);
            mPlanBean.setFetter_data(ThumbnailLoader.getGson().toJson(storeFetterBeans));
        }

        // false means a new plan: the local store will insert.
        syncAndSavePlan(mPlanBean, false);
    }

    /**
     * 判断是覆盖原方案还是另存新方案
     *
     * @param customName
     * @param mDesc
     * @param pieceIds
     */
    private void savePlanOrAsk(final String customName, final String mDesc,
                               final List<String> pieceIds) {
        // Saving needs a network connection even though the plan is also stored locally. Without
        // one, nothing is saved and a toast explains why.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Only the user's own opened plan offers overwrite; a fresh board or a recommended
            // plan always saves as new.
            if (plan != null && !isRecommend) {
                confirmOverwrite(customName, mDesc, pieceIds);
            } else {
                //存储到本地
                savePlanNew(customName, mDesc, pieceIds);
            }
        } else {
            ToastUtil.show("没有网络，保存失败，请检查网络设置");
        }
    }

    /**
     * 同步然后存储方案
     *
     * @param mPlanBean
     * @param isUpdate
     */
    private void syncAndSavePlan(final PlanBean mPlanBean, final boolean isUpdate) {
        // Logged-in users sync first; the local save follows whatever the sync outcome.
        if (AccountManager.getInstance().isLogin()) {
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                // A plan without an id is sent with id "0".
                obj.put("id", TextUtils.isEmpty(mPlanBean.getId()) ? "0" : mPlanBean.getId());
                obj.put("name", mPlanBean.getName());
                obj.put("create_time", mPlanBean.getCreate_time());
                obj.put("desc", mPlanBean.getDesc());
                obj.put("piece_ids", mPlanBean.getPiece_ids());
                obj.put("perfer_piece", mPlanBean.getPerfer_piece_ids());
                obj.put("status", mPlanBean.getStatus());
                obj.put("talent", mPlanBean.getTalent_ids());
                jsonArray.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The plan is sent as a single-element JSON array. If building the object failed
            // above, the error is only printed and the array is sent without it.
            disposables.add(ZzqNetHelper.INSTANCE.syncPlanV2(gameAlias, jsonArray).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<SyncBean>>() {
                @Override
                public void accept(Result<SyncBean> syncBeanResult) throws Exception {

                    // Only a server-confirmed success marks the plan as synced.
                    if (syncBeanResult.getData().isIs_success()) {
                        mPlanBean.setSync_status("1");
                    }

                    onPlanSaved(mPlanBean, isUpdate);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Network errors still save locally, with sync status left at "0".
                    onPlanSaved(mPlanBean, isUpdate);
                }
            }));
        } else {
            // Without login the plan is saved locally only.
            onPlanSaved(mPlanBean, isUpdate);
        }
    }

    /**
     * 显示保存方案窗口
     */
    private void showSaveDialog() {
        //去重处理
        List<ChessDetailBean> detailBeans = new ArrayList<>();
        // Removes repeated piece ids, keeping the first entry, so the dialog lists each piece once
        // as a suggestion candidate.
        for (int i = 0; i < chessList.size(); i++) {
            if (chessList.get(i) == null) {
                continue;
            }
            boolean hasExit = false;
            for (int j = 0; j < detailBeans.size(); j++) {
                if (detailBeans.get(j).getId().equals(chessList.get(i).getId())) {
                    hasExit = true;
                    break;
                }
            }
            if (!hasExit) {
                detailBeans.add(chessList.get(i));
            }
        }

        List<String> preferChessIds = new ArrayList<>();
        //只保留仍在棋盘上的推荐棋子，作为默认选中
        if (perferPieces != null) {
            for (int j = 0; j < perferPieces.size(); j++) {
                boolean hasExit = false;
                for (int i = 0; i < chessList.size(); i++) {
                    if (chessList.get(i).getId().equals(perferPieces.get(j).getId())) {
                        hasExit = true;
                        break;
                    }
                }
                if (hasExit) {
                    preferChessIds.add(perferPieces.get(j).getId());
                }
            }
        }

        // The dialog is prefilled with the open plan's name and description, and left empty for a
        // fresh board.
        String customName = "";
        String customDecs = "";
        if (plan != null) {
            customName = plan.getName();
            customDecs = plan.getDesc();
        }
        // A new dialog is built on each call; onPlanSaved dismisses the latest one.
        saveDialog = new SavePlanDialog(this, detailBeans, preferChessIds, customName, customDecs, gameAlias);
        saveDialog.setOnSaveListener(new SavePlanDialog.OnSaveListener() {
            @Override
            public void onSave(String customName, String mDesc, List<String> pieceIds) {
                savePlanOrAsk(customName, mDesc, pieceIds);
            }
        });

        saveDialog.show();
    }

    /**
     * 建立上阵主要数据
     *
     * @return
     */
    private String buildPieceIds() {
        // Cells are written in row-major order, occupied ones only. Example: cell 9 with star "2"
        // and piece "15" gives "2-3-2-15". An empty board gives "".
        StringBuilder pieceBuilder = new StringBuilder();
        for (int i = 0; i < boardBeans.size(); i++) {
            if (boardBeans.get(i).getChessDetailBean() != null) {
                BoardBean item = boardBeans.get(i);
                ChessDetailBean chessItem = boardBeans.get(i).getChessDetailBean();
                pieceBuilder.append(item.getX());
                pieceBuilder.append("-");
                pieceBuilder.append(item.getY());
                pieceBuilder.append("-");
                pieceBuilder.append(item.getStar());
                pieceBuilder.append("-");
                pieceBuilder.append(chessItem.getId());
                pieceBuilder.append(",");
            }
        }
        String pieceString = "";
        // The trailing comma is stripped so the list splits cleanly when loaded.
        if (pieceBuilder.toString().length() > 0) {
            pieceString = pieceBuilder.substring(0, pieceBuilder.length() - 1);
        }
        return pieceString;
    }

    /**
     * 退出前校验是否需要保存
     */
    private void confirmExit() {
        // The screen closes at once if the board is empty or nothing changed since the last save
        // or load.
        if (chessList == null || chessList.size() == 0 || !hasUnsavedChanges) {
            finish();
        } else {
            // Any earlier exit dialog is dismissed before a new one is created, so only one is
            // shown.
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
            // Choosing save opens the save dialog instead of leaving; the user must exit again
            // afterwards.
            exitDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    showSaveDialog();
                }
            });
            exitDialog.showStyleDialog(this);
        }
    }

    /**
     * 覆盖方案确认
     *
     * @param customName
     * @param mDesc
     * @param pieceIds
     */
    private void confirmOverwrite(final String customName, final String mDesc,
                                  final List<String> pieceIds) {
        // The left button saves a copy as a new plan; the right button overwrites the opened plan.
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
                savePlanNew(customName, mDesc, pieceIds);
            }
        });
        overwriteDialog.setRightClickListener(v -> {
            overwriteDialog.dismiss();
            overwritePlan(customName, mDesc, pieceIds);
        });
        overwriteDialog.showStyleDialog(this);
    }

    /**
     * 截图前的检查权限以及分享
     */
    private void checkStoragePermissionAndShare() {

        // Storage read and write permission is needed to write the screenshot file.
        final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // When permission is missing, an explanation dialog is shown first; the system request is
        // made only if the user agrees.
        if (!PermissionChecker.hasPermissions(this, permissions)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("该操作需要请求本地存储权限");
            dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disposables.add(new RxPermissions(KingBoardActivity.this).request(permissions).subscribe(granted -> {
                        if (granted) {
                            generateShareImage();
                        } else {
                            ToastUtil.show(KingBoardActivity.this, "未授权存储权限");
                        }
                    }));
                }
            });
            dialog.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(KingBoardActivity.this, "权限被禁止，无法完成操作", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        } else {
            // Permission already held: the screenshot is built directly.
            generateShareImage();
        }
    }

    /**
     * 分享截图
     */
    private void generateShareImage() {
        // The spinner cannot be cancelled while the image is built.
        progressDialog.setMessage("生成截图中");
        progressDialog.show();
        // The capture subscribes on the main thread, because it draws live views into a bitmap.
        disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                // The image is the board, a divider line, the content panels and the QR footer,
                // stacked in that order, with the header layout and a watermark added.
                List<View> views = new ArrayList<>();
                views.add(boardLayout);
                views.add(shareEmptyLineLayout);
                views.add(contentLayout);
                views.add(qrCodeLayout);
                Bitmap bitmap = ScreenshotUtils.captureViewListWithWatermark(views, BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small), shareHeadLayout);
                // The bitmap is written to a file; both the path and the bitmap are kept, because
                // targets use one or the other.
                String imagePath = BitmapSaver.saveBitmap(bitmap);

                ShareImagePathBean shareImage = new ShareImagePathBean();
                shareImage.setNormalImagePath(imagePath);
                shareImage.setBitmap(bitmap);

                emitter.onNext(shareImage);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareImagePathBean>() {
                    @Override
                    public void accept(ShareImagePathBean pathBean) throws Exception {
                        // Stored for the share callback, which builds content from it when a
                        // target is picked.
                        shareImage = pathBean;
                        showShareDialog();
                        progressDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        progressDialog.dismiss();
                        ToastUtil.show("生成截图失败");
                    }
                }));
    }

    /**
     * 分享
     */
    private void showShareDialog() {

        // The share sheet is built once and gains one extra save-image entry on top of
        // ShareManager2's own targets.
        if (shareDialog == null) {

            List<PlatformDetailBean> platforms = new ArrayList<>();

            PlatformDetailBean platformDetailBean = new PlatformDetailBean();
            platformDetailBean.setNameCh("保存图片");
            platformDetailBean.setPlatformIcon(R.drawable.zzq_bcjt_ic);
            platforms.add(platformDetailBean);

            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(platforms);
            shareDialog.setShareListener(shareListener);
        }

        shareDialog.checkPermissionAndShow();
    }

    /**
     * Supplies request parameters and share content to ShareManager2, and shows toasts for start,
     * success, cancel and error.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public Map<String, String> getPlatformNameMap() {
            Map<String, String> map = new HashMap<>();
            // Tags the share with this game and the piece_board business; the id and sub-business
            // are sent empty.
            map.put("params[game_alias]", gameAlias);
            map.put("params[business]", "piece_board");
            map.put("params[id]", "");
            map.put("params[sub_business]", "");
            return map;
        }

        @Override
        public void onShareStart(String target) {
            ToastUtil.show(KingBoardActivity.this, "分享中");
        }

        @Override
        public void onLoginSuccess(String target, int type, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(KingBoardActivity.this, "分享成功");
        }

        // Every target shares the image type. It reads shareImage, so generateShareImage must have
        // finished first.
        @Override
        public ShareContent getShareContent(String target) {

            ShareContent shareContent = new ShareContent();
            shareContent.setShareType("share_image");

            // One target name gets the file path, a title built from the game name and plan name,
            // and a link. Every other target gets the bitmap, a site name and link, and the file
            // path.
            if ("微博".equals(target)) {
                shareContent.setImagePath(shareImage.getNormalImagePath());
                String planName;
                // The alias "autochess" selects the first game label; any other alias selects the
                // second.
                String gameName = "autochess".equals(gameAlias) ? "手游" : "端游";
                if (plan == null) {
                    planName = "棋谱";
                } else {
                    planName = plan.getName();
                }
                shareContent.setTitle(getString(R.string.zzq_share_content, gameName, planName));
                shareContent.setUrl("http://www.gamehub.example/index-esportsapp.html");
            } else {
                //分离成图片和网址
                shareContent.setData(shareImage.getBitmap());
                // The two empty branches below leave those targets with the same content as every
                // other non-matching target.
                shareContent.setSite("玩家助手");
                shareContent.setSiteUrl("http://www.gamehub.example/index-esportsapp.html");
                if ("微信".equals(target)) {
                } else if ("朋友圈".equals(target)) {
                }
                shareContent.setImagePath(shareImage.getNormalImagePath());
            }
            return shareContent;
        }

        @Override
        public void onCancel(String target, int type) {
            ToastUtil.show(KingBoardActivity.this, "分享取消");
        }

        @Override
        public void onError(String target, int type, Throwable e) {
            ToastUtil.show(KingBoardActivity.this, "分享失败");
        }
    };

    /**
     * 点击添加天赋，天赋数据未加载时先请求
     */
    private void onAddTalentClicked() {
        // The catalogue is fetched on demand when the startup fetch has not succeeded. On failure
        // only the spinner closes and the dialog does not open.
        if (talentLists == null) {
            loadingDialog.show();
            disposables.add(ZzqNetHelper.INSTANCE.getTalentList(gameAlias).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TalentListBean>>>() {
                @Override
                public void accept(Result<List<TalentListBean>> listResult) throws Exception {
                    loadingDialog.dismiss();
                    // The same one-time plan-talent resolution as in loadTalents runs here, if
                    // this is the first catalogue to arrive.
                    boolean firstLoad = talentLists == null;
                    talentLists = listResult.getData();
                    if (firstLoad) {
                        applyPlanTalents();
                    }
                    // A null talent opens the dialog with no particular talent focused, for
                    // adding.
                    showTalentDialog((TalentBean) null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    loadingDialog.dismiss();
                }
            }));
        } else {
            showTalentDialog((TalentBean) null);
        }
    }

    /**
     * 天赋标签显示点击事件
     *
     * @param talent
     */
    private void showTalentDialog(final TalentBean talent) {
        // The dialog and its listener are created once and reused on later opens.
        if (talentDialog == null) {
            talentDialog = new TalentSelectDialog(KingBoardActivity.this);
            talentDialog.setTalentSelectListener(new TalentSelectDialog.TalentSelectListener() {
                @Override
                public void onTalentsSelected(List<TalentBean> talents) {
                    // The shared list is refilled in place so the adapter, which holds the same
                    // list, sees the new choice. refreshAll then re-trims the board and recomputes
                    // activity and score.
                    selectedTalents.clear();
                    selectedTalents.addAll(talents);
                    refreshAll();
                }
            });
        }
        // The dialog receives the full catalogue, the current selection and the talent to focus
        // on.
        talentDialog.showWithSelection(talentLists, selectedTalents, talent);
        talentDialog.show();
    }

    /**
     * 从[0, maxNum)中随机取count个不重复的下标
     *
     * @param minNum 未使用
     * @param maxNum 下标上限（不含）
     * @param count  生成数量
     * @return
     */
    public int[] pickRandomIndexes(int minNum, int maxNum, int count) {
        // Returns count distinct indices in [0, maxNum). The loop only ends if count <= maxNum;
        // the only caller asks for 2 out of at least 3.
        int[] array = new int[count];
        //以-1填充未选中的位置
        Arrays.fill(array, -1);
        // -1 fills unused slots so that a drawn 0 is not mistaken for an index already taken.
        int index = 0;
        while (index < count) {
            int num = new Random().nextInt(maxNum);
            boolean contain = false;
            // Each draw is checked against all slots; a duplicate is thrown away and drawn again.
            // Example: draws 4, 4, 1 give [4, 1].
            for (int j = 0; j < count; j++) {
                if (num == array[j]) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                array[index++] = num;
            }
        }
        return array;
    }

    /**
     * 固定样式弹窗
     */
    private void showLoadFailDialog() {
        // Built once and reused. Its only button closes the screen, since a plan whose pieces
        // cannot load has nothing to show.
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
     * Delivered on the main thread. A successful delete event clears the cell in selectedIndex,
     * which is the cell last opened in the choice screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteChessSuccess(DeleteChessEvent event) {
        if (event.isSuccess()) {
            removeChessAt(selectedIndex);
        }
    }

    /**
     * 羁绊排序
     */
    private class FetterComparator implements Comparator<FetterDetailBean> {

        @Override
        public int compare(FetterDetailBean o1, FetterDetailBean o2) {

            // Active bonds come first. Next, a larger (current - next) gap comes first: 3/4 (gap
            // -1) sorts before 2/4 (gap -2). Last, a larger nextNum comes first.
            int diffActive = o2.getIsActive() - o1.getIsActive();
            int diffActiveCondition = (o2.getCurrentNum() - o2.getNextNum()) - (o1.getCurrentNum() - o1.getNextNum());
            int diffNextCondition = o2.getNextNum() - o1.getNextNum();

            // Each rule is used only when the ones before it tie.
            if (diffActive == 0) {
                if (diffActiveCondition == 0) {
                    return diffNextCondition;
                } else {
                    return diffActiveCondition;
                }
            } else {
                return diffActive;
            }
        }
    }
}
