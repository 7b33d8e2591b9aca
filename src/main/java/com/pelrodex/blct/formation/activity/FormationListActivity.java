/*
 * Shows a paged, filterable list of formations that can switch between big and small pictures.
 * Startup runs as a fixed chain: reload fetches the filter groups, then loadBindStatus runs, and
 * the bind status starts the first loadFormations page, so the filter selections exist before any
 * list request reads them. pageIndex, dataList and the adapter are shared by refresh, load-more,
 * the filter dialog and the delete event, all handled on the main thread. Title buttons send a
 * logged-out user to login first, and onActivityResult resumes the chosen action after login.
 */
package com.pelrodex.blct.formation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.adapter.FormationListCommonAdapter;
import com.pelrodex.blct.formation.adapter.FormationListDecoration;
import com.pelrodex.blct.formation.entity.DeleteFormationEvent;
import com.pelrodex.blct.formation.entity.FormationFilterBean;
import com.pelrodex.blct.formation.view.FormationListFilterBotttomFragment;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import lib.core.common.util.DimenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormationListActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvFunc;
    private View titleLine;
    private LoadStatusView statusView;
    private RelativeLayout layoutPicModel;
    private RelativeLayout layoutFilter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView ivPicModel;
    private TextView tvPicModel;
    private TextView tvFilter;
    private CompositeDisposable disposables;
    private List<FormationItemEntity> dataList;
    private FormationListCommonAdapter adapter;
    /**
     * Next page to request; 1 means the next response replaces the whole list. It advances only
     * after a page with data arrives.
     */
    private int pageIndex = 1;
    /**
     * Row last opened for detail, -1 until a row is tapped; deleteFormation uses it to find the
     * row to remove.
     */
    private int clickedPosition = -1;
    /**
     * Sent as "1" or "0" with each list request. It is turned on only when the account is bound
     * and the remote switch allows it, and turned off when the user confirms their own filter.
     */
    private boolean autoFilterActive = false;
    private boolean isBound = false;
    private boolean isPicMode = true;
    private FormationListDecoration decoration;
    /**
     * Maps a group's index in filterGroups to the chosen option's index inside that group;
     * resetFilters puts 0 for every group.
     */
    private Map<Integer, Integer> filterSelections = new HashMap<>();
    /**
     * Set by the filter dialog actions so the next loadFormations shows the animated loading state
     * once, then cleared.
     */
    private boolean needRefresh = false;
    /**
     * Whether the auto-filter tip was already shown. It is read from and saved to GameDataStore,
     * so the tip appears once across launches.
     */
    private Boolean autoFilterShown;
    private boolean autoFilterConfig;
    /**
     * Sort-order group at index 0 followed by the server's filter groups; null until
     * loadFilterData succeeds, which showFilterDialog checks.
     */
    private List<FormationFilterBean.ItemBean> filterGroups;
    private List<FormationFilterBean.ItemBean> filterItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_formation_list);
        Analytics.trackPage(this, getString(R.string.blct_coc_formation_library));
        // Registered here and unregistered in onDestroy, so deleteFormation receives events for as
        // long as the activity lives.
        EventBus.getDefault().register(this);
        initViews();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests so their callbacks no longer touch views after
        // destroy.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    protected void initViews() {
        disposables = new CompositeDisposable();
        autoFilterShown = GameDataStore.getBoolean("first_auto_filter_formation", false);
        // Remote switch that, together with a bound account, enables the auto filter in
        // loadBindStatus.
        autoFilterConfig = UcmConfigManager.getInstance().isEnabled("g_coc_filter_default_auto");
        ((RelativeLayout) findViewById(R.id.rl_title_view)).setBackgroundColor(getResources().getColor(R.color.b_3));
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(clickListener);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("阵型广场");
        tvFunc = findViewById(R.id.tv_func);
        tvFunc.setVisibility(View.VISIBLE);
        tvFunc.setText("方案");
        tvFunc.setOnClickListener(clickListener);
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);

        findViewById(R.id.tv_publish).setOnClickListener(clickListener);
        ivPicModel = findViewById(R.id.ivPicModel);
        ImageView ivFilter = findViewById(R.id.ivFilter);
        tvPicModel = findViewById(R.id.tvPicModel);
        tvFilter = findViewById(R.id.tvFilter);
        layoutPicModel = findViewById(R.id.layoutPicModel);
        layoutPicModel.setOnClickListener(clickListener);
        layoutFilter = findViewById(R.id.layoutFilter);
        layoutFilter.setOnClickListener(clickListener);
        statusView = findViewById(R.id.statusView);
        statusView.setColorRes(getResources().getColor(R.color.b_3));
        // Retry restarts the whole chain from the filter data, not just the list.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh restarts at page 1; load-more asks for the current pageIndex.
                loadFormations(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadFormations(false);
            }
        });

        dataList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        statusView.showLoading();
        // Created once and attached only while small-picture mode is on.
        decoration = new FormationListDecoration(DimenUtil.getDimenPx(R.dimen.dp_10));
        adapter = new FormationListCommonAdapter(dataList);
        // Starts in one column to match isPicMode being true.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered so a later delete event can remove this row.
                clickedPosition = position;
                FormationDetailActivity.start(FormationListActivity.this, FormationListActivity.this.adapter.getItem(position).getId());
            }
        });
    }

    /**
     * Field initializers run at construction, before onCreate calls initViews, so this listener is
     * already set when the views receive it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.tv_func) {
                if (AccountManager.getInstance().isLogin()) {
                    startActivity(FormationPlanTabActivity.createIntent(FormationListActivity.this));
                } else {
                    // Request code 1 lets onActivityResult reopen the plan page once login
                    // succeeds.
                    RouterUtil.toLogin(FormationListActivity.this, 1);
                }
            } else if (v.getId() == R.id.tv_publish) {
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.toLogin(FormationListActivity.this, 1001);
                } else {
                    ActivityUtil.startActivity(FormationListActivity.this, SendFormationActivity.class);
                }
            } else if (v.getId() == R.id.layoutPicModel) {
                togglePicMode();
            } else if (v.getId() == R.id.layoutFilter) {
                showFilterDialog();
            }
        }
    };

    /**
     * Returns the chosen option's value as a string: with selection 0 in group 1, it gives the
     * first option of the first server filter group. It needs filterGroups and a selection entry
     * for position, which loadFilterData and resetFilters supply.
     */
    private String getFilterValue(int position) {
        return filterGroups.get(position).getValue().get(filterSelections.get(position)).getValue() + "";
    }

    private void loadFormations(final boolean refresh) {
        // A refresh always asks for page 1, so the response below replaces the list instead of
        // appending.
        if (refresh) {
            pageIndex = 1;
        }
        if (needRefresh) {
            statusView.showLoadingAnimated();
            needRefresh = false;
        }
        // Sends the sort value and three filter values in group order 0 to 3, the page number and
        // the auto-filter flag.
        disposables.add(
                BlctNetHelper.INSTANCE.getFormationList("v2",
                        getFilterValue(0),
                        getFilterValue(1),
                        getFilterValue(2),
                        getFilterValue(3) + "",
                        pageIndex, autoFilterActive ? "1" : "0")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FormationItemEntity>>>() {
                    @Override
                    public void accept(Result<List<FormationItemEntity>> result) throws Exception {
                        if (result != null && result.getData() != null) {
                            // pageIndex is read when the response arrives; a refresh has already
                            // set it to 1.
                            if (pageIndex == 1) {
                                dataList.clear();
                                dataList.addAll(result.getData());
                                // An empty first page shows the empty view and returns before
                                // pageIndex++, so the next request asks for page 1 again.
                                if (dataList.isEmpty()) {
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefresh(true);
                                    statusView.showEmptyView();
                                    return;
                                } else {
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefresh(true);
                                    // Re-enables load-more in case an earlier list reached its
                                    // end.
                                    refreshLayout.setNoMoreData(false);
                                }
                            } else {
                                dataList.addAll(result.getData());
                                // Holds the count of rows in this page; the insert starts at the
                                // old end. With 20 rows shown and 10 received, rows 20 to 29 are
                                // inserted.
                                int oldSize = result.getData().size();
                                adapter.notifyItemRangeInserted(dataList.size() - oldSize, oldSize);
                                // A page shorter than list_size marks the end: with list_size 20
                                // and 12 rows received, load-more is turned off.
                                if (oldSize < result.getList_size()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                            }

                            // Advances only after a page with data, so a failed page is requested
                            // again.
                            pageIndex++;
                            statusView.clearViews();
                            // The tip appears only after a refresh that used the auto filter.
                            if (autoFilterActive && refresh) {
                                showAutoFilterTip();
                            }
                        } else {
                            // A null result on the first page shows the failure view; on later
                            // pages the rows already shown stay and a toast is shown.
                            if (pageIndex == 1) {
                                refreshLayout.finishRefresh(false);
                                statusView.showFailedDefault();
                            } else {
                                ToastUtil.show("加载失败，请重新加载");
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors follow the same split as null results, and a NetException shows
                        // the no-network view instead of the generic failure.
                        if (pageIndex == 1) {
                            refreshLayout.finishRefresh(false);
                            if (throwable instanceof NetException) {
                                statusView.showNoNetView();
                            } else {
                                statusView.showFailedDefault();
                            }
                        } else {
                            ToastUtil.show(throwable instanceof NetException ? "网络不给力，请检查网络设置" : "加载失败，请重新加载");
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                }));
    }

    private void loadBindStatus() {
        disposables.add(BlctNetHelper.INSTANCE.getBindStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BindStatusBean>>() {
                    @Override
                    public void accept(Result<BindStatusBean> result) throws Exception {
                        isBound = result.getData().isBound();
                        // The auto filter needs both a bound account and the remote switch.
                        autoFilterActive = isBound && autoFilterConfig;
                        loadFormations(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed bind-status call still loads the list, leaving autoFilterActive
                        // as it was, which is false at startup.
                        loadFormations(true);
                    }
                }));
    }

    private void loadFilterData() {
        disposables.add(BlctNetHelper.INSTANCE.getFormationFilterData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<FormationFilterBean>>() {
                    @Override
                    public void accept(Result<FormationFilterBean> result) throws Exception {
                        if (result != null && result.getData() != null) {
                            filterItems = result.getData().getFilter();
                            filterGroups = new ArrayList<>();
                            // The order group is put first so that index 0 is the sort value that
                            // getFilterValue(0) sends.
                            filterGroups.add(result.getData().getOrder());
                            filterGroups.addAll(filterItems);
                            // Selections are filled before loadBindStatus, because the list
                            // request it triggers reads them.
                            resetFilters();
                            loadBindStatus();
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both ConnectException and NetException count as no network here.
                        if (throwable instanceof ConnectException || throwable instanceof NetException) {
                            statusView.showNoNetView();
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    private void reload() {
        statusView.showLoadingAnimated();
        loadFilterData();
    }

    /**
     * Delivered on the main thread. Only a delete of the formation last opened from this list
     * removes its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFormation(DeleteFormationEvent event) {
        if (event.isIs_success()) {
            // The row is removed only when its id matches the event's id; a null item at
            // clickedPosition is skipped.
            if (adapter.getItem(clickedPosition) != null && TextUtils.equals(adapter.getItem(clickedPosition).getId(), event.getId())) {
                dataList.remove(clickedPosition);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    statusView.showEmptyView();
                }
            }
        }
    }


    /**
     * Selects option 0 in every group and puts back the default label "好评".
     */
    private void resetFilters() {
        filterSelections.clear();
        tvFilter.setText("好评");
        for (int i = 0; i < filterGroups.size(); i++) {
            filterSelections.put(i, 0);
        }
    }

    /**
     * Joins the names of the selected options with a full-width comma, skipping any name that
     * contains "全部", then drops the trailing comma. Selections named "最新" and "全部等级" give "最新"; if
     * every name contains "全部", the text is empty.
     */
    private void updateFilterText() {
        StringBuilder builder = new StringBuilder();
        Set<Integer> keys = filterSelections.keySet();
        for (Integer key : keys) {
            Integer index = filterSelections.get(key);
            String value = filterGroups.get(key).getValue().get(index).getName();
            if (!value.contains("全部")) {
                builder.append(value).append("，");
            }
        }

        if (builder.length() > 0) {
            tvFilter.setText(builder.substring(0, builder.length() - 1));
        } else {
            tvFilter.setText("");
        }
    }

    private void showFilterDialog() {
        // Guards against taps made before loadFilterData has succeeded.
        if (filterGroups == null) {
            ToastUtil.show("暂未获取到筛选数据");
            return;
        }
        FormationListFilterBotttomFragment filterDialog = new FormationListFilterBotttomFragment(new FormationListFilterBotttomFragment.OnFilterActionListener() {
            @Override
            public void onConfirmClick(View view) {
                updateFilterText();
                needRefresh = true;
                // A confirmed manual filter replaces the auto filter; reset keeps the current
                // flag.
                autoFilterActive = false;
                loadFormations(true);
            }

            @Override
            public void onResetClick(View view) {
                resetFilters();
                needRefresh = true;
                loadFormations(true);
            }
        });
        filterDialog.show(getSupportFragmentManager(), "FormationListFilterBotttomFragment");
    }


    private AnzoUiDialog3Fragment filterDialog;

    private void showAutoFilterTip() {
        if (!autoFilterShown) {
            // The tip dialog is built once and reused on later calls.
            if (filterDialog == null) {
                filterDialog = DialogFactory.createDialog3();
                filterDialog.setContentMessage("根据你当前绑定的个人信息，我们为你匹配了对应等级的阵型");
                filterDialog.setButtonText("知道了");
                filterDialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });
            }

            filterDialog.showStyleDialog(this);

            autoFilterShown = true;
            // Stored both in memory and in GameDataStore, so the tip is not shown again in this
            // activity or in later launches.
            GameDataStore.putBoolean("first_auto_filter_formation", true);
        }
    }

    /**
     * Switches between one-column big pictures and two-column small pictures. The decoration is
     * added only when entering small mode and removed when leaving it, so it never stacks;
     * initMultiType changes the item type, then a full notify rebinds every row.
     */
    private void togglePicMode() {
        isPicMode = !isPicMode;
        if (isPicMode) {
            ivPicModel.setImageResource(R.drawable.clan_big_picture_ic);
            tvPicModel.setText("大图模式");
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            recyclerView.removeItemDecoration(decoration);
            adapter.initMultiType(FormationListCommonAdapter.TYPE_BIG);
        } else {
            ivPicModel.setImageResource(R.drawable.clan_small_picture_ic);
            tvPicModel.setText("小图模式");
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(decoration);
            adapter.initMultiType(FormationListCommonAdapter.TYPE_SMALL);
        }
        adapter.notifyDataSetChanged();
    }


    // Request code 1 returns from login for the plan page, 1001 for publishing.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            if (AccountManager.getInstance().isLogin()) {
                // performClick runs clickListener again, and since the user is now logged in it
                // opens the plan page.
                tvFunc.performClick();
            }
        } else if (requestCode == 1001) {
            if (AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivity(FormationListActivity.this, SendFormationActivity.class);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FormationFilterBean.ItemBean> getFilterGroups() {
        return filterGroups;
    }

    /**
     * Returns the live map, so changes made through it change what loadFormations sends.
     */
    public Map<Integer, Integer> getFilterSelections() {
        return filterSelections;
    }
}
