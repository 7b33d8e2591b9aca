/*
 * Shows a list of wandering tribes held by a StrayTribeControl view model, with pull-to-refresh,
 * load-more, a filter dialog and a dialog for choosing one of the user's own tribes. User actions
 * store parameters on the control and ask it for data. The control reports back through several
 * LiveData fields, and observeLiveData maps these onto the status view, the adapter and the header
 * labels. The register button runs a login, bind and verify flow. The results come back through
 * onActivityResult and a ChangeBindEvent on EventBus, and both of these lead to refreshOnResume.
 */
package com.pelrodex.blct.tribe.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.GameDataStore;
import app.ucm.config.Analytics;

import com.evvenix.net.exception.LoadMoreStatus;
import com.evvenix.net.exception.PageStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ChangeBindEvent;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.tribe.adapter.StrayTribeAdapter;
import com.pelrodex.blct.tribe.presenter.StrayTribeControl;
import com.pelrodex.blct.tribe.view.ChoiceTribeDialog;
import com.pelrodex.blct.tribe.view.WandererFilterDialog;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 流浪中的部落
 */
public class StrayTribeActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private StrayTribeAdapter adapter;
  private LoadStatusView statusView;
  private SmartRefreshLayout refreshLayout;
  private TextView filterView;
  private TextView funcView;

  private StrayTribeControl control;
  private ChoiceTribeDialog choiceTribeDialog;
  private WandererFilterDialog wandererFilterDialog;

  private TextView exchangeView;
  private RelativeLayout tribeExchangeLayout;

  private void showFilterDialog() {
    // The dialog opens only once the control holds a non-empty filter list. Otherwise the click
    // does nothing at all, not even the analytics event.
    if (control.getmFilterList()!=null&&control.getmFilterList().size()>0) {
      Analytics.onEvent(this,getString(R.string.blct_coc_wanderer_home_filter));
      // The dialog, its filter data and its listener are set up only on the first open and then
      // reused. Later opens refresh only the state applied below.
      if (wandererFilterDialog == null) {
        wandererFilterDialog = new WandererFilterDialog();
        wandererFilterDialog.setFilterData(control.getmFilterList());
        wandererFilterDialog
            .setFilterListener(new WandererFilterDialog.FilterConfirmListener() {
              @Override
              public void onFilterConfirmed(boolean isAuto, String towerLevel,
                  String needLevel,
                  String leagueLevel, String leagueOpen, String ucmTxt0, String ucmTxt1,
                  String ucmTxt2, String ucmTxt3) {

                if (isAuto) {
                  filterView.setText("智能匹配");
                  filterView.setSelected(true);
                } else {
                  // Joins the four texts, skipping any that are empty or "不限". For example, "A",
                  // "不限", "" and "B" give "A，B，", and the trailing "，" is then cut to leave "A，B".
                  StringBuilder ucmTxt = new StringBuilder();
                  if (!"不限".equals(ucmTxt0) && !TextUtils.isEmpty(ucmTxt0)) {
                    ucmTxt.append(ucmTxt0).append("，");
                  }
                  if (!"不限".equals(ucmTxt1) && !TextUtils.isEmpty(ucmTxt1)) {
                    ucmTxt.append(ucmTxt1).append("，");
                  }
                  if (!"不限".equals(ucmTxt2) && !TextUtils.isEmpty(ucmTxt2)) {
                    ucmTxt.append(ucmTxt2).append("，");
                  }
                  if (!"不限".equals(ucmTxt3) && !TextUtils.isEmpty(ucmTxt3)) {
                    ucmTxt.append(ucmTxt3).append("，");
                  }
                  String txt = ucmTxt.toString();
                  if (txt.endsWith("，")) {
                    txt = txt.substring(0, txt.length() - 1);
                  }
                  filterView.setText(txt);

                  // If every text was skipped, the label stays blank and unselected.
                  if (TextUtils.isEmpty(txt)) {
                    filterView.setSelected(false);
                  } else {
                    filterView.setSelected(true);
                  }
                }

                // The choices are stored on the control even when offline, so restoreSelection
                // shows them again the next time the dialog opens.
                control.setAuto(isAuto);
                control.setmTowerLevel(towerLevel);
                control.setmDonate(needLevel);
                control.setmLeagueLevel(leagueLevel);
                control.setmLeagueOpen(leagueOpen);
                if (!NetworkUtil.isNetworkAvailable(StrayTribeActivity.this)) {
                  statusView.showNoNet();
                  return;
                }
                control.getStrayList(false);

              }
            });
      }
      // The auto-match switch shows only when the control has no own-tribe list, or an empty one.
      wandererFilterDialog
          .setAutoSwitchVisible(control.getMyTribeLists() == null || control.getMyTribeLists().size() <= 0);
      wandererFilterDialog.setTribeBean(control.getChoiceTribeBean());
      wandererFilterDialog.setAutoMatch(control.isAuto());
      wandererFilterDialog.restoreSelection(control.getmTowerLevel(), control.getmDonate(),control.getmLeagueLevel(), control.getmLeagueOpen());

      wandererFilterDialog.show(getSupportFragmentManager(), "filter");
    }
  }

  private AnzoUiDialog3Fragment dialog3;
  private void showFirstAutoFilterTip(){
    // The tip shows once. The stored flag stops it appearing again, and the dialog instance is
    // built once and reused.
    if(!GameDataStore.getBoolean("first_auto_filter_wanderer",false)) {
      if (dialog3 == null) {
        dialog3 = DialogFactory.createDialog3();
        dialog3.setContentMessage("根据你的部落招募信息，已为你自动匹配符合条件的玩家，你也可以通过筛选自行选择条件查看更多信息。");
        dialog3.setButtonText("知道了");
        dialog3.setButtonClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog3.dismiss();
          }
        });
      }
      dialog3.showStyleDialog(StrayTribeActivity.this);
      GameDataStore.putBoolean("first_auto_filter_wanderer",true);
    }
  }

  /**
   * A logged-in user who is bound but not verified goes to TribePlayerActivity for a result. Any
   * other logged-in user goes to BindPlayerTagActivity without a result. A logged-out user goes to
   * login, and the result handler then fetches the bind status with GET_FOR_DEFAULT, whose
   * observer calls this method again to resume the flow.
   */
  private void onTribeFuncClick(){
    if(AccountManager.getInstance().isLogin()){
      if(control.isBound()&&!control.isVerify()){
        Bundle bundle = new Bundle();
        bundle.putString("param_tag",control.getPlayerTag());
        bundle.putString("chess_id", AccountManager.getInstance().getUserId());
        ActivityUtil.startActivityForResult(this,TribePlayerActivity.class,bundle,BIND_REQUEST_CODE);
      }else{
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_my_clan", false);
        ActivityUtil.startActivity(this,BindPlayerTagActivity.class,bundle);
      }
      return;
    }
    RouterUtil.toLogin(StrayTribeActivity.this, LOGIN_REQUEST_CODE);
  }
  /**
   * 观察LiveData的观察者，在这里进行更新界面
   */
  private void observeLiveData(){
    // LiveData only delivers to observers while the activity is at least started, so these
    // callbacks can rely on the views that initViews sets up after this call.
    control.mLiveState.observe(this, new Observer<PageStatus>() {
      @Override
      public void onChanged(@Nullable PageStatus state) {
        switch (state) {
          case LOADING:
            statusView.showLoading();
            break;
          case NO_DATA:
            statusView.showEmpty();
            break;
          case NO_NET:
            statusView.showNoNet();
            break;
          case COMPLETE:
            // A complete load shows the header controls and replaces all adapter entities with the
            // control's current result. An API error hides those same controls.
            statusView.clearViews();
            tribeExchangeLayout.setVisibility(View.VISIBLE);
            funcView.setVisibility(View.VISIBLE);
            adapter.setEntities(control.getStrayListResult());
            adapter.notifyDataSetChanged();
            break;
          case API_ERROR:
            statusView.showFailed();
            tribeExchangeLayout.setVisibility(View.GONE);
            funcView.setVisibility(View.GONE);
            break;
        }
      }
    });

    control.mBindStatusLive.observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(@Nullable Integer code) {
        // The label is recomputed on every bind-status change. It shows "流浪中" only when the user
        // is both bound and wandering.
        funcView.setText(control.isBound()&&control.isWandering()?"流浪中":"未登记");

        // Only the post-login request code re-enters the register flow. The initial request (1001)
        // and the resume request (GET_ON_RESUME) just update the label.
        if(GET_FOR_DEFAULT==code){
          onTribeFuncClick();
        }
      }
    });
    control.mTribeListStatusLive.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean result) {
        // The switcher hides when there are no own tribes, and otherwise shows the first tribe's
        // name.
        if (result){
          if (control.getMyTribeLists() == null || control.getMyTribeLists().size() == 0){
            exchangeView.setVisibility(View.GONE);
          } else {
            exchangeView.setVisibility(View.VISIBLE);
            exchangeView.setText(control.getMyTribeLists().get(0).getName());
          }
        }
      }
    });

    control.mFilterLive.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean result) {
      }


    });

    // A second observer on the same tribe-list LiveData. When auto matching is on, it labels the
    // filter and may show the first-time tip.
    control.mTribeListStatusLive.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean result) {
        if (result && control.isAuto()) {
          filterView.setText("智能匹配");
          filterView.setSelected(true);
          showFirstAutoFilterTip();
        }
      }
    });


    //下拉刷新、上拉加载
    control.mRefreshLive.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean result) {
        // The refresh always ends the spinner and clears any no-more-data state from load-more,
        // whatever the result. Entities are replaced only on success.
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(false);
        if (result){
          adapter.setEntities(control.getStrayListResult());
          adapter.notifyDataSetChanged();
        }
      }
    });

    control.mMoreLive.observe(this, new Observer<LoadMoreStatus>() {
      @Override
      public void onChanged(@Nullable LoadMoreStatus state) {
        // The load-more spinner always ends. NO_DATA blocks further load-more until the next
        // refresh resets it.
        refreshLayout.finishLoadMore();
        switch (state){
          case LOAD_SUCCESS:
            adapter.setEntities(control.getStrayListResult());
            adapter.notifyDataSetChanged();
            break;
          case NO_DATA:
            refreshLayout.setNoMoreData(true);
            break;
        }
      }
    });
  }

  /**
   * One listener serves every clickable header view and dispatches by view id. It must exist
   * before initViews attaches it.
   */
  private void initClickListener(){
    clickListener=new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.iv_back){
          ActivityUtil.finish(StrayTribeActivity.this);
        }else if(id==R.id.tv_func){
          onTribeFuncClick();
        }else if(id==R.id.tribe_exchange){
          showChoiceTribeDialog();
        }else if(id==R.id.wanderer_filter){
          showFilterDialog();
        }
      }
    };
  }

  /**
   * Also runs from the retry button. getUcmConfig is called even when offline. Offline, the header
   * controls are hidden next to the no-network view and nothing else is requested.
   */
  private void loadInitialData(){
    control.getUcmConfig();
    if (!NetworkUtil.isNetworkAvailable(this)) {
      statusView.showNoNet();
      tribeExchangeLayout.setVisibility(View.GONE);
      funcView.setVisibility(View.GONE);
      return;
    }
    control.getStrayFilter();
    // 1001 here is a bind-status code that matches neither GET_ON_RESUME nor GET_FOR_DEFAULT, so
    // the bind observer only updates the label.
    control.getBindStatus(1001);
  }



  private void initViews(){
    exchangeView = findViewById(R.id.tribe_exchange);
    // Stays hidden until the tribe-list observer finds at least one own tribe.
    exchangeView.setVisibility(View.GONE);
    exchangeView.setOnClickListener(clickListener);

    refreshLayout = findViewById(R.id.refreshLayout);

    filterView = findViewById(R.id.wanderer_filter);
    filterView.setOnClickListener(clickListener);

    recyclerView=findViewById(R.id.recycler_view);
    statusView=findViewById(R.id.status_view);
    tribeExchangeLayout=findViewById(R.id.tribe_exchange_layout);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter=new StrayTribeAdapter(this);
    recyclerView.setAdapter(adapter);
    TextView tvTitle=findViewById(R.id.tv_title);
    tvTitle.setText("流浪之家");
    funcView=findViewById(R.id.tv_func);
    funcView.setVisibility(View.VISIBLE);
    funcView.setText("未登记");
    statusView.setColorRes(getResources().getColor(R.color.b_3));
    statusView.setEmptyAttention(0, "暂无数据");
    findViewById(R.id.iv_back).setOnClickListener(clickListener);
    funcView.setOnClickListener(clickListener);
    statusView.setRetryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadInitialData();
      }
    });

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // When offline, the spinner is ended at once so it does not stay stuck.
        if (!NetworkUtil.isNetworkAvailable(StrayTribeActivity.this)) {
          refreshLayout.finishRefresh();
          return;
        }
        control.refreshStrayList();
      }
    });

    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        if (!NetworkUtil.isNetworkAvailable(StrayTribeActivity.this)) {
          refreshLayout.finishLoadMore();
          return;
        }
        control.getMoreStrayList();
      }
    });
  }

  private View.OnClickListener clickListener;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.blct_activity_stray_tribe);
    Analytics.onEvent(this,getString(R.string.blct_coc_wanderer_home));
    initClickListener();
    EventBus.getDefault().register(this);
    // The observers are attached before any data is requested, and they sit on the view model that
    // ViewModelProviders keeps for this activity.
    control = ViewModelProviders.of(this).get(StrayTribeControl.class);
    observeLiveData();
    initViews();
    loadInitialData();
  }

  /**
   * Called after returning from TribePlayerActivity and after a successful bind change. It reloads
   * the filters and bind status, then starts the layout's refresh, which fires the refresh
   * listener from initViews.
   */
  private void refreshOnResume(){
    if (!AccountManager.getInstance().isLogin()){
      funcView.setText("未登记");
    }
    if(!NetworkUtil.checkNetwork(this)) {
      return;
    }
    control.getStrayFilter();
    control.getBindStatus(GET_ON_RESUME);
    refreshLayout.autoRefresh();
  }

  private void showChoiceTribeDialog() {
    // The dialog and its tribe list are set only on the first open. Each open restores the stored
    // position below.
    if (choiceTribeDialog == null) {
      choiceTribeDialog = new ChoiceTribeDialog();
      choiceTribeDialog.setTribes(control.getMyTribeLists());
      choiceTribeDialog
          .setTribeSelectListener(new ChoiceTribeDialog.TribeSelectListener() {
            @Override
            public void onTribeSelected(MyTribeBean tribeBean, int position) {
              // Choosing a tribe stores it with its position. It then resets the filter label to
              // "智能匹配" or clears it, depending on the control's auto flag, and reloads the list.
              control.setChoiceTribeBean(tribeBean,position);
              exchangeView.setText(tribeBean.getName());
              if (control.isAuto()){
                filterView.setText("智能匹配");
                filterView.setSelected(true);
              }else{
                filterView.setText("");
                filterView.setSelected(false);
              }
              control.getStrayList(false);
            }

            @Override
            public void onAddTribeClick() {
              ActivityUtil.startActivity(StrayTribeActivity.this,MyTribesActivity.class);
            }
          });
    }

    choiceTribeDialog.setSelectedIndex(control.getChoicePosition());
    choiceTribeDialog.show(getSupportFragmentManager(), "choice_tribe");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
    EventBus.getDefault().unregister(this);
  }

  private static final int LOGIN_REQUEST_CODE = 0x00000001;
  /**
   * The same value is passed to getBindStatus in loadInitialData, where it acts as a bind-status
   * code rather than a request code.
   */
  private static final int BIND_REQUEST_CODE =1001;
  private static final int GET_ON_RESUME = 1002; //从绑定回到流失重置绑定状态
  private static final int GET_FOR_DEFAULT = 1003; //登录后继续登记流程
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code is ignored. The login case checks the account state directly, so a cancelled
    // login does nothing.
    switch (requestCode){
      case LOGIN_REQUEST_CODE:
        if(AccountManager.getInstance().isLogin()){
          control.getBindStatus(GET_FOR_DEFAULT);
        }
        break;
      case BIND_REQUEST_CODE:
        refreshOnResume();
        break;
      default:
        break;
    }
  }

  /**
   * Runs on the main thread because refreshOnResume touches views. Only successful bind changes
   * trigger a reload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeBindSuccess(ChangeBindEvent event) {
    if(event.isIs_success()){
      refreshOnResume();
    }
  }

}
