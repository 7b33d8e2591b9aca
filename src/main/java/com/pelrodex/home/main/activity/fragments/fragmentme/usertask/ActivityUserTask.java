/*
 * A task-center screen that lists new-user, daily and welfare tasks and shows the user's coin
 * balance. Each call to loadData sends up to three requests: new-user tasks, welfare tasks, and
 * the balance when logged in. Each task response stores its list in a field and calls updateList,
 * which rebuilds the whole adapter from both fields, so whichever response arrives first is drawn
 * alone and the second redraw includes both. All subscriptions share one CompositeDisposable,
 * which is cleared in onDestroy. initViews must run before loadData, because loadData reads the
 * adapter and views it creates.
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.philer.activity.ActivityBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.activitys.activitytaskcenter.BeanWelFareMeCoin;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.R;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class ActivityUserTask extends ActivityBase implements View.OnClickListener {

    /**
     * Shows either the balance or an underlined login prompt, depending on login state at the time
     * of the last loadData.
     */
    private TextView coinText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;
    AdapterMultyType adapter;
    /**
     * Latest list from each request; null until that response arrives, and updateList treats null
     * like an empty list.
     */
    List<BeanNewUserTask> newUserTasks;
    List<BeanWelFareTask> welfareTasks;
    /**
     * Holds every request subscription so onDestroy can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs the request on the io scheduler and delivers results on the main thread, where the
     * views can be changed.
     */
    private void loadNewUserTasks() {

        disposables.add(HomeNetHelper.INSTANCE.getNewUserTask()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Result<List<BeanNewUserTask>>>() {
                    @Override
                    public void accept(Result<List<BeanNewUserTask>> result) throws Exception {
                            // Replaces any earlier list; the redraw merges it with whatever
                            // welfare list is currently held.
                            newUserTasks=result.getData();
                            updateList();


                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        // The failure state appears only while the list is empty, so a failed
                        // reload on resume keeps the rows already shown.
                        if (adapter.getItemCount() == 0) {
                            loadStatusView.showFailedDefault();
                        }
                    }
                }
        ));
    }

    private void loadWelfareTasks() {

        disposables.add(HomeNetHelper.INSTANCE.getWelFareTask()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Result<List<BeanWelFareTask>>>() {
                    @Override
                    public void accept(Result<List<BeanWelFareTask>> result) throws Exception {
                        welfareTasks=result.getData();
                        updateList();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A welfare failure is only logged; the status view is left as it is.
                        throwable.printStackTrace();
                    }
                }
        ));

    }


    /**
     * AdapterMultyType picks, for each item, a registered type whose isForViewType accepts it; the
     * task types match BeanNewUserTask and BeanWelFareTask by class. This also assigns the adapter
     * field that loadData and the error handlers read.
     */
    private RecyclerView.Adapter createAdapter() {
        adapter = new AdapterMultyType(this);
        adapter.addType(new AdapterItemTitle(this));
        adapter.addType(new AdapterItemNewUserTask(this));
        adapter.addType(new AdapterItemFuliTask(this));
        return adapter;
    }


    /**
     * Called only for logged-in users; the text stays hidden until a value arrives, e.g. 120 coins
     * shows "120掌豆".
     */
    private void loadMeCoin() {

        disposables.add(UserNetHelper.INSTANCE.getMeCoin()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Result<BeanWelFareMeCoin>>() {
                    @Override
                    public void accept(Result<BeanWelFareMeCoin> result) throws Exception {
                        BeanWelFareMeCoin meCoin = result.getData();
                        int coin = meCoin.getB_coins();
                        coinText.setVisibility(View.VISIBLE);
                        coinText.setText(coin +"掌豆");
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        if (adapter.getItemCount() == 0) {
                            loadStatusView.showFailedDefault();
                        }
                    }
                }
        ));

    }


    /**
     * Used on create, on every resume and on retry; all three share this one path.
     */
    private void loadData() {


        // Without a network it shows the no-network state and sends no request at all, including
        // the balance request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            loadStatusView.showNoNet();
            return;
        }

        // Loading is shown only on an empty list, so a reload keeps existing rows on screen.
        if (adapter.getItemCount() == 0) {
            loadStatusView.showLoading();
        }

        // Logged out: tapping this prompt goes to login through onClick.
        if (!AccountManager.getInstance().isLogin()) {
            coinText.setText("登录查看余额");
            coinText.setText(Html.fromHtml("<u>登录查看余额</u>"));
            coinText.setVisibility(View.VISIBLE);
        } else {
            // Hidden until loadMeCoin fills in the balance.
            coinText.setVisibility(View.GONE);
            loadMeCoin();
        }
        // These requests run at the same time, and their responses may arrive in either order.
        loadNewUserTasks();
        onEmptyHook();
        loadWelfareTasks();

    }

    private void onEmptyHook() {

    }

    /**
     * Pull-to-refresh and load-more are both turned off; the retry button re-runs loadData
     * instead.
     */
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.rlMarket).setOnClickListener(this);

        refreshLayout =  findViewById(R.id.viewSmartRefresh);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView = findViewById(R.id.rvContent);
        coinText = findViewById(R.id.tvMeCoin);

        loadStatusView = findViewById(R.id.loading);
        coinText.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(createAdapter());
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

    }

    /**
     * Builds one flat list of section-title strings followed by their tasks. For example, new-user
     * tasks of types 1, 2, 2 plus one welfare task give ["新手任务", t1, "日常任务", t2, t3, "福利任务", w1].
     * A section with no tasks gets no title.
     */
    private void updateList() {
        loadStatusView.clearViews();
        List data = new ArrayList<>();
        List<BeanNewUserTask> newbie = new ArrayList<>();
        List<BeanNewUserTask> normal = new ArrayList<>();
        if (newUserTasks!=null && newUserTasks.size()>0){
            for (BeanNewUserTask task : newUserTasks){
                // The type is compared as text, so an int 2 or a string "2" both count as daily;
                // every other type goes to the newbie section.
                if ("2".equals(""+task.getType())){
                    normal.add(task);
                }else {
                    newbie.add(task);
                }
            }
        }


        if (newbie.size()>0){
            data.add("新手任务");
            data.addAll(newbie);
        }


        if (normal.size()>0){
            data.add("日常任务");
            data.addAll(normal);
        }

        if (welfareTasks!=null &&welfareTasks.size()>0){
            data.add("福利任务");
            data.addAll(welfareTasks);
        }
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ivBack) {
            onBackPressed();

        } else if (i == R.id.tvMeCoin) {
            // When already logged in, tapping the balance does nothing.
            if (!AccountManager.getInstance().isLogin()) {
                RouterUtil.toLogin(ActivityUserTask.this);
            }
        } else if (i == R.id.rlMarket) {
            Analytics.onEvent(this, "m_w_my_tasks_shop");
            // The store URL comes from the remote config key f_store_url and opens in
            // WebViewActivity with its menu shown.
            String content = UcmConfigManager.getInstance().getValue("f_store_url");
            Bundle bundle = new Bundle();
            bundle.putString("url", content);
            bundle.putString("title", getString(com.pelrodex.user.R.string.user_task_shop_center));
            bundle.putBoolean("IS_SHOW_MENU", true);
            ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usertask_new);
        initViews();

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so coming back from login replaces the prompt
        // with the balance.
        loadData();

    }

    @Override
    protected void onDestroy() {
        // Disposing the pending requests stops their callbacks from touching views after the
        // screen is gone.
        disposables.clear();
        super.onDestroy();
    }

}
