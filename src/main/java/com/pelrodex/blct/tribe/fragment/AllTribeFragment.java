/*
 * Screen listing all clans, with filtering, pull-to-refresh and paged loading, driven by a
 * TribeListControl view model. onCreate builds the click and refresh listeners, obtains the view
 * model and subscribes to its LiveData. Once the view exists, loadData asks for bind status and
 * filter options, and the bind-status observer refreshes the list whenever it fires. Three
 * PageStatus streams feed the inherited statusView and refreshLayout: one for whole-page states,
 * one ending pull-to-refresh and one ending load-more. The filter dialog writes the chosen
 * criteria back into the view model and refreshes.
 */
package com.pelrodex.blct.tribe.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;

import com.evvenix.net.exception.PageStatus;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.presenter.TribeListControl;
import com.pelrodex.blct.tribe.view.TribeFilterDialog;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;

public class AllTribeFragment extends TribeListFragment {

    /**
     * Filter label; it shows either the auto-match text or a summary of the chosen filters, and
     * its selected state marks whether any filter is active.
     */
    private TextView filterTextView;
    private View.OnClickListener filterClickListener;
    private TribeListControl tribeListControl;
    private View.OnClickListener retryClickListener;
    /**
     * Built on first open and reused, so its confirm listener and filter data are set only once.
     */
    private TribeFilterDialog filterDialog;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private AnzoUiDialog3Fragment autoFilterDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener fields must exist before initView passes them to the views; a null there would
        // leave that action inert.
        createListener();
        // ViewModelProviders scopes the control to this fragment, so its state and LiveData
        // survive configuration changes and the observers below re-attach to the same instance.
        tribeListControl = ViewModelProviders.of(this).get(TribeListControl.class);
        // Observers use the fragment as lifecycle owner and are registered once, here, rather than
        // per view.
        observeLiveData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, since the status and list views it drives come
        // from initView.
        loadData();
    }

    private void createListener() {

        this.filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tribe_filter) {
                    showFilterDialog();
                }
            }
        };

        this.retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole start-up sequence, bind status and filter options, not
                // just the list request.
                loadData();
            }
        };

        this.refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshTribeList();
            }
        };

        this.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Offline, no request is made; only refreshLayout.finishLoadMore() is called.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    refreshLayout.finishLoadMore();
                } else {
                    tribeListControl.getMoreTribeList();
                }
            }
        };
    }

    private void observeLiveData() {
        tribeListControl.mFilterLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {

                // Only true reveals the filter label; false leaves its visibility unchanged.
                if (aBoolean) {
                    filterTextView.setVisibility(View.VISIBLE);
                }
            }
        });
        tribeListControl.mBindStatusLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The list is refreshed on every bind-status change, whatever the value; only a
                // bound user with auto matching also gets the auto-match label and the first-time
                // tip.
                tribeListControl.refreshTribeList();
                if (aBoolean && tribeListControl.isAuto()){
                    filterTextView.setText("智能匹配");
                    filterTextView.setSelected(true);
                    showFirstAutoFilterTip();
                }
            }
        });
        tribeListControl.mStatusLive.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {
                switch (pageStatus) {
                    case LOADING:
                        statusView.showLoadingAnimated();
                        break;
                    case NO_DATA:
                        statusView.showEmptyView();
                        break;
                    case API_ERROR:
                        statusView.showFailedDefault();
                        break;
                    case NO_NET:
                        statusView.showNoNetView();
                        break;
                    case COMPLETE:
                        statusView.clearViews();
                        // A finished first load also reveals the filter label, even if the
                        // filter-availability stream never fired true.
                        filterTextView.setVisibility(View.VISIBLE);
                        updateList(tribeListControl.getTribeResult());
                        break;
                    default:
                        break;
                }
            }
        });
        tribeListControl.mChangeStatusLive.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {
                // Refresh status. Errors keep the current page and list. Every state but LOADING
                // calls refreshLayout.finishRefresh(), and NO_DATA uses showEmpty rather than showEmptyView.
                switch (pageStatus) {
                    case LOADING:
                        statusView.showLoadingAnimated();
                        break;
                    case NO_DATA:
                        refreshLayout.finishRefresh();
                        statusView.showEmpty();
                        break;
                    case API_ERROR:
                    case NO_NET:
                        refreshLayout.finishRefresh();
                        break;
                    case COMPLETE:
                        refreshLayout.finishRefresh();
                        statusView.clearViews();
                        updateList(tribeListControl.getTribeResult());
                        break;
                    default:
                        break;
                }
            }
        });
        tribeListControl.mMoreStatusLive.observe(this, new Observer<PageStatus>() {
            @Override
            public void onChanged(@Nullable PageStatus pageStatus) {
                // LOADING falls through to default here and changes nothing.
                switch (pageStatus) {
                    case NO_DATA:
                        // Marks the footer as having no more data, which stops further load-more
                        // requests from the layout.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        break;
                    case API_ERROR:
                    case NO_NET:
                        // Errors only stop the footer spinner; the loaded list stays as is.
                        refreshLayout.finishLoadMore();
                        break;
                    case COMPLETE:
                        refreshLayout.finishLoadMore();
                        updateList(tribeListControl.getTribeResult());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showFirstAutoFilterTip(){
        // The preference flag lets the tip show only until it has been displayed once. It is
        // written right after showing, not on dismissal, so leaving the app with the dialog open
        // still counts as seen.
        if (!GameDataStore.getBoolean("first_auto_filter_clan", false)){

            if (autoFilterDialog == null){
                autoFilterDialog = DialogFactory.createDialog3();
                autoFilterDialog.setContentMessage("根据你当前登记的流浪信息，我们将为你筛选符合条件的部落，" +
                        "您可以在列表上方修改筛选条件来查看更多部落信息");
                autoFilterDialog.setButtonText("知道了");
                autoFilterDialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoFilterDialog.dismiss();
                    }
                });
            }

            autoFilterDialog.showStyleDialog(getActivity());
            GameDataStore.putBoolean("first_auto_filter_clan", true);
        }
    }

    private void loadData() {
        // Offline, only the no-network view is shown (showNoNet, not the showNoNetView used by the
        // status observer) and no request is made; retry comes back here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            statusView.showNoNet();
        } else {
            // Nothing here requests the list directly; the list refresh on this start-up path is
            // the one in the bind-status observer.
            tribeListControl.getBindStatus();
            tribeListControl.getTribeFilter();
        }
    }

    private void refreshTribeList() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Offline, the pull-to-refresh spinner is closed at once so it does not hang.
            refreshLayout.finishRefresh();
            return;
        }

        tribeListControl.refreshTribeList();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        rootView.findViewById(R.id.tribe_exchange_layout).setVisibility(View.VISIBLE);
        filterTextView = (TextView) rootView.findViewById(R.id.tribe_filter);
        statusView.setEmptyAttention(0, getResources().getString(R.string.common_no_match_content));
        filterTextView.setOnClickListener(filterClickListener);
        statusView.setRetryClickListener(retryClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private void showFilterDialog() {

        // The dialog opens only once filter options have loaded and are non-empty; otherwise a tap
        // does nothing and no analytics event is sent.
        if (tribeListControl.getmMultiFilterList() != null && tribeListControl.getmMultiFilterList().size() > 0) {
            Analytics.onEvent(getActivity(), getString(R.string.blct_coc_tribe_list_filter));

            if (filterDialog == null) {
                filterDialog = new TribeFilterDialog();
                // Filter data is handed over only when the dialog is first built, so later changes
                // to the option list do not reach an existing dialog.
                filterDialog.setFilterData(tribeListControl.getmMultiFilterList());
                filterDialog.setFilterConfirmListener(new TribeFilterDialog.FilterConfirmListener() {
                    @Override
                    public void onFilterConfirmed(boolean isAuto, String lvResult, String donateResult,
                                                  String warResult, String legueResult,
                                                  String hasLeague,
                                                  String betweenMaxTrophyName,
                                                  String betweenMinTrophyName,
                                                  String outsideMinTrophyName,
                                                  String memberCnt,
                                                  String versusPoint) {

                        // Auto matching replaces the label with the auto-match text and ignores
                        // the individual names.
                        if (isAuto){
                            filterTextView.setText("智能匹配");
                            filterTextView.setSelected(true);
                        }else {
                            // The label joins the five display names with a full-width comma,
                            // skipping empty ones and the 不限 choice. Example: max trophy A, member
                            // count B and the rest 不限 gives A，B，, and the trailing comma is cut to
                            // A，B.
                            StringBuilder stringBuilder = new StringBuilder();

                            if (!"不限".equals(betweenMaxTrophyName) && !TextUtils.isEmpty(betweenMaxTrophyName)) {
                                stringBuilder.append(betweenMaxTrophyName).append("，");
                            }

                            if (!"不限".equals(betweenMinTrophyName) && !TextUtils.isEmpty(betweenMinTrophyName)) {
                                stringBuilder.append(betweenMinTrophyName).append("，");
                            }

                            if (!"不限".equals(outsideMinTrophyName) && !TextUtils.isEmpty(outsideMinTrophyName)) {
                                stringBuilder.append(outsideMinTrophyName).append("，");
                            }

                            if (!"不限".equals(memberCnt) && !TextUtils.isEmpty(memberCnt)) {
                                stringBuilder.append(memberCnt).append("，");
                            }

                            if (!"不限".equals(versusPoint) && !TextUtils.isEmpty(versusPoint)) {
                                stringBuilder.append(versusPoint).append("，");
                            }

                            String filterStr = stringBuilder.toString();
                            if (filterStr.endsWith("，")) {
                                filterStr = filterStr.substring(0, filterStr.length() - 1);
                            }
                            filterTextView.setText(filterStr);
                            // The label is selected only when at least one filter made it into the
                            // text.
                            if(TextUtils.isEmpty(filterStr)){
                                filterTextView.setSelected(false);
                            }else {
                                filterTextView.setSelected(true);
                            }
                        }

                        // Only the auto flag and five query values are stored in the control; the
                        // trophy, member and versus names shape the label alone.
                        tribeListControl.setAuto(isAuto);
                        tribeListControl.setLevelFilter(lvResult);
                        tribeListControl.setmDonate(donateResult);
                        tribeListControl.setWarFilter(warResult);
                        tribeListControl.setmLeagueLevel(legueResult);
                        tribeListControl.setmLeagueOpen(hasLeague);
                        tribeListControl.refreshTribeList();
                    }
                });
            }
            // Applied on every open, not just at creation, so the reused dialog reflects the
            // current isBound, isWandering and isAuto values and the selections last stored in the
            // control.
            filterDialog.setHidden(!tribeListControl.isBound());
            filterDialog.setInTribe(tribeListControl.isWandering());

            filterDialog.setAutoMatch(tribeListControl.isAuto());
            filterDialog.restoreSelection(tribeListControl.getmLevelFilter(), tribeListControl.getmDonate(),
                    tribeListControl.getmWarFilter(), tribeListControl.getmLeagueLevel(), tribeListControl.getmLeagueOpen());
            filterDialog.show(getFragmentManager(), "filter");
        }
    }
}
