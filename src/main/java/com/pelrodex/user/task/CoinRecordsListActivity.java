/*
 * Lists the user's coin records page by page below a header with avatar, name and coin balance.
 * initView wires the list, the retry button, the load-more footer and a scroll listener, then asks
 * CoinPresenter for the balance and the first page. The presenter answers through
 * showCurrencyInfo, showCoinRecords or onError. Paging state lives in lastId, lastCreateTime and
 * isRefresh: loadRecords sends the cursor, and showCoinRecords advances it from the last record
 * received and decides whether to replace or append.
 */
package com.pelrodex.user.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.task.adapter.CoinRecordAdapter;
import com.pelrodex.user.task.contract.CoinView;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;
import com.pelrodex.user.task.presenter.CoinPresenter;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.smartrefresh.RefreshFooterCons;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

public class CoinRecordsListActivity extends BaseMvpActivity<CoinPresenter> implements CoinView {
    @BindView(R.id.loadStatusView)
    LoadStatusView loadStatusView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rl_title_view)
    RelativeLayout mTopLayout;//头部背景
    @BindView(R.id.iv_bg)
    ImageView mHeaderBgIV;
    //宝箱数据
    @BindView(R.id.img_avater)
    CircleImageView img_avater;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_coin_count)
    AppCompatTextView tv_coin_count;

    private CoinRecordAdapter adapter;
    //用户信息属性
    private UserBean userBean;

    //分页控制
    private String lastId = "0"; //数据返回的最后一条id 没有默认为0
    private String lastCreateTime = "0";//数据返回的最后一条的创建时间 没有默认为0
    private boolean isRefresh = true;//判断是刷新还是加载更多 默认刷新
    private int headerHeight; //头部高度

    public static Intent newIntent(Context context) {
        return new Intent(context, CoinRecordsListActivity.class);
    }

    /**
     * Requests one page after the cursor held in lastId and lastCreateTime. A refresh first resets
     * both to "0" to start again from the first page, and turns load-more back on, since an
     * earlier empty page may have switched it off.
     */
    private void loadRecords(boolean isRefresh) {
        if (isRefresh) {
            lastId = "0";
            lastCreateTime = "0";
            refreshLayout.setEnableLoadMore(true);
        }
        getPresenter().loadCoinRecords(String.valueOf(2), lastId, lastCreateTime);
    }

    @Override
    protected void initView() {
        tv_title.setText("掌豆详情");
        adapter = new CoinRecordAdapter(null);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        // Retry after a failure restarts from the first page, and setting isRefresh makes the
        // result replace the list rather than be appended to it.
        loadStatusView.setRetryClickListener(view -> {
            isRefresh = true;
            loadRecords(isRefresh);
        });

        loadStatusView.showLoading();

        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh starts off; the scroll listener below turns it on only once the header
        // is more than half scrolled away.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new RefreshFooterCons(this, "只展示近一个月的明细"));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                loadRecords(isRefresh);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                loadRecords(isRefresh);
            }
        });

        // The height is only known after layout, so it is read in a posted task; until then
        // headerHeight is 0 and any positive scroll counts as past the halfway point.
        mHeaderBgIV.post(() -> headerHeight = mHeaderBgIV.getMeasuredHeight());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: a 400-pixel header gives a threshold of 200, so scrollY 250 switches to
                // the white bar with dark back icon and title and enables refresh, while scrollY
                // 150 keeps the transparent bar with white icon and title and disables refresh.
                if (scrollY > (headerHeight / 2)) {
                    refreshLayout.setEnableRefresh(true);
                    iv_back.setImageResource(R.drawable.back_ic);
                    tv_title.setTextColor(getResources().getColor(R.color.t_3));
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    refreshLayout.setEnableRefresh(false);
                    iv_back.setImageResource(R.drawable.activity_back_white);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // userBean is null when the user service is absent or threw in onCreate; the header then
        // keeps what the layout shows by default.
        if (userBean != null) {
            Glide.with(this)
                    .load(userBean.getAvatar_small())
                    .apply(RequestOptions.placeholderOf(R.drawable.task_global_avatar))
                    .into(img_avater);
            tv_name.setText(userBean.getNickname());
            if (userBean.is_vip()) {
                tv_name.setTextColor(Color.parseColor("#F05353"));
            } else {
                tv_name.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        //获取掌豆数目并显示在宝箱上
        getPresenter().loadCurrencyInfo();
        // Passes true directly; the isRefresh field already starts as true, so this first page
        // replaces the adapter's empty data.
        loadRecords(true);
    }

    @Override
    public void showCurrencyInfo(CurrencyInfoBean bean) {
        if (bean != null) {
            tv_coin_count.setText(bean.getB_coins());
        }
    }

    /**
     * Called with each page. A non-empty page moves the cursor to its last record; for example, a
     * last record with id 87 and create_time 1500 makes the next request send "87" and "1500". A
     * refresh then replaces the data and clears isRefresh, so later pages append. A null or empty
     * page ends paging with the no-more-data footer until the next refresh re-enables it.
     */
    @Override
    public void showCoinRecords(List<CoinRecordItemBean> list) {
        loadStatusView.clearViews();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (list != null && list.size() > 0) {
            lastId = "" + list.get(list.size() - 1).getId();
            lastCreateTime = "" + list.get(list.size() - 1).getCreate_time();
            if (list.size() == 0) {
                return;
            }
            if (isRefresh) {
                isRefresh = false;
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        this.finish();
    }

    /**
     * userBean is fetched before super.onCreate runs, and initView reads it to fill the header; a
     * failing user service is only logged and leaves userBean null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Object object = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
        if (object != null) {
            try {
                userBean = ((IUserService) object).getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops both indicators so neither spinner stays visible, then shows the failed view, whose
     * retry reloads from the first page.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loadStatusView.showFailed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_task_activity_record_list_new;
    }

    @Override
    protected CoinPresenter createPresenter() {
        return new CoinPresenter();
    }
}
