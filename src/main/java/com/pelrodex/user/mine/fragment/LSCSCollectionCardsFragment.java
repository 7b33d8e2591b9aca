/*
 * Lists the user's favourited card decks in pages of 20, with pull-to-refresh and pull-up
 * load-more. initView finds the list and the refresh layout, and initData, which needs both,
 * builds the status controller over the refresh layout, wires the listeners and the adapter, and
 * starts the first load. tryLazyLoad is the only loader: pageIndex decides whether a response
 * replaces cardsList (page 0) or is appended to it, and it advances only after a successful
 * response. Tapping a deck opens one of two detail activities, chosen by the item's type and named
 * by class name.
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
import com.pelrodex.user.mine.entity.LSCSCollectionCardsListBean;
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

public class LSCSCollectionCardsFragment extends FastOriginalFragment {

    private RecyclerView recyclerView;
    private CardsAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private CompositeDisposable disposables;
    private LoadStatusController statusHelper;

    /**
     * The next page to request, counted from zero. Page 0 also means the response replaces the
     * list and failures use the full-screen status views rather than toasts.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter; tryLazyLoad changes it and then notifies the adapter
     * of the change.
     */
    private List<LSCSCollectionCardsListBean> cardsList = new ArrayList<>();

    /**
     * Binds one deck row: the role icon, the title, a mode label chosen by cards_model, five
     * per-level card counts, the favourite time and the total cost.
     */
    private class CardsAdapter extends BaseQuickAdapter<LSCSCollectionCardsListBean, BaseViewHolder> {

        public CardsAdapter(int layoutResId, @Nullable List<LSCSCollectionCardsListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LSCSCollectionCardsListBean item) {


            ImageView ivMain = helper.getView(R.id.ivMain);
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextView tvModel = helper.getView(R.id.tvModel);
            TextView tvCardLevel1 = helper.getView(R.id.tvCardLevel1);
            TextView tvCardLevel2 = helper.getView(R.id.tvCardLevel2);
            TextView tvCardLevel3 = helper.getView(R.id.tvCardLevel3);
            TextView tvCardLevel4 = helper.getView(R.id.tvCardLevel4);
            TextView tvCardLevel5 = helper.getView(R.id.tvCardLevel5);
            TextView tvTime = helper.getView(R.id.tvTime);
            TextView tvCost = helper.getView(R.id.tvCost);


            ImageLoader.getInstance().load(ivMain, item.getRole_icon());
            tvTitle.setText(item.getTitle());
            // Only cards_model "2" gets the first label; any other value, including null, gets the
            // second.
            tvModel.setText("2".equals(item.getCards_model()) ? "标准" : "狂野");
            // Concatenating with an empty string makes sure the text overload of setText is used
            // for each count.
            tvCardLevel1.setText("" + item.getCard_level_1_num());
            tvCardLevel2.setText("" + item.getCard_level_2_num());
            tvCardLevel3.setText("" + item.getCard_level_3_num());
            tvCardLevel4.setText("" + item.getCard_level_4_num());
            tvCardLevel5.setText("" + item.getCard_level_5_num());
            tvTime.setText(TimeUtils.formatTime(item.getFav_time()));
            tvCost.setText("" + item.getTotal_cost());
        }
    }



    /**
     * Fetches page pageIndex with page size "20". Only page 0 shows the loading overlay; later
     * pages rely on the load-more footer.
     */
    private void tryLazyLoad() {

        if (pageIndex == 0) statusHelper.showLoading();

        Disposable disposable = UserNetHelper.INSTANCE.getCollectionCards("" + pageIndex, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<LSCSCollectionCardsListBean>>>() {
                    @Override
                    public void accept(Result<List<LSCSCollectionCardsListBean>> result) throws Exception {

                        // A response without data counts as a failure but leaves pageIndex
                        // unchanged, so a retry asks for the same page.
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
                            cardsList.clear();
                            cardsList.addAll(result.getData());
                            // An empty first page still notifies the adapter so earlier rows
                            // disappear. It then shows the empty view and returns before pageIndex
                            // advances, so pageIndex stays 0.
                            if (cardsList.size() == 0) {
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh(true);
                                statusHelper.showEmpty();
                                return;
                            }
                            adapter.notifyDataSetChanged();

                            refreshLayout.finishRefresh(true);
                            // Clears any earlier end-of-list state, since a fresh first page may
                            // be followed by more pages.
                            refreshLayout.setNoMoreData(false);
                        } else {
                            cardsList.addAll(result.getData());

                            int size = result.getData().size();
                            // For example, with 40 rows already shown and 15 new ones, cardsList
                            // grows to 55 and rows 40 to 54 are reported as inserted.
                            adapter.notifyItemRangeInserted(cardsList.size() - size, size);
                            // A page shorter than getList_size() is treated as the last one and
                            // load-more is closed; otherwise the footer finishes normally and more
                            // pages can be requested.
                            if (size < result.getList_size()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                        }

                        // Advanced only after a success, so the next load-more asks for the
                        // following page.
                        pageIndex++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NetException picks the network-error screen or toast; any other error
                        // gets the generic failure screen or toast.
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
        // Retry and refresh both reset to page 0 before loading, so the response replaces the
        // whole list.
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
        // Load-more keeps pageIndex where the last success left it.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                tryLazyLoad();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps cardsList itself, so changes to that list appear once tryLazyLoad
        // sends its notify calls.
        adapter = new CardsAdapter(R.layout.lscs_item_mycollection_cards_list, cardsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Types "15" and "16" open different detail activities with different extras;
                // tapping any other type does nothing.
                LSCSCollectionCardsListBean bean = cardsList.get(position);
                String type = bean.getType();
                if ("15".equals(type)) {
                    Bundle b = new Bundle();
                    b.putString("param_game_type", bean.getCards_model());
                    b.putString("param_deck_id", bean.getId());
                    // The activity is named by a class-name string, so a renamed or moved class is
                    // not caught at compile time.
                    ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.CardGroupDataDetailCommentActivity", b);
                } else if ("16".equals(type)) {
                    Bundle param = new Bundle();
                    param.putString("id", cardsList.get(position).getId());
                    param.putString("topic_id", cardsList.get(position).getTopic_id());
                    ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.CardGamerDetailCommentActivity", param);
                }
            }
        });

        // Loads page 0 once the listeners and the adapter are in place.
        tryLazyLoad();
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initData created the composite.
        if (disposables != null) disposables.dispose();
        super.onDestroy();
    }
}
