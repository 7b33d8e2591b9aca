/*
 * Shows a filterable grid of chess pieces and leaves the item adapter to subclasses through
 * createAdapter. Three tabs (quality, race, role) share one FilterPopupWindow. The popup and this
 * fragment read the current filter type and each tab's selected index from the shared
 * ChessListController presenter. Picking a popup item stores the index in the presenter, updates
 * that tab's label and calls applyFilters. The presenter's callback then pushes its filtered list
 * into the adapter. onCreate must run before onViewCreated: it builds the listeners, reads
 * game_alias and creates the popup, and onViewCreated uses all three.
 */
package com.pelrodex.zzq.chess.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.BaseChessListAdapter;
import com.pelrodex.zzq.chess.control.ChessListCallback;
import com.pelrodex.zzq.chess.control.ChessListController;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.view.FilterPopupWindow;

import java.util.List;

import popup.widget.listener.PopupDismissListener;

/**
 * 棋子列表界面的基类
 */
public abstract class BaseChessListFragment extends BaseFragment<ChessListController> {
    private LoadStatusView loadStatusView;
    private View topFilterLayout;
    private TextView qualityLabel;
    private TextView raceLabel;
    private TextView roleLabel;
    private RecyclerView chessListView;
    private FilterPopupWindow filterPopup;
    private BaseChessListAdapter chessListAdapter;

    /**
     * Turns presenter results into UI state: a loaded list goes through onDataLoaded, and a load
     * error shows the failed view with its retry button.
     */
    private ChessListCallback presenterCallback;
    /**
     * One handler for all three tab layouts; it picks the filter type (10001 quality, 10002 race,
     * 10003 role) from the clicked view's id.
     */
    private View.OnClickListener tabClickListener;
    /**
     * Given to the popup for its item rows; the filter type it applies comes from
     * presenter.getSortType(), not from the clicked view.
     */
    private View.OnClickListener filterItemClickListener;
    /**
     * Runs on every popup dismissal, whether from an item pick, a repeat tab tap or onDestroy.
     */
    private PopupDismissListener filterDismissListener;

    /**
     * 弹出筛选弹窗
     *
     * @param type 筛选类型
     */
    private void showFilterPopup(final int type) {
        // 如果筛选弹窗正在显示...
        if (filterPopup.isShowing()) {
            // 如果重复点击了同一个按钮...
            if (type == presenter.getSortType()) {
                // 收起筛选弹窗
                filterPopup.dismiss();
            } else {
                // 设置当前要显示的筛选类型
                presenter.setSortType(type);
                // 刷新筛选弹窗
                filterPopup.refresh();
            }
            // While the popup is open, a tab tap never reopens it. Tapping the open tab closes it.
            // Tapping another tab swaps the content in place: with quality (10001) open, tapping
            // race sets the type to 10002 and refreshes without dismissing.
            return;
        }

        // 如果筛选列表为空...
        List<ChessFilterInfo> filterList = presenter.getFilterList(type);
        // Before the filter lists arrive from refreshFilters, the popup is not opened and only a
        // toast appears.
        if (filterList == null || filterList.isEmpty()) {
            ToastUtil.show(context, "暂无筛选项，请稍后重试");
            return;
        }

        // 如果要点击的是同一个按钮...
        if (type == presenter.getSortType()) {
            // The sort type survives dismissal, so reopening the same tab shows the popup as it
            // was without a refresh.
            filterPopup.showAsDropDown(topFilterLayout); // 显示出来
        } else {
            // 设置当前要显示的筛选类型
            presenter.setSortType(type);
            // 刷新筛选弹窗
            filterPopup.refresh();
            // 显示出来
            filterPopup.showAsDropDown(topFilterLayout);
        }
    }

    /**
     * 更新筛选按钮上显示的文字
     *
     * @param type 筛选类型
     */
    private void updateFilterLabel(int type) {
        // Index 0 is treated as the "all" option and gets fixed text. Any other index reads its
        // name from the presenter list at that same position. A type outside 10001–10003 leaves
        // every label unchanged.
        switch (type) {
            case 10001: {
                int index = presenter.getQualityIndex();
                if (index == 0) { // 全部品质
                    qualityLabel.setText("全部品质");
                } else {
                    ChessFilterInfo filterInfo = presenter.getQualityList().get(index);
                    qualityLabel.setText(filterInfo.getName());
                }
                break;
            }
            case 10002: {
                int index = presenter.getRaceIndex();
                if (index == 0) { // 全部阵营或全部种族
                    // The "yxzj" alias uses camp wording and every other alias uses race wording;
                    // onViewCreated sets the initial text with the same check.
                    if (!TextUtils.isEmpty(presenter.getGameAlias()) && presenter.getGameAlias().equals("yxzj")) {
                        raceLabel.setText("全部阵营");
                    } else {
                        raceLabel.setText("全部种族");
                    }
                } else {
                    ChessFilterInfo filterInfo = presenter.getRaceList().get(index);
                    raceLabel.setText(filterInfo.getName());
                }
                break;
            }
            case 10003: {
                int index = presenter.getOccupationIndex();
                if (index == 0) { // 全部职业
                    roleLabel.setText("全部职业");
                } else {
                    ChessFilterInfo filterInfo = presenter.getOccupationList().get(index);
                    roleLabel.setText(filterInfo.getName());
                }
                break;
            }
        }
    }

