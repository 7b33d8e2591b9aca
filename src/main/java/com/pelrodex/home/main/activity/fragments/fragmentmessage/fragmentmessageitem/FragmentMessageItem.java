/*
 * Shows one news tab as a pull-to-refresh list: a fixed banner row, an optional discover grid,
 * then article rows paged by the id of the last article received. On first creation a cached first
 * page and a network first page are requested together, and the cached page is shown only if no
 * network page has arrived yet. Pulling down reloads from cursor "0" and replaces the rows.
 * Pulling up appends the next page from the saved cursor. Ads for the tab are requested with each
 * page, or later if the tab is hidden, and an EventBus event with the matching tag marks them
 * ready on the article adapter.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.core.common.util.DimenUtil;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.philer.adapter.AdapterContainer;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageItem;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageTab;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageAdvert;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageAlbum;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageBig;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageMuli;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageNormalSmall;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterMessageVote;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterNotDel;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterZixunDiscover;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters.AdapterZixunFixedTitle;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMessageItem extends Fragment implements OnRefreshListener, OnLoadMoreListener, HeaderScrollHelper.ScrollableContainer, Runnable {

    private BeanFragmentMessageTab tab;
    /**
     * Number of ad slots requested from AdLoader per page; the article request itself sends no
     * page size.
     */
    public static int pageSize = 10;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AdapterZixunFixedTitle bannerAdapter;
    /**
     * Holds the article rows; its data list size is the offset for load-more ad requests, and it
     * decides whether a failed request shows the error view.
     */
    private AdapterMessageItem messageAdapter;
    /**
     * Paging cursor: the id of the last item carrying an article in the most recent page, sent as
     * the article id on load more, while refreshes send "0".
     */
    private String lastArticleId;

    private View rootView;
    /**
     * True when a page was requested while the tab was hidden, so its ad request still has to be
     * made once setUserVisibleHint reports the tab visible.
     */
    private boolean pendingVisibleLoad;
    /**
     * Set once a network page has arrived, so a later cached page does not replace it.
     */
    private boolean firstPageLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused, so views, adapters, the EventBus registration
        // and the first loads are set up only on the first call for this fragment instance.
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragmentt_message_itemtab,
                    container,
                    false);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public View getScrollableView() {
        // Gives HeaderScrollHelper this list to track when it coordinates the header with
        // scrolling.
        return recyclerView;
    }

    private void initViews() {
        // The tab must be supplied under the "bean" argument before the view is created, because
        // createAdapterContainer and every request read its id.
        tab = (BeanFragmentMessageTab) getArguments().getSerializable("bean");
        loadStatusView = rootView.findViewById(R.id.viewLoad);
        // After a failed first load, retry shows the loading view again and reloads from the
        // start.
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatusView.showLoading();
                loadItems(true);
            }
        });
        refreshLayout = rootView.findViewById(R.id.viewSmartRefresh);
        recyclerView = rootView.findViewById(R.id.viewRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(createAdapterContainer());
        UcmConfigManager.getInstance().getValue("f_switch_zixun_advert_refresh");
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load more off, the next page is fetched only when the user pulls up, which
        // calls onLoadMore.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    /**
     * 处理返回结果
     */
    private void handleResult(Result<List<BeanFragmentMessageItem>> result, boolean isRefresh) {
        // Both indicators are finished and the status view cleared whatever the outcome, so the
        // list shows even when the page is empty.
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loadStatusView.clearViews();
            if (isRefresh) {
                // A refresh starts paging over, so an earlier no-more-data state is reset.
                refreshLayout.setNoMoreData(false);
            }
            if (null == result || null == result.getData()) {
                // A missing result or data list is treated as the end of paging.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                List<NewsTypeBean> temps = new ArrayList<>();
                List<BeanFragmentMessageItem> items = result.getData();
                // Walks from the end to find the last item that has an article; for items [article
                // 42, collection group only] the cursor becomes 42. If no item has an article, the
                // previous cursor is kept.
                for (int i = items.size() - 1; i >= 0; --i) {
                    NewsListBean bean = items.get(i).getArticle();
                    if (bean != null) {
                        lastArticleId = bean.getId();
                        break;
                    }
                }
                // Each item is wrapped in a NewsTypeBean that holds its article and collection
                // group, the form the registered row types receive.
                for (BeanFragmentMessageItem b : items) {
                    NewsTypeBean bean = new NewsTypeBean();
                    bean.setArticle(b.getArticle());
                    bean.setCollection_group(b.getCollection_group());
                    temps.add(bean);
                }
                if (isRefresh) {
                    messageAdapter.setData(temps);
                } else {
                    // After an appended page, the list scrolls another 100dp down 777 ms later so
                    // the new rows come into view.
                    messageAdapter.addData(temps);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollBy(0, DimenUtil.dpToPx(100));
                        }
                    }, 777);

                }
            }
        } catch (Exception e) {
            // An exception while applying the page is printed and swallowed, and the rows stay as
            // they were at that point.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadItems(false);
    }

    private void loadItems(final boolean isRefresh) {
        // Refresh always starts from cursor "0". Load more continues from the cursor saved by
        // handleResult, which is still null until a page containing an article has arrived.
        String articleId = isRefresh ? "0" : lastArticleId;
        // bannerAdapter is set in createAdapterContainer, so every refresh also reloads the
        // banners and the flash box for this tab's banner position.
        if (bannerAdapter != null && isRefresh) {
            loadBanner();
            AdLoader.getInstance().loadFlashBox(getActivity(), "zixun_banner_" + tab.getId());
        }
        // Ads are requested from an offset equal to the rows already shown (0 on refresh, 20 when
        // 20 rows are listed) for pageSize slots. While the tab is hidden, the request waits for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            AdLoader.getInstance().loadZixunAd(getActivity(), isRefresh ? 0 : messageAdapter.getDataList().size(), pageSize, "zixun_" + tab.getId());
        } else {
            pendingVisibleLoad = true;
        }
        compositeDisposable.add(HomeNetHelper.INSTANCE.getMessageItemTabList(tab.getId(), articleId, tab.getGame_alias())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BeanFragmentMessageItem>>>() {
                    @Override
                    public void accept(Result<List<BeanFragmentMessageItem>> listResult) throws Exception {
                        // Any successful network page, refresh or load more, sets the flag, so a
                        // late cache result cannot overwrite it.
                        firstPageLoaded = true;
                        handleResult(listResult, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure both indicators finish as failed. The error view appears only
                        // when no rows are shown, so a failed load more keeps the existing list.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (messageAdapter.getDataList().size() == 0) {
                            loadStatusView.showFailedDefault();
                        }
                    }
                }));
    }

    /**
     * Adapters are added in display order: banner, the discover grid when the tab asks for it,
     * then articles. The article adapter and each of its row types start with enabled set to
     * false, and each bean is matched to a row type by the type's isForViewType check.
     */
    private AdapterContainer createAdapterContainer() {
        AdapterContainer container = new AdapterContainer();
        bannerAdapter = new AdapterZixunFixedTitle("zixun_banner_" + tab.getId(), getActivity(), recyclerView);
        container.addAdapter(bannerAdapter);

        if (tab.isShowBanner) {
            container.addAdapter(new AdapterZixunDiscover(getActivity(), recyclerView));
        }

        messageAdapter = new AdapterMessageItem(getActivity(), tab.getGame_alias(), "zixun_" + tab.getId());
        container.addAdapter(messageAdapter);
        messageAdapter.enabled=false;

        messageAdapter.addType(new AdapterMessageAlbum(getActivity()));
        messageAdapter.addType(new AdapterMessageBig(getActivity()));
        messageAdapter.addType(new AdapterMessageNormalSmall(getActivity()));
        messageAdapter.addType(new AdapterMessageVote(getActivity()));
        messageAdapter.addType(new AdapterMessageAdvert(getActivity(), "zixun_" + tab.getId()));
        messageAdapter.addType(new AdapterMessageMuli(getActivity()));
        messageAdapter.addType(new AdapterNotDel(getActivity()));

        for (AdapterMultyType.AdapterType type : messageAdapter.types) {
            type.enabled = false;
        }

        return container;
    }

    /**
     * Banners come from the "news_top" request. An empty or missing list leaves the current
     * banners in place, and errors are only printed.
     */
    private void loadBanner() {
        if (bannerAdapter == null) {
            return;
        }
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsBanner("news_top", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BannerBean>>>() {
                    @Override
                    public void accept(Result<List<BannerBean>> response) throws Exception {
                        List<BannerBean> beans = response.getData();
                        if (beans != null && beans.size() != 0) {
                            bannerAdapter.setBanners(beans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Reads the cached first page (cursor "0") and applies it as a refresh only if no network page
     * has arrived. Both callbacks run on the main thread, so the firstPageLoaded check cannot
     * interleave with a network result. Cache errors leave the view unchanged.
     */
    private void loadCache() {
        compositeDisposable.add(HomeNetHelper.INSTANCE.getMessageItemTabListCache(tab.getId(), "0", tab.getGame_alias())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BeanFragmentMessageItem>>>() {
                    @Override
                    public void accept(Result<List<BeanFragmentMessageItem>> listResult) throws Exception {
                        if (!firstPageLoaded) {
                            handleResult(listResult, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.getMessage();
                    }
                }));
    }

    private void initData() {
        // The cache request and the network request start together and race, and the network page
        // takes precedence. The registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        loadStatusView.showLoading();
        loadCache();
        loadItems(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadItems(true);
    }

    @Subscribe
    public void adLoaded(ADOneBean bean) {
        // Only events tagged with this tab's ad position are handled; that is the same "zixun_"
        // plus id tag passed to AdLoader, so ads for other tabs are ignored.
        if (!(("zixun_" + tab.getId()).equals(bean.tag))) {
            return;
        }
        messageAdapter.adReady = true;
        messageAdapter.onLoadFinished();
    }

    @Override
    public void run() {
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing cancels pending banner, cache and page requests, so their callbacks no longer
        // reach the views after destruction.
        compositeDisposable.dispose();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This may run before the view exists. pendingVisibleLoad is set only by loadItems, so the
        // tab is known whenever the deferred request runs, and that request always starts at
        // offset 0.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingVisibleLoad) {
            pendingVisibleLoad = false;
            AdLoader.getInstance().loadZixunAd(getActivity(), 0, pageSize, "zixun_" + tab.getId());
        }
    }
}
