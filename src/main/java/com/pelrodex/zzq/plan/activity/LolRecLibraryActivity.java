/*
 * Shows a paged list of recommended chess plans from ZzqNetHelper, with three dropdown filters,
 * pull-to-refresh and pull-up load-more. refreshAll starts three independent requests: one fills
 * oldPieceNames, one fills the filter lists and moves each filter id to its first item, and one
 * loads page 0 of plans with whatever ids are set at that moment. Picking a filter item stores its
 * id, clears the list and reloads from page 0. Tapping a plan compares its pieces with
 * oldPieceNames before it opens the detail screen or a tip dialog. Every subscription goes into
 * one CompositeDisposable, which onDestroy clears.
 */
package com.pelrodex.zzq.plan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ItemBean;
import com.pelrodex.zzq.equipment.view.ChoiceItemPopWindow;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.adapter.LolRecPlanAdapter;
import com.pelrodex.zzq.plan.entity.ChessPlanFilterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LolRecLibraryActivity extends BaseActivity {
    private ImageView backIcon;
    private View titleLine;
    private TextView titleView;
    private TextView levelView;
    private TextView versionView;
    private TextView hotView;
    private LinearLayout filterLayout;
    private ChoiceItemPopWindow popWindow;
    private LoadingDialog loadingDialog;

    /**
     * Sent with every request and put into the detail bundle, so the list and the detail screen
     * work on the same game.
     */
    private String gameAlias = "lolchess";
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LolRecPlanAdapter planAdapter;
    /**
     * Backing list that is handed to the adapter and changed in place by loadPlans and
     * onFilterSelected, so positions from click callbacks index into it directly.
     */
    private List<PlanBean> planList;
    private AnzoUiDialog7Fragment tipDialog;

    private List<ItemBean> hotItems;
    private List<ItemBean> scoreItems;
    private List<ItemBean> versionItems;
    /**
     * Each id stays "0" until loadFilters sets it to the first item's id; loadPlans sends all
     * three as query values, and onFilterSelected compares against them to skip reselecting the
     * current item.
     */
    private String hotId = "0";
    private String scoreId = "0";
    private String versionId = "0";
    private CompositeDisposable disposables;
    /**
     * Index of the last page appended. A refresh requests 0 and resets it; load-more requests page
     * + 1 and increments only on success. Example: after a refresh page is 0, load-more asks for 1
     * and sets page to 1 when it succeeds; if it fails, page stays 0, so the next attempt asks for
     * 1 again.
     */
    private int page = 0;

    /**
     * Stays null until loadOldPieces succeeds; while it is null or empty, checkPlanPieces skips
     * the comparison.
     */
    private List<String> oldPieceNames; // 旧棋子别名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_lol_chess_library);

        // initViews must run before refreshAll, because refreshAll uses statusView and
        // disposables, which initViews creates.
        initData();
        initViews();
        refreshAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests, so their callbacks do not touch views after the
        // screen is destroyed.
        if (disposables != null) {
            disposables.clear();
        }
    }

    private void initData() {
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        disposables = new CompositeDisposable();
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("棋谱库");

        filterLayout = findViewById(R.id.ll_filter);
        FrameLayout hotLayout = findViewById(R.id.fl_hot);
        hotView = findViewById(R.id.tv_hot);
        FrameLayout levelLayout = findViewById(R.id.fl_level);
        levelView = findViewById(R.id.tv_level);
        FrameLayout versionLayout = findViewById(R.id.fl_version);
        versionView = findViewById(R.id.tv_version);

        hotLayout.setOnClickListener(clickListener);
        levelLayout.setOnClickListener(clickListener);
        versionLayout.setOnClickListener(clickListener);

        statusView = findViewById(R.id.statusView);
        // Retry reruns all three loads, not only the plan list.
        statusView.setRetryClickListener(view -> refreshAll());
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only when the user pulls up past the
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPlans(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPlans(false);
            }
        });

        planList = new ArrayList<PlanBean>();
        planAdapter = new LolRecPlanAdapter(R.layout.zzq_item_rec_plan, planList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(planAdapter);
        // Item clicks and the adapter's own plan callback both lead to the same piece check.
        planAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            checkPlanPieces(i);
        });
        planAdapter.setPlanClickListener(new LolRecPlanAdapter.PlanClickListener() {
            @Override
            public void onPlanClick(int position) {
                LolRecLibraryActivity.this.checkPlanPieces(position);
            }
        });
    }

    /**
     * Each comma-separated entry of piece_ids is split on "-", and its fourth field is looked up
     * in oldPieceNames. If no entry matches, the plan opens normally; if every entry matches, it
     * opens with the all-old flag; a mix shows the tip dialog. Example: "a-b-c-x,a-b-c-y" with
     * oldPieceNames ["x"] gives total 1 of 2, so the dialog appears. Any exception, such as one
     * from an entry with fewer than four fields, is caught and printed, and nothing opens.
     */
    private void checkPlanPieces(int i) {
        try {
            if (oldPieceNames == null || oldPieceNames.size() <= 0) {
                openPlanDetail(i, false);
                return;
            }

            loadingDialog.show();
            String[] pieces = planList.get(i).getPiece_ids().split(",");
            int total = 0;
            for (int j = 0; j < pieces.length; j++) {
                String[] piece = pieces[j].split("-");// index 3: piece alias
                if (oldPieceNames.contains(piece[3])) {
                    total++;
                }
            }
            loadingDialog.dismiss();
            if (total == 0) {
                openPlanDetail(i, false);
            } else if (total == pieces.length) {
                openPlanDetail(i, true);
            } else {
                showNoPieceDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keys are what the detail screen receives; is_recommend is always true from this screen,
     * and allOld carries the result of the piece check.
     */
    private void openPlanDetail(int i, boolean allOld) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chess_plan_data", planList.get(i));
        bundle.putBoolean("is_recommend", true);
        bundle.putBoolean("is_all_old_piece", allOld);
        bundle.putString("game_alias", gameAlias);
        RouterUtil.openPlanDetail(this, bundle);
    }

    private void showNoPieceDialog() {
        // The dialog is built once on first use and reused on later calls.
        if (tipDialog == null) {
            tipDialog = new AnzoUiDialog7Fragment();
            tipDialog.setTitleText("提醒");
            tipDialog.setContentMessage("该方案中的棋子组合在游戏中无法实现，故无法查看详情");
            tipDialog.setButtonText("知道了");
            tipDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        tipDialog.showStyleDialog(this);
    }

    /**
     * Shared by the back icon and the three filter tabs; the codes 1, 2 and 3 passed on are the
     * same ones used by highlightFilterTab and onFilterSelected.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.fl_hot) {
            showFilterPopup(1);
        } else if (view.getId() == R.id.fl_level) {
            showFilterPopup(2);
        } else if (view.getId() == R.id.fl_version) {
            showFilterPopup(3);
        }
    };

    /**
     * 显示筛选器激活状态的
     *
     * @param layout 1:热度 2:阵容评级 3:适用版本
     */
    private void highlightFilterTab(int layout) {
        if (1 == layout) {
            hotView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
            hotView.getPaint().setFakeBoldText(true);
        } else if (2 == layout) {
            levelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
            levelView.getPaint().setFakeBoldText(true);
        } else if (3 == layout) {
            versionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
            versionView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 显示筛选器（layout  1:热度 2:阵容评级 3:适用版本）
     *
     * @param layout 1:热度 2:阵容评级 3:适用版本
     */
    private void showFilterPopup(int layout) {
        List<ItemBean> list = new ArrayList<>();
        String id = "";
        int type = 0;// 1:热度 2:阵容评级 3:适用版本

        if (1 == layout) {
            // An empty or null list means filters have not arrived yet or the server sent none, so
            // a toast is shown instead of an empty popup.
            if (hotItems == null || hotItems.size() == 0) {
                ToastUtil.show("暂无排序筛选数据");
                return;
            }
            list = hotItems;
            id = hotId;
            type = 1;
        } else if (2 == layout) {
            if (scoreItems == null || scoreItems.size() == 0) {
                ToastUtil.show("暂无阵容评级筛选数据");
                return;
            }
            list = scoreItems;
            id = scoreId;
            type = 2;
        } else if (3 == layout) {
            if (versionItems == null || versionItems.size() == 0) {
                ToastUtil.show("暂无适用版本筛选数据");
                return;
            }
            list = versionItems;
            id = versionId;
            type = 3;
        }

        // A new popup is built on each open. The type is copied into an effectively final local so
        // that the listener can capture it; itemId is ignored, and the choice is resolved by
        // position in the same list.
        popWindow = new ChoiceItemPopWindow(this);
        int finalType = type;
        popWindow.setOnChoiceListener(new ChoiceItemPopWindow.OnChoiceListener() {
            @Override
            public void onChoice(int position, String itemId) {
                onFilterSelected(position, finalType);
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing resets all three tabs, not just the one that was highlighted, so no
                // tab stays highlighted.
                hotView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                levelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                versionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                hotView.getPaint().setFakeBoldText(false);
                levelView.getPaint().setFakeBoldText(false);
                versionView.getPaint().setFakeBoldText(false);
            }
        });
        popWindow.setData(list, -1, id);
        popWindow.showAsDropDown(filterLayout);
        // Only the tab that opened the popup is marked as active.
        highlightFilterTab(layout);
    }

    /**
     * 筛选器选中
     *
     * @param position 选中的index
     * @param type     1:热度 2:阵容评级 3:适用版本
     */
    private void onFilterSelected(int position, int type) {
        // position indexes the list the popup showed for this type. Picking the item that is
        // already selected returns early without reloading. Example: with hotId "0", picking an
        // item whose id is "2" sets hotId to "2", updates the label, clears the list and reloads
        // page 0.
        if (1 == type) {
            if (hotId.equals(hotItems.get(position).getId())) {
                return;
            }
            hotId = hotItems.get(position).getId();
            hotView.setText(hotItems.get(position).getName());
        } else if (2 == type) {
            if (scoreId.equals(scoreItems.get(position).getId())) {
                return;
            }
            scoreId = scoreItems.get(position).getId();
            levelView.setText(scoreItems.get(position).getName());
        } else if (3 == type) {
            if (versionId.equals(versionItems.get(position).getId())) {
                return;
            }
            versionId = versionItems.get(position).getId();
            versionView.setText(versionItems.get(position).getName());
        }
        // The old results are removed and the loading state is shown before the request, so plans
        // from the previous filter are not visible while the new ones load.
        planList.clear();
        planAdapter.setPlanList(planList);
        planAdapter.setNewData(planList);
        statusView.showLoading();

        loadPlans(true);
    }

    private void refreshAll() {
        // The three requests run at the same time with no ordering between them; the filter
        // response does not trigger a second plan load.
        statusView.showLoading();

        loadOldPieces();
        loadFilters();
        loadPlans(true);
    }

    /**
     * A failure is ignored, and oldPieceNames keeps its previous value, null on the first attempt.
     */
    private void loadOldPieces() {
        disposables.add(ZzqNetHelper.INSTANCE.getOldPicec(gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<String>>>() {
                    @Override
                    public void accept(Result<List<String>> result) throws Exception {
                        oldPieceNames = result.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    // 加载筛选器
    private void loadFilters() {
        // On success, each filter jumps to its first item, which replaces any earlier choice when
        // this runs again on retry; if data is null, nothing changes.
        disposables.add(ZzqNetHelper.INSTANCE.getLolChessPlanFilter(gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessPlanFilterBean>>() {
                    @Override
                    public void accept(Result<ChessPlanFilterBean> result) throws Exception {
                        if (result.getData() != null) {
                            hotItems = result.getData().getHot();
                            scoreItems = result.getData().getScore();
                            versionItems = result.getData().getVersion();
                            if (hotItems != null && hotItems.size() > 0) {
                                hotView.setText(hotItems.get(0).getName());
                                hotId = hotItems.get(0).getId();
                            }
                            if (scoreItems != null && scoreItems.size() > 0) {
                                levelView.setText(scoreItems.get(0).getName());
                                scoreId = scoreItems.get(0).getId();
                            }
                            if (versionItems != null && versionItems.size() > 0) {
                                versionView.setText(versionItems.get(0).getName());
                                versionId = versionItems.get(0).getId();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void loadPlans(boolean refresh) {
        // The fixed "1" and "" arguments are the same on every call; only the filter ids and the
        // page number vary.
        disposables.add(ZzqNetHelper.INSTANCE.getLolChessPlan(gameAlias, "1", "", hotId, scoreId, versionId, refresh ? 0 : page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<PlanBean>>>() {
                    @Override
                    public void accept(Result<List<PlanBean>> result) throws Exception {
                        // Both the refresh and load-more animations are stopped whichever one
                        // started the request.
                        statusView.clearViews();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        List<PlanBean> list = result.getData();
                        // A null payload is treated as an empty page so the rest of the branch
                        // still runs.
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // Refresh replaces the list and resets page to 0; load-more appends and
                        // advances page.
                        if (refresh) {
                            page = 0;
                            planList.clear();
                        } else {
                            page++;
                        }
                        planList.addAll(list);
                        planAdapter.setNewData(planList);

                        // An empty list overall shows the empty view; an empty page after earlier
                        // results turns off further load-more; a page with results keeps load-more
                        // on.
                        if (planList.size() == 0) {
                            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                            statusView.showEmpty();
                        } else if (list.size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The animations stop before the branch so a failed pull never leaves the
                        // spinner running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed load-more with plans already shown keeps the list visible and
                        // shows no error view.
                        if (!refresh && planList.size() > 0) {
                            return;
                        }
                        // Network exceptions get the no-network view; any other error gets the
                        // generic failure view.
                        if (throwable instanceof NetException) {
                            statusView.showNoNet();
                        } else {
                            statusView.showFailed();
                        }
                    }
                }));
    }
}