    /**
     * 创建监听器
     */
    private void createListener() {
        presenterCallback = new ChessListCallback() {
            @Override
            public void onChessListLoaded(boolean isSuccess) {
                onDataLoaded(isSuccess);
            }

            @Override
            public void onLoadError() {
                loadStatusView.showFailed();
            }
        };

        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showFilterPopup may open, switch, close or refuse the popup. So the label style
                // is chosen afterwards from the resulting state. Showing with this type highlights
                // the tab. Otherwise (a second tap closed it, or the list was empty) only this
                // tab's label goes back to normal weight with a down arrow.
                int id = v.getId();
                if (id == R.id.chess_quality_layout) { // 品质
                    showFilterPopup(10001);

                    if (filterPopup.isShowing() && presenter.getSortType() == 10001) {
                        highlightQualityTab();
                        return;
                    }

                    qualityLabel.getPaint().setFakeBoldText(false);
                    qualityLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                } else if (id == R.id.chess_race_layout) { // 种族
                    showFilterPopup(10002);

                    if (filterPopup.isShowing() && presenter.getSortType() == 10002) {
                        highlightRaceTab();
                        return;
                    }

                    raceLabel.getPaint().setFakeBoldText(false);
                    raceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                } else if (id == R.id.chess_role_layout) { // 职业
                    showFilterPopup(10003);

                    if (filterPopup.isShowing() && presenter.getSortType() == 10003) {
                        highlightRoleTab();
                        return;
                    }

                    roleLabel.getPaint().setFakeBoldText(false);
                    roleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                }
            }
        };

        filterItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup item view must carry its list index as an Integer tag. A null tag
                // fails on unboxing.
                int filterIndex = (int)v.getTag();
                int filterType = presenter.getSortType(); // 当前的筛选类型

                switch (filterType) {
                    case 10001: {
                        // Picking the already-selected item skips relabelling and refiltering, but
                        // still falls through to the dismissal below.
                        if (filterIndex == presenter.getQualityIndex()) { // 如果点击的是同一个筛选项...
                            break;
                        }

                        // 设置品质筛选项
                        presenter.setQualityIndex(filterIndex);
                        // 更新标签
                        updateFilterLabel(filterType);
                        // 重新筛选
                        presenter.applyFilters();
                        break;
                    }
                    case 10002: {
                        if (filterIndex == presenter.getRaceIndex()) { // 如果点击的是同一个筛选项...
                            break;
                        }

                        // 设置种族筛选项
                        presenter.setRaceIndex(filterIndex);
                        // 更新标签
                        updateFilterLabel(filterType);
                        // 重新筛选
                        presenter.applyFilters();
                        break;
                    }
                    case 10003: {
                        if (filterIndex == presenter.getOccupationIndex()) { // 如果点击的是同一个筛选项...
                            break;
                        }

                        // 设置职业筛选项
                        presenter.setOccupationIndex(filterIndex);
                        // 更新标签
                        updateFilterLabel(filterType);
                        // 重新筛选
                        presenter.applyFilters();
                        break;
                    }
                }

                // 收起弹窗
                filterPopup.dismiss();
            }
        };

        filterDismissListener = new PopupDismissListener() {
            @Override
            public void onDismiss() {
                // Only the arrows are reset here, to down on all three tabs, whichever tab opened
                // the popup.
                qualityLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                raceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
                roleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
            }
        };
    }

    /**
     * 加载数据，无网络时返回false
     */
    private boolean loadData() {
        // With no network, the no-net view is shown and false tells onViewCreated not to register
        // the network listener.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadStatusView.showNoNet();
            return false;
        }

        loadStatusView.showLoading();

        // 获取筛选列表
        presenter.refreshFilters();
        // 拉取棋子列表
        presenter.refreshChessList();
        return true;
    }

    /**
     * 创建适配器的抽象方法
     */
    public abstract BaseChessListAdapter createAdapter();

    /**
     * 高亮显示品质标签
     */
    protected void highlightQualityTab() {
        // Labels are null until onViewCreated binds them, so a call before that does nothing.
        if (qualityLabel == null) {
            return;
        }

        // Exactly one tab is bold with an up arrow, and the other two are reset. The other
        // highlight methods follow the same pattern for their tab.
        qualityLabel.getPaint().setFakeBoldText(true);
        raceLabel.getPaint().setFakeBoldText(false);
        roleLabel.getPaint().setFakeBoldText(false);
        qualityLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
        raceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
        roleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
    }

    /**
     * 高亮显示种族标签
     */
    protected void highlightRaceTab() {
        if (raceLabel == null) {
            return;
        }

        qualityLabel.getPaint().setFakeBoldText(false);
        raceLabel.getPaint().setFakeBoldText(true);
        roleLabel.getPaint().setFakeBoldText(false);
        qualityLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
        raceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
        roleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
    }

    /**
     * 高亮显示职业标签
     */
    protected void highlightRoleTab() {
        if (qualityLabel == null) {
            return;
        }

        qualityLabel.getPaint().setFakeBoldText(false);
        raceLabel.getPaint().setFakeBoldText(false);
        roleLabel.getPaint().setFakeBoldText(true);
        qualityLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
        raceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_down, 0);
        roleLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zzq_xzqz_up, 0);
    }

    /**
     * Success shows the presenter's already-filtered list, so an empty filter result still clears
     * the status overlay. Failure shows the "no matching pieces" empty view set in onViewCreated.
     */
    protected void onDataLoaded(boolean isSuccess) {
        if (isSuccess) {
            loadStatusView.clearViews();
            chessListAdapter.setChessList(presenter.getFilteredChessList());
            chessListAdapter.notifyDataSetChanged();
        } else {
            loadStatusView.showEmpty();
        }
    }

    /**
     * 设置种族标签的文字
     */
    protected void setRaceLabel(@NonNull String label) {
        // Text passed before the view exists is dropped, not kept for later.
        if (raceLabel == null) {
            return;
        }

        raceLabel.setText(label);
    }

    /**
     * 设置职业标签的文字
     */
    protected void setRoleLabel(@NonNull String label) {
        if (roleLabel == null) {
            return;
        }

        roleLabel.setText(label);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listeners must exist before they are handed to the presenter and the popup below.
        createListener();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The alias is stored before onViewCreated, which uses it for the race label wording
            // and the column count.
            presenter.setGameAlias(bundle.getString("game_alias"));
        }

        // 设置拉取数据的回调
        presenter.setCallback(presenterCallback);

        // One popup per fragment. It gets the same presenter so that it lists the entries for
        // presenter.getSortType() and highlights the matching selection.
        filterPopup = new FilterPopupWindow(context);
        filterPopup.setDismissListener(filterDismissListener);
        filterPopup.setOnItemClickListener(filterItemClickListener);
        filterPopup.setPresenter(this.presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root layout_* attributes are not applied.
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_chess_list, null, false);
    }

    @Override
    public void onDestroy() {
        filterDismissListener = null;
        // A popup left on screen is dismissed before the fragment is destroyed.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadStatusView = (LoadStatusView)view.findViewById(R.id.chess_full_layout);
        topFilterLayout = view.findViewById(R.id.llTopFil);
        chessListView = (RecyclerView)view.findViewById(R.id.chess_list_view);
        qualityLabel = (TextView)view.findViewById(R.id.chess_quality_label);
        raceLabel = (TextView)view.findViewById(R.id.chess_race_label);
        roleLabel = (TextView)view.findViewById(R.id.chess_role_label);

        if (!TextUtils.isEmpty(presenter.getGameAlias()) && presenter.getGameAlias().equals("yxzj")) {
            raceLabel.setText("全部阵营");
        } else {
            raceLabel.setText("全部种族");
        }
        // Two columns for "lolchess" and "yxzj", three for any other alias, including a missing
        // one.
        chessListView.setLayoutManager(new GridLayoutManager(context, "lolchess".equals(presenter.getGameAlias())
                || "yxzj".equals(presenter.getGameAlias()) ? 2 : 3)); // 设置网格布局
        chessListView.addItemDecoration(new SpacesItemDecoration(15, true)); // 添加item间距装饰类
        // The subclass supplies the adapter; onDataLoaded later fills it through setChessList.
        chessListAdapter = createAdapter();
        chessListView.setAdapter(chessListAdapter);
        loadStatusView.setEmptyAttention(R.drawable.no_data, "没有找到符合条件的棋子~");

        view.findViewById(R.id.chess_quality_layout).setOnClickListener(tabClickListener);
        view.findViewById(R.id.chess_race_layout).setOnClickListener(tabClickListener);
        view.findViewById(R.id.chess_role_layout).setOnClickListener(tabClickListener);


        // Retry reruns the whole load, filters included, and ignores the returned flag.
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // 加载数据
        if (loadData()) {
            NetworkUtil.registerNetworkListener(context);
        }
    }

    @Override
    protected Class getPresenterClass() {
        return ChessListController.class;
    }
}
