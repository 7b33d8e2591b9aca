/*
 * Shows a user's articles as a paged, pull-to-refresh list inside a header-scrolling container.
 * onCreateView builds the views once, reads the user id from the arguments and starts a refresh.
 * Refresh and load-more both go through loadArticles, whose success path hands each page to
 * showResult, which merges it into the list the adapter shares and moves pageIndex. Tapping a row
 * routes to a news or image-list detail screen, and the status view's article link copies a URL
 * and shows a notice dialog; pending requests live in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.pelrodex.user.mine.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyArticleAdapter;
import com.pelrodex.user.mine.entity.MyArticleBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyArticleFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {
    private View rootView;
    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyArticleAdapter adapter;
    private Activity activity;
    private CompositeDisposable compositeDisposable;

    /**
     * Built on first use by showCopyDialog and reused for later taps.
     */
    private AnzoUiDialog7Fragment copyDialog;

    /**
     * Same list instance the adapter was built with; showResult clears and appends in place rather
     * than replacing it.
     */
    private List<MyArticleBean> articles;
    /**
     * Index of the last page merged in. Load-more asks for pageIndex + 1 and only a successful
     * response advances it: after a refresh it is 0, the next load-more requests page 1 and, on
     * success, sets it to 1, while a failed one leaves it at 0 so the retry asks for page 1 again.
     */
    private int pageIndex = 0;
    private String userId;

    private void openDetail(int position) {
        Bundle bundle = new Bundle();
        // Type "10" opens the image-list detail with news_type_image set; every other type opens
        // the regular news detail. Both pass topic_id and game_alias from the tapped row.
        if ("10".equals(articles.get(position).getType())) {
            bundle.putString("topic_id", articles.get(position).getId());
            bundle.putString("game_alias", articles.get(position).getGame_alias());
            bundle.putBoolean("news_type_image", true);
            RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        } else {
            bundle.putString("topic_id", articles.get(position).getId());
            bundle.putString("game_alias", articles.get(position).getGame_alias());
            RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
        }
    }

    private void showResult(Result<List<MyArticleBean>> result, boolean isRefresh) {
        List<MyArticleBean> page = result.getData();
        // A null data field is handled as an empty page, so the empty and no-more-data checks
        // below still run.
        if (page == null) {
            page = new ArrayList<MyArticleBean>();
        }

        if (isRefresh) {
            pageIndex = 0;
            articles.clear();
        } else {
            pageIndex++;
        }

        articles.addAll(page);
        // articles is already the adapter's list, so this mainly prompts the adapter to redraw the
        // merged rows.
        adapter.setNewData(articles);

        // With nothing at all to show, the empty view takes over and the no-more-data flag is left
        // as it was.
        if (articles.size() == 0) {
            loadStatusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.user_empty_article));
            loadStatusView.showEmptyView();
        } else {
            // 没有加载到东西
            if (page.size() == 0) {
                // An empty page stops further load-more; any non-empty page, including a refresh,
                // turns load-more back on.
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    private void loadArticles(boolean isRefresh) {
        // A refresh always requests page 0, load-more the page after pageIndex. The subscription
        // joins compositeDisposable so onDestroy can cancel it.
        compositeDisposable.add(UserNetHelper.INSTANCE.getMyArticleList("", isRefresh ? 0 : pageIndex + 1, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MyArticleBean>>>() {
                    @Override
                    public void accept(Result<List<MyArticleBean>> result) throws Exception {
                        // Both finish calls run whichever gesture started the request; clearViews
                        // removes the loading or failed state before showResult may show the empty
                        // view.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        loadStatusView.clearViews();
                        showResult(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Passing false ends the refresh or load-more as failed. The failed view
                        // replaces the list only when there are no rows yet, so rows already shown
                        // stay visible; the network error notice is shown either way.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (articles.size() == 0) {
                            loadStatusView.showFailedDefault();
                        }
                        NetworkUtil.showNetworkError(activity);
                    }
                }));
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string; with no arguments at all userId stays null.
            userId = bundle.getString("user_id", "");
        }
    }

    private void refreshData() {
        loadStatusView.showLoadingAnimated();
        loadArticles(true);
    }

    private void initViews() {
        // Must exist before refreshData, which adds the first request to it.
        compositeDisposable = new CompositeDisposable();
        loadStatusView = rootView.findViewById(R.id.statusView);

        ViewGroup.LayoutParams params = loadStatusView.getLayoutParams();
        // Screen height less dp2px(280); for example a 1920-pixel screen with 840 returned gives a
        // 1080-pixel status view.
        params.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280.0F, getActivity());
        loadStatusView.setLayoutParams(params);

        loadStatusView.setRetryClickListener(view -> refreshData());
        loadStatusView.setShowArticleClickListener(v -> showCopyDialog());
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more starts only from the user's pull-up, not on reaching the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        // onLoadMore loads the next page. onRefresh reloads from page 0.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadArticles(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadArticles(true);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Created before the adapter so both hold the same list.
        articles = new ArrayList<>();
        adapter = new MyArticleAdapter(R.layout.user_item_article, articles, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> openDetail(position));

    }

    private void showCopyDialog() {
        // Copies the URL string resource into the clipboard with no label, then shows the notice;
        // the dialog's texts are set only when it is first created.
        ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = getResources().getString(R.string.user_tougao_url);
        ClipData clip = ClipData.newPlainText(null, url);
        clipboard.setPrimaryClip(clip);
        if (copyDialog == null) {
            copyDialog = new AnzoUiDialog7Fragment();
            copyDialog.setTitleText("复制成功");
            copyDialog.setContentMessage("创作平台地址已复制到剪贴板，请使用电脑浏览器访问");
            copyDialog.setButtonText("知道了");
        }
        copyDialog.showStyleDialog(getActivity());
    }

    @Override
    public View getScrollableView() {
        // Tells HeaderScrollHelper which view scrolls under the header; null until onCreateView
        // has run initViews.
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for routing, the layout manager and error notices; the cast throws if the host is
        // not an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so layout, listeners and the first refresh
        // happen once per fragment instance and a returning view keeps its rows and page position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            getBundleData();
            initViews();
            refreshData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so its callbacks no longer reach the views.
        compositeDisposable.dispose();
    }
}
