/*
 * Shows the user's saved lineup plans for one game in a swipe-to-delete list and keeps them in
 * step between the local PlanStore and the server. onCreateView builds the view once, reads the
 * game alias, sets up the views and calls refresh, which leads to loadPlanData. A logged-in user's
 * locally stored plans are uploaded first; then the server list is fetched, shown and written over
 * the game's database rows. A logged-out user sees only the database rows. Deleting a row removes
 * it locally and, when logged in, sends it to the server with status "0"; a successful
 * SavePlanEvent reloads the list, and tapping a row opens a board screen chosen by game alias.
 */
package com.pelrodex.zzq.plan.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.net.ZzqNetHelper;
import com.pelrodex.zzq.plan.activity.ChessLibraryActivity;
import com.pelrodex.zzq.plan.activity.KingBoardActivity;
import com.pelrodex.zzq.plan.activity.LolBoardActivity;
import com.pelrodex.zzq.plan.activity.SmartBoardActivity;
import com.pelrodex.zzq.plan.adapter.PlanAdapter;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;
import com.pelrodex.zzq.plan.entity.SavePlanEvent;
import com.pelrodex.zzq.plan.entity.SyncBean;

import app.ucm.config.ThumbnailLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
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

public class MyChessFragment extends BaseFragment {
    private View rootView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Plans currently on screen. Loads replace the whole list and deletePlan shrinks it, and
     * deletePlan and openBoard both index it by adapter position.
     */
    private List<PlanBean> planList;
    private PlanAdapter planAdapter;
    private CompositeDisposable disposables;
    /**
     * Created in initViews and used both on the main thread and on savePlansToDb's io thread.
     */
    private PlanStore planDb;

    /**
     * Read from the arguments in getBundleData before initViews, because the adapter and every
     * store and network call take it.
     */
    private String gameAlias;

    /**
     * 侧滑菜单创建
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Builds a single right-side delete item, with a width taken from the dimension
            // resource and the full row height.
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_width_80);

            SwipeMenuItem item = new SwipeMenuItem(getActivity());
            item.setBackground(R.color.b_35);
            item.setText("删除");
            item.setTextColorResource(R.color.t_4);
            item.setWidth(width);//宽度
            item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(item);
        }
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            closeable.closeMenu();
            int direction = closeable.getDirection(); //right
            int adapterPosition = closeable.getAdapterPosition();
            // Acts only on the right-side menu, which is the only menu menuCreator builds.
            if (direction == -1) {
                deletePlan(adapterPosition);

            }
        }
    };

    /**
     * 删除方案
     */
    private void deletePlan(final int adapterPosition) {
        final PlanBean bean = planList.get(adapterPosition);
        // The preferred piece ids are joined into one comma-separated string with the trailing
        // comma trimmed: ids a and b give "a,b", and a null or empty list leaves "".
        List<PlanChessBean> perferPieceList = bean.getPerfer_piece();
        String perferPiece = "";
        if (perferPieceList != null && perferPieceList.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < perferPieceList.size(); i++) {
                sb.append(perferPieceList.get(i).getId());
                sb.append(",");
            }
            perferPiece = sb.substring(0, sb.length() - 1);
        }

