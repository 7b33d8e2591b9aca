/*
 * Lists the user's favourited factions in pages of 20, with pull-to-refresh and pull-up load-more.
 * initView finds the list and the refresh layout; initData builds the status controller over the
 * refresh layout, wires refresh, load-more, retry and item taps, and starts the first load.
 * tryLazyLoad uses pageIndex both as the page to request and to decide whether the response
 * replaces factionList (page 0) or is appended, and it advances pageIndex only on success. Pending
 * requests are cleared when the view is destroyed.
 */
package com.pelrodex.user.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.evvenix.next.base.FastOriginalFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.LSCSCollectionFactionListBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.status.LoadStatusController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import common.image.loader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LSCSCollectionFactionFragment extends FastOriginalFragment {

    private RecyclerView recyclerView;
    private FactionAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private CompositeDisposable disposables;
    private LoadStatusController statusHelper;

    /**
     * The next page to request, counted from zero. At 0 a response replaces the list and failures
     * show full-screen status views instead of toasts.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter, which reads it directly; tryLazyLoad changes it and
     * then notifies the adapter.
     */
    private List<LSCSCollectionFactionListBean> factionList = new ArrayList<>();

    /**
     * Binds one faction row: the role icon with a small placeholder, the title and the formatted
     * favourite time.
     */
    private class FactionAdapter extends BaseQuickAdapter<LSCSCollectionFactionListBean, BaseViewHolder> {

        public FactionAdapter(int layoutResId, @Nullable List<LSCSCollectionFactionListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LSCSCollectionFactionListBean item) {

            ImageView ivMain = helper.getView(R.id.ivMain);
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextView tvTime = helper.getView(R.id.tvTime);

            ImageLoader.getInstance().load(ivMain, item.getRole_icon(), 0, R.drawable.img_placeholder_small_5dp);
            tvTitle.setText(item.getTitle());
            tvTime.setText(TimeUtils.formatTime(item.getFav_time()));
        }
    }

    /**
     * Requests page pageIndex with page size "20"; only the first page shows the loading overlay.
     */
    private void tryLazyLoad() {

        if (pageIndex == 0) statusHelper.showLoading();

        Disposable disposable = UserNetHelper.INSTANCE.getCollectionFactions("" + pageIndex, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<LSCSCollectionFactionListBean>>>() {
                    @Override
                    public void accept(Result<List<LSCSCollectionFactionListBean>> result) throws Exception {

                        // A response without data is treated as a failure and leaves pageIndex
                        // unchanged, so the same page is asked for again next time.
                        if (result == null || result.getData() == null) {
                            refreshLayout.finishRefresh(false);
                            if (pageIndex == 0) statusHelper.showFailed();
                            else {
                                showToast("加载失败，请重新加载");
                                refreshLayout.finishLoadMore(false);
                            }
                            return;
                        }

                        statusHelper.showContent();

                        if (pageIndex == 0) {
                            factionList.clear();
                            factionList.addAll(result.getData());
                            // An empty first page still notifies the adapter to remove old rows,
                            // shows the empty view and returns before pageIndex advances.
                            if (factionList.size() == 0) {
                                adapter.notifyDataSetChanged();
                                statusHelper.showEmpty();
                                refreshLayout.finishRefresh(true);
                                return;
                            }
                            adapter.notifyDataSetChanged();

                            refreshLayout.finishRefresh(true);
                            // Reopens load-more in case an earlier page had closed it.
                            refreshLayout.setNoMoreData(false);
                        } else {
                            factionList.addAll(result.getData());

                            int size = result.getData().size();
                            // For example, with 20 rows shown and 7 new ones, factionList grows to
                            // 27 and rows 20 to 26 are reported as inserted.
                            adapter.notifyItemRangeInserted(factionList.size() - size, size);
                            // Fewer items than getList_size() reports closes load-more; otherwise
                            // the footer finishes normally.
                            if (size < result.getList_size()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                        }

                        // Moving forward only on success keeps a failed page available for the
                        // next attempt.
                        pageIndex++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On the first page the error replaces the content with a network or
                        // generic failure screen; on later pages the rows stay and a toast
                        // explains the failure.
                        if (pageIndex == 0) {
                            if (throwable instanceof NetException) statusHelper.showNetError();
                            else statusHelper.showFailed();
                        } else {
                            if (throwable instanceof NetException) {
                                showToast("网络不给力，请检查网络设置");
                            } else {
                                showToast("加载失败，请重新加载");
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });

        disposables.add(disposable);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_simple_list_fragment;
    }

    @Override
    protected void initView() {

        recyclerView = contentView.findViewById(R.id.rvMain);

        refreshLayout = contentView.findViewById(R.id.refreshLayout);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        disposables = new CompositeDisposable();

        statusHelper = new LoadStatusController(refreshLayout);
        statusHelper.setEmptyView(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
        // Retry and refresh both reset pageIndex to 0, so their response replaces the list instead
        // of extending it.
        statusHelper.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;

                tryLazyLoad();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 0;
                tryLazyLoad();
            }
        });
        // Load-more leaves pageIndex as it is, asking for the page after the last successful one.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                tryLazyLoad();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares factionList, so the notify calls in tryLazyLoad are what make changes
        // visible.
        adapter = new FactionAdapter(R.layout.lscs_item_mycollection_facetions_list, factionList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item opens the same faction detail activity, passing its id as
                // param_archetype_id.
                Bundle b = new Bundle();
                b.putString("param_archetype_id", factionList.get(position).getId());
                ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity", b);

            }
        });

        // Starts the first load after every listener and the adapter are set.
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        // clear cancels the pending requests but, unlike dispose, leaves the composite open to
        // accept later requests.
        if (disposables != null) disposables.clear();
        super.onDestroyView();
    }
}
