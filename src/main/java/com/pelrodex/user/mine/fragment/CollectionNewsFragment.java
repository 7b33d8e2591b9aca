/*
 * Shows the user's favourited news for one game in a pull-to-refresh list that pages by favourite
 * time. onCreateView inflates the layout once, reads the game name from the arguments and wires
 * the views. Refresh, load-more, the retry button and resetForGame all go through loadData, which
 * fetches on an IO thread and passes each success to handleResult on the main thread. handleResult
 * tags each bean with an item type, appends it to the newsList that the adapter also renders, and
 * moves the lastFavTime cursor used to request the next page. Tapping an item routes to an image
 * or a plain news detail screen, and onDestroy disposes the pending requests.
 */
package com.pelrodex.user.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyNewsAdapter;
import com.pelrodex.user.mine.entity.MyNewsBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectionNewsFragment extends BaseFragment {

    /**
     * Inflated once and kept across view recreations, so onCreateView returns the same hierarchy
     * and initViews runs only on first creation.
     */
    private View rootView;

    /**
     * Collects every request made by loadData so onDestroy can cancel them together; it is created
     * in initViews.
     */
    private CompositeDisposable disposables;

    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list instance the adapter was built with; handleResult changes it in place and then
     * hands it to the adapter again.
     */
    private List<MyNewsBean> newsList;
    private MyNewsAdapter adapter;

    private String gameName;
    /**
     * Paging cursor: the fav_time of the last shown item, sent on load-more, while a refresh sends
     * "0" instead.
     */
    private String lastFavTime = "";

    /**
     * Stores the game name under "gameName" in the arguments, where getBundleData reads it back.
     */
    public static CollectionNewsFragment newInstance(String gameName) {

        Bundle args = new Bundle();
        args.putString("gameName", gameName);

        CollectionNewsFragment fragment = new CollectionNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments gameName stays null; with arguments but no such key it becomes an empty
     * string.
     */
    private void getBundleData() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            gameName = arguments.getString("gameName", "");
        }
    }

    /**
     * Must run after rootView is inflated, because every view is looked up from it.
     */
    private void initViews() {

        disposables = new CompositeDisposable();

        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(v -> {
            statusView.showLoadingAnimated();
            loadData(true);
        });

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page loads only when the user pulls up at the bottom
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);

        newsList = new ArrayList<>();
        adapter = new MyNewsAdapter(newsList, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> openDetail(position));

        adapter.setOnItemClickListener(new MyNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openDetail(position);
            }
        });

    }

    /**
     * Switches the list to another game by clearing the shown items, showing the loading state and
     * fetching the first page. It needs onCreateView to have run first, since it uses statusView,
     * newsList and adapter.
     */
    public void resetForGame(String gameName) {
        this.gameName = gameName;

        statusView.showLoadingAnimated();
        newsList.clear();
        adapter.notifyDataSetChanged();

        loadData(true);
    }

    /**
     * When refresh is true it asks for the first page with cursor "0"; when false it continues
     * from lastFavTime. Success and failure both stop the refresh and load-more animations,
     * whichever one is running.
     */
    private void loadData(boolean refresh) {

        UserNetHelper helper = UserNetHelper.INSTANCE;

        Disposable disposable =
                helper.getCollectionNewsList(refresh ? "0" : lastFavTime, gameName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<List<MyNewsBean>>>() {
                        @Override
                        public void accept(Result<List<MyNewsBean>> listResult) throws Exception {

                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // Removes the loading or failure overlay before the result is drawn;
                            // handleResult brings the empty view back if nothing is left to show.
                            statusView.clearViews();

                            handleResult(listResult, refresh);

                    }}, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);

                            // The failure screen replaces the list only when it is empty; with
                            // items already shown, only the network error notice appears.
                            if(newsList.size() == 0) {
                                statusView.showFailedDefault();
                            }

                            NetworkUtil.showNetworkError(getActivity());
                        }
                    });

        disposables.add(disposable);

    }

    private void handleResult(Result<List<MyNewsBean>> listResult, boolean refresh) {

        // A null data list is treated as an empty page.
        List<MyNewsBean> newList = listResult.getData();

        if (newList == null) {
            newList = new ArrayList<>();
        }

        // On refresh the old items are dropped before the new page is appended, so the list never
        // mixes two first pages.
        if(refresh) {

            lastFavTime = "0";
            newsList.clear();
        }

        // item types: 3 image news, 2 news with banner covers, 1 plain news
        for (int i = 0; i < newList.size(); i++) {

            MyNewsBean newsBean = newList.get(i);

            newsBean.getRecommend_covers();
            List<String> recommendBannerCovers = newsBean.getRecommend_banner_covers();

            // Type "10" wins over banner covers. For example, a type "10" bean with two banner
            // covers still gets 3, while any other type with at least one banner cover gets 2.
            if ("10".equals(newsBean.getType())) {

                newList.get(i).setItemType(3);
            } else if (recommendBannerCovers != null && recommendBannerCovers.size() > 0) {

                newList.get(i).setItemType(2);
            } else {

                newList.get(i).setItemType(1);
            }

        }

        newsList.addAll(newList);

        adapter.setNewData(newsList);

        if (newsList.size() == 0) {

            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {

            // For example, after a page whose last item has fav_time T, the next load-more sends T
            // as the cursor.
            lastFavTime = newsList.get(newsList.size() - 1).getFav_time();

            // A page that added no items marks the end of the list; any non-empty page turns
            // load-more back on, even one shorter than usual.
            if(newList.size() == 0) {

                refreshLayout.setNoMoreData(true);
            } else {

                refreshLayout.setNoMoreData(false);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A later call, such as after the view is detached and reattached, reuses the cached view
        // without reading the arguments again or rewiring the listeners.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.user_fragment_collection, container, false);

            getBundleData();

            initViews();
        }

        return rootView;
    }

    /**
     * The position indexes newsList, the list the adapter shows. Type "10" items open the image
     * list detail with the extra news_type_image flag and all others open the news detail; both
     * pass the item id as topic_id along with its game alias.
     */
    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        if ("10".equals(newsList.get(position).getType())) {

            bundle.putString("topic_id", newsList.get(position).getId());
            bundle.putString("game_alias", newsList.get(position).getGame_alias());
            bundle.putBoolean("news_type_image", true);

            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        } else {
            bundle.putString("topic_id", newsList.get(position).getId());
            bundle.putString("game_alias", newsList.get(position).getGame_alias());

            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
        }
    }

    /**
     * Cancels the pending requests so their callbacks stop arriving after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }
}