        // A logged-in user's deletion is sent to the server as the full plan marked with status
        // "0"; a logged-out user's plan exists only in the database.
        if (AccountManager.getInstance().isLogin()) { //已登录
            JSONArray planArr = new JSONArray();
            try {
                JSONObject planObj = new JSONObject();
                planObj.put("id", bean.getId());
                planObj.put("name", bean.getName());
                planObj.put("create_time", bean.getCreate_time());
                planObj.put("desc", bean.getDesc());
                planObj.put("piece_ids", bean.getPiece_ids());
                planObj.put("perfer_piece", perferPiece);
                planObj.put("talent", bean.getTalent_ids());
                planObj.put("status", "0"); //0为删除
                planArr.put(planObj);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // "yxzj" uses the V2 sync call, and every other alias uses the first one.
            io.reactivex.Flowable<Result<SyncBean>> observable;
            if("yxzj".equals(gameAlias)){
                observable = ZzqNetHelper.INSTANCE.syncPlanV2(gameAlias, planArr);
            }else{
                observable = ZzqNetHelper.INSTANCE.syncPlan(gameAlias,planArr);
            }

            // Both the result and the error are ignored here; the row is removed from the list
            // below as soon as the request starts, whatever its outcome.
            disposables.add(
                    observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Result<SyncBean>>() {
                                @Override
                                public void accept(Result<SyncBean> result) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            })
            );
        } else { //未登录,移除数据库数据
            // A logged-out deletion finds the database row by its creation time.
            planDb.deleteByCreateTime(bean.getCreate_time());
        }
        // After removal, the adapter is given the same list again so the row disappears at once.
        planList.remove(adapterPosition);
        planAdapter.setNewData(planList);
        if (planList.size() == 0) {
            //过录棋盘判别是否有空显示页面
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();

            // The host activity is cast to ChessLibraryActivity, so this fragment expects to live
            // inside that activity to report an empty list.
            if (getActivity() != null) {
                ((ChessLibraryActivity) getActivity()).onMyPlanEmpty();
            }
        }
    }

    /**
     * 打开方案
     */
    private void openBoard(int adapterPosition) {
        // Opening a plan needs a network connection; without one, a network error is shown and no
        // screen opens.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            // The whole PlanBean is passed serialized under "plan_data", together with the game
            // alias, for the board screen to read.
            bundle.putSerializable("plan_data", planList.get(adapterPosition));
            bundle.putBoolean("is_recommend", false); //方案类型（非推荐阵容）
            bundle.putString("game_alias", gameAlias);

            // "lolchess" opens LolBoardActivity, "yxzj" opens KingBoardActivity, and any other
            // alias opens SmartBoardActivity.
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
     * Stores the alias under "game_alias", where getBundleData reads it back with "" as the
     * default.
     */
    public static MyChessFragment newInstance(String gameAlias) {
        Bundle args = new Bundle();
        MyChessFragment fragment = new MyChessFragment();
        args.putString("game_alias", gameAlias);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将本地存储的方案上传至服务器
     */
    private void uploadLocalPlans(List<PlanBean> localPlans) {
        // All local plans go to the server in one request. A plan whose JSON building throws is
        // skipped, and the others are still sent.
        JSONArray planArr = new JSONArray();
        for (int i = 0; i < localPlans.size(); i++) {
            try {
                PlanBean planBean = localPlans.get(i);
                JSONObject planObj = new JSONObject();
                // A plan that never got a server id is sent with id "0", and every entry carries
                // status "1".
                planObj.put("id", TextUtils.isEmpty(planBean.getId()) ? "0" : planBean.getId());
                planObj.put("name", planBean.getName());
                planObj.put("create_time", planBean.getCreate_time());
                planObj.put("desc", planBean.getDesc());
                planObj.put("piece_ids", planBean.getPiece_ids());
                planObj.put("perfer_piece", planBean.getPerfer_piece_ids());
                planObj.put("status", "1"); //同步时添加/修改状态为同步状态1
                planObj.put("talent", planBean.getTalent_ids());
                planArr.put(planObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        io.reactivex.Flowable<Result<SyncBean>> observable;

        if("yxzj".equals(gameAlias)){
            observable = ZzqNetHelper.INSTANCE.syncPlanV2(gameAlias, planArr);
        }else{
            observable = ZzqNetHelper.INSTANCE.syncPlan(gameAlias,planArr);
        }

        // Both the success and the error callback fetch the server list, so the screen reloads
        // even when the upload fails.
        disposables.add(
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<SyncBean>>() {
                            @Override
                            public void accept(Result<SyncBean> result) throws Exception {
                                fetchRemotePlans();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                fetchRemotePlans();
                            }
                        }));

    }

    /**
     * 获取游戏类型
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameAlias = bundle.getString("game_alias", "");
        }
    }

    /**
     * 获取方案数据
     */
    private void loadPlanData() {
        // For a logged-in user, plans returned by queryLocalPlans are uploaded before the server
        // list is fetched; if there are none, the fetch happens at once.
        if (AccountManager.getInstance().isLogin()) { // 已登录
            List<PlanBean> localPlans = planDb.queryLocalPlans(gameAlias);
            if (localPlans.size() == 0) { //本地已登录账号方案为空，直接加载远程数据
                fetchRemotePlans();

            } else { //本地有数据，继续同步至服务器
                uploadLocalPlans(localPlans);
            }
        } else { //未登录只加载本地方案
            // A logged-out user sees only the database list, and the refresh indicator is stopped
            // here because no request is made.
            planList = planDb.queryPlans(gameAlias);
            planAdapter.setNewData(planList);
            refreshLayout.finishRefresh();
            if (planList.size() == 0) {
                //过录棋盘判别是否有空显示页面
                statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
                statusView.showEmptyView();
            } else {
                statusView.clearViews();
                planAdapter.setNewData(planList);
            }
        }
    }

    /**
     * Both callbacks stop the refresh indicator, so a pull-to-refresh always ends, whether the
     * request succeeds or fails.
     */
    private void fetchRemotePlans() {
        disposables.add(
                ZzqNetHelper.INSTANCE.getPlanList(gameAlias, "0")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<PlanBean>>>() {
                            @Override
                            public void accept(Result<List<PlanBean>> result) throws Exception {
                                refreshLayout.finishRefresh();
                                // A non-empty server list replaces planList and is written to the
                                // database.
                                if (result.getData() != null && result.getData().size() != 0) {
                                    statusView.clearViews();
                                    planList = result.getData();
                                    planAdapter.setNewData(planList);
                                    savePlansToDb();

                                } else {
                                    // An empty server list clears both the screen and this game's
                                    // database rows. Null data leaves planList and the database as
                                    // they were but still shows the empty view.
                                    if (result.getData() != null) {
                                        planList = new ArrayList<>();
                                        planAdapter.setNewData(planList);
                                        savePlansToDb();
                                    }
                                    //方案库判空显示页面
                                    statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
                                    statusView.showEmptyView();
                                }
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshLayout.finishRefresh();
                                // A NetException shows the no-network view, and any other error
                                // shows the generic failure view, whose retry runs refresh.
                                if (throwable instanceof NetException) {
                                    statusView.showNoNetView();
                                } else {
                                    statusView.showFailedDefault();
                                }

                            }
                        }));
    }

    private void initViews() {
        // The store and disposables are created before anything that loads data, since
        // loadPlanData and the sync calls use both.
        planDb = new PlanStore(getActivity());
        disposables = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled; a pull calls loadPlanData directly, without the loading
        // animation that refresh shows.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPlanData();
            }

        });
        //recycler view相关
        planList = new ArrayList<>();
        // The adapter receives planList and gameAlias, so getBundleData has to run before this
        // method.
        planAdapter = new PlanAdapter(R.layout.zzq_item_plan, planList, getActivity(), false, gameAlias);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.zzq_line_item));
        recyclerView.addItemDecoration(decoration);

        // 设置监听器。
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        recyclerView.setAdapter(planAdapter);

        // A row tap opens the plan at that adapter position.
        planAdapter.setOnItemClickListener((adapter, view, position) -> openBoard(position));
    }

    /**
     * Rewrites this game's database rows to match the plans just fetched, on an io thread with no
     * result handling.
     */
    private void savePlansToDb() {
        // A snapshot is taken so that later replacements of planList on the main thread do not
        // change what gets written.
        final List<PlanBean> plans = new ArrayList<>(planList);
        disposables.add(
                io.reactivex.Observable.create(emitter -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("game_alias", gameAlias);
                        // Every row for the alias is deleted first, so the insert below leaves
                        // exactly the fetched plans; an empty snapshot simply clears the game.
                        planDb.delete(map);
                        try {
                            for (int i = 0; i < plans.size(); i++) {
                                PlanBean planBean = plans.get(i);
                                planBean.setGame_alias(gameAlias);
                                StringBuilder builder = new StringBuilder();
                                List<PlanChessBean> perfers = planBean.getPerfer_piece();
                                List<FetterBean> fetters = planBean.getFetter();
                                if (perfers != null && perfers.size() > 0) {
                                    for (int j = 0; j < perfers.size(); j++) {
                                        builder.append(perfers.get(j).getId());
                                        builder.append(",");
                                    }
                                    // Each plan with preferred pieces gets their ids as a comma
                                    // list and the full beans as JSON, and each plan with fetters
                                    // gets them as JSON. An exception stops the loop, but the
                                    // insert still runs for all plans.
                                    planBean.setPerfer_piece_ids(builder.toString().length() > 0 ? builder.substring(0, builder.toString().length() - 1) : "");
                                    planBean.setPerfer_piece_data(ThumbnailLoader.getGson().toJson(perfers));
                                }

                                if (fetters != null && fetters.size() > 0) {
                                    planBean.setFetter_data(ThumbnailLoader.getGson().toJson(fetters));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        planDb.insert(plans);
                }).subscribeOn(Schedulers.io()).subscribe());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built only once and cached after that, so EventBus registration and the
        // first load happen once per fragment instance, even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.zzq_swip_recyclerview, container, false);
            EventBus.getDefault().register(this);
            // The alias has to be read before initViews, and initViews has to run before refresh,
            // which uses the status view and store.
            getBundleData();
            initViews();
            refresh();

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending network and database work, and unregistering matches the
        // registration made in onCreateView.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    public boolean hasPlans() {
        // Call this only after onCreateView, because planList is first assigned in initViews.
        return planList.size() != 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveOrEditSuccess(SavePlanEvent event) {
        // Only successful save or edit events reload the list, and they run on the main thread
        // because the UI is updated.
        if (event.isSuccess()) {
            loadPlanData();
        }
    }

    /**
     * 手动刷新
     */
    public void refresh() {
        // Shows the loading animation before loading; the status view's retry button also comes
        // here.
        statusView.showLoadingAnimated();
        loadPlanData();
    }
}
