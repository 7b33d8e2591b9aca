/*
 * Shows the current user's articles as a paged list with pull-to-refresh and load-more. pageIndex
 * holds the last page loaded: a refresh asks for page 0, and load-more asks for pageIndex + 1 and
 * moves pageIndex up only when that page arrives. Tapping an item routes by its type to one of two
 * news detail pages. The status view's show-article action copies a string resource to the
 * clipboard and shows a dialog. The header button records two analytics events and opens a web
 * view. All requests are collected in disposables, and onDestroy disposes them.
 */
package com.pelrodex.user.mine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyArticleAdapter;
import com.pelrodex.user.mine.entity.MyArticleBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyArticleActivity extends BaseActivity {

    private CompositeDisposable disposables;
    private ImageView backButton;
    private TextView titleView;
    private TextView funcView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<MyArticleBean> articles;
    private MyArticleAdapter adapter;
    private AnzoUiDialog7Fragment copyDialog;
    /**
     * Read once, when the activity object is created, and sent as the first id of each list
     * request.
     */
    private String uid = AccountManager.getInstance().getUserId();

    /**
     * Last page that loaded successfully. A failed load-more leaves it unchanged, so the next try
     * asks for the same page again.
     */
    private int pageIndex = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.tv_func) {
                Analytics.onEvent(MyArticleActivity.this, "m_w_my_article_creative_center");
                Analytics.onEvent(MyArticleActivity.this, "c_fx_397");
                openCreativeCenter();
            }
        }
    };

    /**
     * Items with type "10" open the image list detail page, and every other type opens the news
     * detail page. Both receive topic_id and game_alias from the item at that position.
     */
    private void openArticle(int pos) {
        Bundle bundle = new Bundle();
        String targetModule = "";
        String targetPath = "";
        if ("10".equals(articles.get(pos).getType())) {
            bundle.putString("topic_id", articles.get(pos).getId());
            bundle.putString("game_alias", articles.get(pos).getGame_alias());
            targetModule = RouteConfig.MODULE_NEWS;
            targetPath = "/imageListDetail";

        } else {
            bundle.putString("topic_id", articles.get(pos).getId());
            bundle.putString("game_alias", articles.get(pos).getGame_alias());
            targetModule = RouteConfig.MODULE_NEWS;
            targetPath = "/newsDetail";
        }
        RouterUtil.navigate(this,targetModule,targetPath,bundle);
    }

    /**
     * A refresh resets pageIndex to 0 and empties the list. A load-more raises pageIndex by one,
     * for example from 0 to 1 after page 1 arrives. An empty overall list shows the empty view. An
     * empty page with items already shown marks no more data, and a non-empty page turns load-more
     * back on.
     */
    private void handleResult(Result<List<MyArticleBean>> result, boolean refresh) {
        List<MyArticleBean> savedArticles = result.getData();
        if (savedArticles == null) {
            savedArticles = new ArrayList<>();
        }
        if (refresh) {
            pageIndex = 0;
            articles.clear();
        } else {
            pageIndex++;
        }
        articles.addAll(savedArticles);
        adapter.setNewData(articles);
        if (articles.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.user_empty_article));
            statusView.showEmptyView();
        } else if (savedArticles.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void loadArticles(final boolean refresh) {
        // The page is 0 on refresh and pageIndex + 1 otherwise. The current user id is read again
        // here, separately from the uid field.
        disposables.add(UserNetHelper.INSTANCE.getMyArticleList(uid, refresh ? 0 : pageIndex + 1, AccountManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MyArticleBean>>>() {
                    @Override
                    public void accept(Result<List<MyArticleBean>> result) throws Exception {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        handleResult(result, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // The failed view appears only when nothing is listed yet, so the articles
                        // already loaded stay visible after a failed load-more.
                        if (articles.size() == 0) {
                            statusView.showFailedDefault();
                        }
                        NetworkUtil.showNetworkError(MyArticleActivity.this);
                    }
                }));
    }

    private void refresh() {
        statusView.showLoadingAnimated();
        loadArticles(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的文章");

        funcView = (TextView) findViewById(R.id.tv_func);
        funcView.setVisibility(View.VISIBLE);
        funcView.setOnClickListener(clickListener);

        statusView = (LoadStatusView) findViewById(R.id.statusView);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // The status view's show-article action copies the creative platform address and shows the
        // copy dialog.
        statusView.setShowArticleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCopiedDialog();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only when the user pulls up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadArticles(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadArticles(true);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        articles = new ArrayList<>();
        adapter = new MyArticleAdapter(R.layout.user_item_article, articles, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openArticle(position);
            }
        });
    }

    private void showCopiedDialog() {
        // The text is copied to the clipboard on every call. The dialog is built once and then
        // reused.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, getResources().getString(R.string.user_tougao_url));
        clipboard.setPrimaryClip(clip);
        if (copyDialog == null) {
            copyDialog = new AnzoUiDialog7Fragment();
            copyDialog.setTitleText("复制成功");
            copyDialog.setContentMessage("创作平台地址已复制到剪贴板，请使用电脑浏览器访问");
            copyDialog.setButtonText("知道了");
        }
        copyDialog.showStyleDialog(this);
    }

    private void openCreativeCenter() {
        // Opens WebViewActivity with the "title" and "url" extras.
        Bundle bundle = new Bundle();
        bundle.putString("title", "创作中心");
        bundle.putString("url", "http://creator.example/login");
        ActivityUtil.startActivity(MyArticleActivity.this, WebViewActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_article);
        initViews();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
