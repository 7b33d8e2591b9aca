/*
 * Shows the signed-in or guest user's saved chess plans for one game alias in a swipeable,
 * refreshable list. `onCreate` reads the alias, builds the views, registers for `SavePlanEvent`s
 * and calls `reloadData`, which fetches the old-piece id list and runs `refreshPlans`. Signed in,
 * plans from the local store are first pushed with `syncPlan`, then pages come from the server and
 * each success rewrites this game's rows in `PlanStore` through `serializePlans`. As a guest, the
 * list is read straight from `PlanStore`. Deleting goes swipe menu, then `confirmDelete`, then
 * `deletePlan`. Tapping a row goes through `openPlanWithCheck`, which compares the plan's pieces
 * against `oldPieceIds`.
 */
package com.pelrodex.zzq.plan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.adapter.LolMyPLanAdapter;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;
import com.pelrodex.zzq.plan.entity.SavePlanEvent;
import com.pelrodex.zzq.plan.entity.SyncBean;

import app.ucm.config.ThumbnailLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LolMyLibraryActivity extends BaseActivity {
    /**
     * Local plan storage, created in initViews; it is the only source of the list for guests, and
     * it mirrors the loaded pages for signed-in users.
     */
    private PlanStore planRepository;

    /**
     * Starts as the same list instance the adapter was built with; the guest branch of
     * refreshPlans swaps in the store's list and hands it to the adapter through setNewData.
     */
    private List<PlanBean> plans;
    private LolMyPLanAdapter planAdapter;
    /**
     * Read from the "game_alias" intent extra and stays null if there are no extras; it is the key
     * for every network call and store query here.
     */
    private String gameAlias;
    /**
     * Index of the last server page loaded. A refresh requests page 0 and resets it to 0; a
     * load-more requests pageIndex + 1 and increments it only on success. For example, after a
     * refresh, load-more asks for page 1, and once that succeeds the next one asks for page 2.
     */
    private int pageIndex = 0;

    private View titleLine;
    private ImageView backImage;
    private TextView titleView;
    private TextView funcView;
    private LinearLayout noLoginLayout;
    private TextView loginView;

    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Created in initViews and disposed in onDestroy, so every request added here stops delivering
     * results once the activity is gone.
     */
    private CompositeDisposable compositeDisposable;

    private AnzoUiDialog1Fragment messageDialog;
    private LoadingDialog loadingDialog;
    private AnzoUiDialog7Fragment tipDialog;

    /**
     * Stays null until loadOldPieces succeeds; while it is null or empty, openPlanWithCheck opens
     * plans without any check.
     */
    private List<String> oldPieceIds;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_func) {
        } else if (view.getId() == R.id.tv_login) {
            // Request code 111 must match the check in onActivityResult, which reloads after a
            // successful login.
            RouterUtil.toLogin(LolMyLibraryActivity.this, 111);
        }
    };

    /**
     * Every row gets exactly one item, a delete button on the right side, as wide as the
     * swipe_width_80 dimension and as tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.swipe_width_80);
        SwipeMenuItem deleteItem = new SwipeMenuItem(LolMyLibraryActivity.this);
        deleteItem.setBackground(R.color.b_35);
        deleteItem.setText("删除");
        deleteItem.setTextColorResource(R.color.t_4);
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first so the row slides back before a dialog appears or the row
            // is removed.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();

            // Only a click reported with direction -1 leads to the delete confirmation; the
            // creator only fills the right menu.
            if (direction == -1) {
                confirmDelete(adapterPosition);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_lol_chess_my_library);

        // initViews must run before reloadData, because reloadData uses statusView,
        // compositeDisposable and planRepository, which are created there.
        readGameAlias();
        initViews();
        EventBus.getDefault().register(this);
        reloadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started with code 111 hides the guest
        // banner and reloads, so the signed-in sync path runs.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                hideNoLoginLayout();
                reloadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops pending request callbacks from touching views after destruction;
        // unregistering matches the register call in onCreate.
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refreshPlans updates views; a successful save or edit
     * elsewhere re-syncs and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveOrEditSuccess(SavePlanEvent event) {
        if (event.isSuccess()) {
            refreshPlans();
        }
    }

    private void deletePlan(int position) {
        PlanBean planBean = plans.get(position);

        List<PlanChessBean> perferChess = planBean.getPerfer_piece();

        // Builds a comma-joined id list and cuts off the trailing comma, so ids 3 and 7 give
        // "3,7,", which becomes "3,7". A null or empty list leaves the string empty.
        String perferChessStr = "";
        if (perferChess != null && perferChess.size() != 0) {
            StringBuilder idBuilder = new StringBuilder();

            for (int i = 0; i < perferChess.size(); i++) {
                PlanChessBean bean = perferChess.get(i);
                idBuilder.append(bean.getId());
                idBuilder.append(",");
            }

            perferChessStr = idBuilder.substring(0, idBuilder.length() - 1);
        }

        // Signed in, the deletion is sent as a one-plan sync with status "0". Its result and error
        // are both ignored, and the row is removed below without waiting for the response.
        if (AccountManager.getInstance().isLogin()) {
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("id", planBean.getId());
                object.put("name", planBean.getName());
                object.put("create_time", planBean.getCreate_time());
                object.put("desc", planBean.getDesc());
                object.put("piece_ids", planBean.getPiece_ids());
                object.put("perfer_piece", perferChessStr);
                object.put("status", "0");

                jsonArray.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            compositeDisposable.add(ZzqNetHelper.INSTANCE.syncPlan(gameAlias, jsonArray)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<SyncBean>>() {
                        @Override
                        public void accept(Result<SyncBean> response) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        } else {
            // As a guest, the plan is deleted from the store by its create time.
            planRepository.deleteByCreateTime(planBean.getCreate_time());
        }

        // The position comes from the swipe menu's adapter position, which indexes the same list
        // the adapter shows.
        plans.remove(position);
        planAdapter.setNewData(plans);

        // When the last plan is removed, the empty view replaces the list and the guest banner is
        // hidden.
        if (plans.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();

            noLoginLayout.setVisibility(View.GONE);
        }
    }

    private void confirmDelete(int position) {
        // A dialog that is still showing is closed before a new one replaces the field, so only
        // one confirmation is open at a time.
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        messageDialog = DialogFactory.createDialog1();
        messageDialog.setContentMessage("若方案已被发布到动态，删除该方案后动态中棋谱可能会被同步删除，请确认");
        messageDialog.setLeftButtonMessage("确认删除");
        messageDialog.setRightButtonMessage("取消");
        // Only the left button has a listener here; it is the confirm action, and the position
        // captured when the dialog opened is what gets deleted.
        messageDialog.setLeftClickListener(view -> {
            messageDialog.dismiss();

            deletePlan(position);
        });
        messageDialog.showStyleDialog(this);
    }

    private void readGameAlias() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameAlias = bundle.getString("game_alias");
        }
    }

    // Replaces the locally stored plans of this game with the loaded ones, off the main thread.
    private void serializePlans() {
        // Copies the list so main-thread changes to plans during the background work do not
        // disturb the iteration; the PlanBean objects themselves are shared and are mutated below.
        List<PlanBean> snapshot = new ArrayList<>(plans);
        compositeDisposable.add(Observable.create(emitter -> {
            Map<String, Object> whereMap = new HashMap<>();
            whereMap.put("game_alias", gameAlias);
            // Every stored row for this alias is deleted and then the snapshot is inserted. After
            // a refresh the store holds page 0 only; after one load-more it holds pages 0 and 1.
            planRepository.delete(whereMap);

            try {
                for (int i = 0; i < snapshot.size(); i++) {
                    PlanBean planBean = snapshot.get(i);
                    planBean.setGame_alias(gameAlias);

                    StringBuilder builder = new StringBuilder();

                    List<PlanChessBean> perferBeans = planBean.getPerfer_piece();
                    List<FetterBean> fetterBeans = planBean.getFetter();

                    // Preferred pieces are stored twice, as a comma-joined id string and as Gson
                    // JSON. A plan without preferred pieces keeps whatever those fields already
                    // held.
                    if (perferBeans != null && perferBeans.size() > 0) {
                        for (int j = 0; j < perferBeans.size(); j++) {
                            builder.append(perferBeans.get(j).getId());
                            builder.append(",");
                        }

                        // For ids 4 and 9 the builder holds "4,9,", and the stored value becomes
                        // "4,9".
                        planBean.setPerfer_piece_ids(builder.toString().length() > 0 ? builder.substring(0, builder.toString().length() - 1) : "");
                        planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(perferBeans));
                    }

                    if (fetterBeans != null && fetterBeans.size() > 0) {
                        planBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetterBeans));
                    }

                    // Written for every plan, including when getPiece_ids_detail returns null,
                    // whatever Gson produces for that.
                    planBean.setPiece_ids_detail_data(ThumbnailLoader.getGson().toJson(planBean.getPiece_ids_detail()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            planRepository.insert(snapshot);
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    private void loadPlans(boolean isRefresh) {
        // The page argument is 0 on refresh, otherwise one past pageIndex.
        compositeDisposable.add(ZzqNetHelper.INSTANCE.getLolChessPlan(gameAlias, "0", "", "0",
                "0", "0", isRefresh ? 0 : (pageIndex + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<PlanBean>>>() {
                    @Override
                    public void accept(Result<List<PlanBean>> result) throws Exception {
                        // Both indicators are stopped whichever one started the request, since
                        // refresh and load-more share this callback.
                        statusView.clearViews();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        List<PlanBean> time = result.getData();
                        // Null data is treated as an empty page, so the empty-view and
                        // no-more-data logic below still applies.
                        if (time == null) {
                            time = new ArrayList<>();
                        }

                        if (isRefresh) {
                            pageIndex = 0;
                            plans.clear();
                        } else {
                            pageIndex++;
                        }

                        plans.addAll(time);
                        planAdapter.setNewData(plans);

                        // An empty list shows the empty view. An empty page on a non-empty list
                        // turns off load-more. For example, 20 plans plus an empty page 2 sets
                        // no-more-data, while any non-empty page turns load-more back on.
                        if (plans.size() == 0) {
                            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                            statusView.showEmptyView();
                        } else if (time.size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }

                        // The guest banner appears only when there is something to show and nobody
                        // is logged in.
                        if (plans.size() > 0 && !AccountManager.getInstance().isLogin()) {
                            noLoginLayout.setVisibility(View.VISIBLE);
                        }

                        // Every successful page, refresh or load-more, rewrites this game's local
                        // rows with the whole current list.
                        serializePlans();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        // A NetException shows the no-network view; any other error shows the
                        // generic failure view.
                        if (throwable instanceof NetException) {
                            statusView.showNoNetView();
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    private void loadOldPieces() {
        compositeDisposable.add(ZzqNetHelper.INSTANCE.getOldPicec("lolchess")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<String>>>() {
                    @Override
                    public void accept(Result<List<String>> response) throws Exception {
                        // Replaces the list wholesale; a failed request leaves the previous value,
                        // which may be null.
                        oldPieceIds = response.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void uploadLocalPlans(List<PlanBean> plans) {
        JSONArray localJsonArray = new JSONArray();
        for (int i = 0; i < plans.size(); i++) {
            try {
                PlanBean bean = plans.get(i);

                JSONObject planObj = new JSONObject();
                // An empty id is sent as "0". preferred pieces come from the stored comma-joined
                // ids that serializePlans wrote, and every plan is sent with status "1" and its
                // score.
                planObj.put("id", TextUtils.isEmpty(bean.getId()) ? "0" : bean.getId());
                planObj.put("name", bean.getName());
                planObj.put("create_time", bean.getCreate_time());
                planObj.put("desc", bean.getDesc());
                planObj.put("piece_ids", bean.getPiece_ids());
                planObj.put("perfer_piece", bean.getPerfer_piece_ids());
                planObj.put("status", "1");
                planObj.put("score", bean.getScore());

                localJsonArray.put(planObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whether the upload succeeds or fails, page 0 is reloaded from the server, so the list
        // never waits on a failed sync.
        compositeDisposable.add(ZzqNetHelper.INSTANCE.syncPlan(gameAlias, localJsonArray)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<SyncBean>>() {
                    @Override
                    public void accept(Result<SyncBean> response) throws Exception {
                        loadPlans(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadPlans(true);
                    }
                }));
    }

    private void refreshPlans() {
        if (AccountManager.getInstance().isLogin()) {
            // Signed in, store plans are uploaded first if there are any, and the upload's
            // callbacks then reload page 0; with none, page 0 loads directly.
            List<PlanBean> planBeans = planRepository.queryLocalPlans(gameAlias);

            if (planBeans.size() == 0) {
                loadPlans(true);
            } else {
                uploadLocalPlans(planBeans);
            }
        } else {
            // As a guest the field is replaced by the store's list, so later deletes and taps
            // index into this list rather than the one from initViews.
            plans = planRepository.queryPlans(gameAlias);

            refreshLayout.finishRefresh();
            if (plans.size() == 0) {
                statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                statusView.showEmptyView();
            } else {
                statusView.clearViews();
                planAdapter.setNewData(plans);

                if (!AccountManager.getInstance().isLogin()) {
                    noLoginLayout.setVisibility(View.VISIBLE);
                }
            }

            // Guest data has no server pages, so load-more is turned off after every guest
            // refresh.
            refreshLayout.setNoMoreData(true);
        }
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        planRepository = new PlanStore(this);

        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.VISIBLE);
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的棋谱");
        funcView = findViewById(R.id.tv_func);
        // The function button is hidden, but its text and listener are still set.
        funcView.setVisibility(View.GONE);
        funcView.setOnClickListener(clickListener);
        funcView.setText("编辑");

        noLoginLayout = findViewById(R.id.ll_no_login);
        loginView = findViewById(R.id.tv_login);
        loginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        loginView.getPaint().setAntiAlias(true);//抗锯齿
        loginView.setOnClickListener(clickListener);

        noLoginLayout.setVisibility(View.GONE);

        statusView = findViewById(R.id.statusView);
        // Retry reruns the whole initial load: the old-piece fetch plus refreshPlans.
        statusView.setRetryClickListener(view -> {
            reloadData();
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only when the user pulls up at the
        // bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                refreshPlans();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                loadPlans(false);
            }
        });

        plans = new ArrayList<>();
        // The adapter is built with the plans list instance created just above.
        planAdapter = new LolMyPLanAdapter(R.layout.zzq_item_my_plan, plans, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setAdapter(planAdapter);
        // A row tap opens the plan only after the old-piece check.
        planAdapter.setOnItemClickListener(new LolMyPLanAdapter.ThumbnailLoader() {
            @Override
            public void onItemClick(int position) {
                openPlanWithCheck(position);
            }
        });
    }

    /**
     * Only when old-piece ids are known, each entry of the plan's comma-separated piece_ids is
     * split on "-", and part 3 is looked up in oldPieceIds. For "a-b-c-12" the looked-up id is
     * "12". With no old pieces the plan opens normally; with every piece old it opens flagged as
     * all-old; with a mix the tip dialog appears instead. An entry with fewer than four parts, or
     * a null piece_ids, throws; the catch closes the loading dialog and nothing opens.
     */
    private void openPlanWithCheck(int position) {
        try {
            boolean isAllOldChess = false;
            if (oldPieceIds != null && oldPieceIds.size() > 0) {
                loadingDialog.show();
                PlanBean planBean = plans.get(position);

                String[] pieces = planBean.getPiece_ids().split(",");

                // count the pieces of this plan that are old pieces
                int oldPieceCount = 0;
                for (int i = 0; i < pieces.length; i++) {
                    String[] strArray = pieces[i].split("-");

                    if (!oldPieceIds.contains(strArray[3])) {
                        continue;
                    }

                    oldPieceCount++;
                }

                loadingDialog.dismiss();

                if (oldPieceCount == 0) {
                    openPlanDetail(position, isAllOldChess);
                } else if (oldPieceCount == pieces.length) {
                    openPlanDetail(position, !isAllOldChess);
                } else {
                    showTipDialog();
                }
            } else {
                openPlanDetail(position, isAllOldChess);
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * The plan, its all-old flag and the alias go to the detail screen, always marked as not a
     * recommendation.
     */
    private void openPlanDetail(int position, boolean isAllOldPiece) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chess_plan_data", plans.get(position));
        bundle.putBoolean("is_recommend", false);
        bundle.putBoolean("is_all_old_piece", isAllOldPiece);
        bundle.putString("game_alias", gameAlias);
        RouterUtil.openPlanDetail(this, bundle);
    }
    
    private void showTipDialog() {
        // The tip dialog is built once and then shown again on later taps.
        if (tipDialog == null) {
            tipDialog = new AnzoUiDialog7Fragment();
            tipDialog.setTitleText("提醒");
            tipDialog.setContentMessage("该方案中的棋子组合在游戏中无法实现，故无法查看详情，您可以删除该方案");
            tipDialog.setButtonText("知道了");
            tipDialog.setButtonClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                }
            });
        }
        
        tipDialog.showStyleDialog(this);
    }

    /**
     * Public so it can be called from outside; onActivityResult uses it after login.
     */
    public void hideNoLoginLayout() {
        noLoginLayout.setVisibility(View.GONE);
    }

    public void reloadData() {
        // The old-piece fetch and the plan refresh run in parallel. A tap that comes before
        // oldPieceIds arrives opens the plan unchecked.
        statusView.showLoadingAnimated();

        loadOldPieces();
        refreshPlans();
    }
}
