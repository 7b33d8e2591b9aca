/*
 * Shows a pull-to-refresh list of recommended plans for one game alias and opens a board screen
 * for the tapped plan. newInstance puts the alias in the arguments. onCreateView reads it, builds
 * the views and starts the first load, all only once because the inflated root is cached. Each
 * load runs the plan request on an IO thread. Back on the main thread, it either fills the adapter
 * and clears the status view, or switches the status view to empty, no-network or failed. Requests
 * are collected in a CompositeDisposable that onDestroy disposes.
 */
package com.pelrodex.zzq.plan.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.activity.KingBoardActivity;
import com.pelrodex.zzq.plan.activity.LolBoardActivity;
import com.pelrodex.zzq.plan.activity.SmartBoardActivity;
import com.pelrodex.zzq.plan.adapter.PlanAdapter;
import com.pelrodex.zzq.plan.entity.PlanBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendChessFragment extends BaseFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<PlanBean> planList;
    private PlanAdapter planAdapter;
    private String gameAlias;
    private LoadStatusView statusView;
    private CompositeDisposable compositeDisposable;

    /**
     * Called from the adapter's item click, so position indexes planList, which holds the list
     * last passed to the adapter by setNewData. Without a network connection nothing opens and the
     * error is shown instead.
     */
    private void startBoardActivity(int position) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("plan_data", planList.get(position));
            bundle.putBoolean("is_recommend", true);
            bundle.putString("game_alias", gameAlias);

            // The alias picks the board screen; any other value, including an empty alias or a
            // null one when no arguments were set, falls through to SmartBoardActivity.
            if ("lolchess".equals(gameAlias)) {
                ActivityUtil.startActivity(getActivity(), LolBoardActivity.class, bundle);
            } else if ("yxzj".equals(gameAlias)) {
                ActivityUtil.startActivity(getActivity(), KingBoardActivity.class, bundle);
            } else {
                ActivityUtil.startActivity(getActivity(), SmartBoardActivity.class, bundle);
            }
        } else {
            NetworkUtil.showNetworkError(getActivity());
        }
    }

    /**
     *  创建带游戏别名参数的实例
     */
    public static RecommendChessFragment newInstance(String alias) {
        // The alias goes into the arguments rather than a field because Android restores arguments
        // when it recreates the fragment.
        Bundle bundle = new Bundle();
        RecommendChessFragment chessFragment = new RecommendChessFragment();
        bundle.putString("game_alias",alias);
        chessFragment.setArguments(bundle);
        return chessFragment;
    }

    /**
     * 获取传递过来的游戏别名
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing key yields an empty alias; a null bundle leaves gameAlias null.
            gameAlias = bundle.getString("game_alias","");
        }
    }

    /**
     *  请求网络数据
     */
    private void loadPlanList() {
        // The second argument is passed as given. Work runs on Schedulers.io and results are
        // observed on the main thread because both consumers touch views.
        compositeDisposable.add(ZzqNetHelper.INSTANCE.getPlanList(gameAlias,"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<PlanBean>>>() {
                    @Override
                    public void accept(Result<List<PlanBean>> planListResult) throws Exception {
                        // Both consumers stop the pull-to-refresh header, whether the load came
                        // from a pull or from refreshPlans.
                        refreshLayout.finishRefresh();
                        // A null or empty list shows the empty state; planList and the adapter
                        // keep their previous rows in that case.
                        if(planListResult.getData() != null && planListResult.getData().size() != 0){
                            statusView.clearViews();
                            planList = planListResult.getData();
                            planAdapter.setNewData(planList);
                        }else{
                            statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
                            statusView.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh();
                        // NetException selects the no-network view; any other throwable shows the
                        // generic failure view.
                        if(throwable instanceof NetException){
                            statusView.showNoNet();
                        }else{
                            statusView.showFailed();
                        }
                    }
                }));
    }

    /**
     * Used for the first load and the retry button. It shows the loading state first, while a pull
     * refresh calls loadPlanList directly because the header already shows progress.
     */
    private void refreshPlans() {
        statusView.showLoading();
        loadPlanList();
    }

    private void initViews(){
        // Created before refreshPlans runs, since loadPlanList adds to it.
        compositeDisposable = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(v -> refreshPlans());

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadPlanList();
            }
        });

        // Starts empty so the adapter has a list to bind before the first response. gameAlias must
        // already be read here, which is why onCreateView calls getBundleData before initViews.
        planList = new ArrayList<>();
        planAdapter = new PlanAdapter(R.layout.zzq_item_plan, planList, getActivity(), true,gameAlias);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.zzq_line_item));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(planAdapter);
        planAdapter.setOnItemClickListener((adapter, view, position) -> startBoardActivity(position));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免重复加载 ,veiw不为空时 ，说明已加载了
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.zzq_recyclerview, container,false);
            getBundleData();
            initViews();
            // Order matters: the adapter needs the alias, and refreshPlans needs statusView and
            // compositeDisposable from initViews.
            refreshPlans();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending callbacks from touching views after destruction. The null check
        // covers a fragment destroyed before its view was ever created.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }
}
