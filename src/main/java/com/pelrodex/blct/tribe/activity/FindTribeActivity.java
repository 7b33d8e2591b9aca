/*
 * Shows two tribe lists, a horizontal strip and a vertical list, that are fetched in parallel,
 * plus a new-message badge for signed-in users. onCreate wires the views and listeners, then
 * refreshAll starts both list requests and the badge check; every subscription goes into one
 * CompositeDisposable that is disposed in onDestroy. Both list callbacks share the emptyShown and
 * errorShown flags, so the full-screen status view reports empty or failed only after both
 * requests have come back without data, and any successful list response clears it. The header
 * refresh button reloads only the vertical list and keeps its failures silent.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.RecommendTribeAdapter;
import com.pelrodex.blct.tribe.adapter.TribeListAdapter;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FindTribeActivity extends BaseActivity {

    private RecyclerView recommendRecycler;
    private RecyclerView moreTribeRecycler;
    private LoadStatusView loadStatusView;
    private View newMessageView;

    private View moreTribeLayout;
    private View recommendBg;

    /**
     * Data behind the horizontal strip, assigned by loadMoreTribes.
     */
    private List<TribeListBean> recommendTribes;
    /**
     * Data behind the vertical list, assigned by loadRecommendTribes and read by itemClickListener
     * by position.
     */
    private List<TribeListBean> moreTribes;

    /**
     * Together with emptyShown, records whether one of the two list requests has already failed or
     * come back empty since the last full reload.
     */
    private boolean errorShown;
    private boolean emptyShown;

    private CompositeDisposable disposables;
    private RecommendTribeAdapter recommendAdapter;
    private TribeListAdapter moreTribeAdapter;

    private View.OnClickListener headerClickListener;
    private View.OnClickListener itemClickListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, so the badge is re-checked after the login,
        // my-tribe, search or detail screen returns.
        refreshNewMessage();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending requests, so their callbacks never touch the views of a
        // destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_find_tribe);
        // Must run before the listeners are attached below; otherwise those setters would receive
        // null fields.
        initListeners();

        disposables = new CompositeDisposable();
        recommendRecycler = findViewById(R.id.recommend_recycler_view);
        moreTribeRecycler = findViewById(R.id.more_tribe_recycle_view);
        loadStatusView = findViewById(R.id.status_view);
        newMessageView = findViewById(R.id.new_message);

        moreTribeLayout = findViewById(R.id.more_tribe_layout);
        recommendBg = findViewById(R.id.recommend_bg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendTribeAdapter(this);
        recommendRecycler.setAdapter(recommendAdapter);

        moreTribeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Lets the vertical list move with its enclosing scroll container instead of scrolling on
        // its own.
        moreTribeRecycler.setNestedScrollingEnabled(false);
        moreTribeAdapter = new TribeListAdapter(this);
        moreTribeRecycler.setAdapter(moreTribeAdapter);
        // Only the vertical list gets an item click handler; the strip adapter is given none here.
        moreTribeAdapter.setItemClickListener(itemClickListener);

        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is a full reload, so it shows the loading view again and resets both state
                // flags.
                refreshAll(false);
            }
        });

        findViewById(R.id.activity_option).setOnClickListener(headerClickListener);
        findViewById(R.id.refresh_tribe).setOnClickListener(headerClickListener);
        findViewById(R.id.search_tribe).setOnClickListener(headerClickListener);
        findViewById(R.id.activity_back).setOnClickListener(headerClickListener);
        addLockView(recommendRecycler);
        // The first load is a full one: loading view, both lists and the badge.
        refreshAll(false);

        Analytics.onEvent(this, getResources().getString(R.string.blct_find_tribe_enter));
    }

    /**
     * With isRefresh true (header refresh button) only the vertical list reloads, the status view
     * and flags are left alone, and going offline does nothing visible. With false, the flags are
     * reset, the loading view is shown and both lists plus the badge are requested.
     */
    private void refreshAll(boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // 手动调用，不需要显示错误
            if (isRefresh) {
                return;
            }
            loadStatusView.showNoNet();
            return;
        }
        loadRecommendTribes(isRefresh);

        if (isRefresh) {
            return;
        }

        // Cleared before the new requests, so results from an earlier round cannot count toward
        // the two-report rule.
        emptyShown = false;
        errorShown = false;
        loadStatusView.showLoading();
        loadMoreTribes();
        refreshNewMessage();
    }

    /**
     * Fetches the vertical list and stores it in moreTribes; it differs from loadMoreTribes only
     * in the boolean flags passed to getTribeList. In refresh mode every outcome other than
     * success is ignored.
     */
    private void loadRecommendTribes(final boolean isRefresh) {
        Disposable disposable = BlctNetHelper.INSTANCE.getTribeList(null, null, null, null, 0, 10, true, false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> result) throws Exception {
                        if (result == null) {
                            if (isRefresh) {
                                return;
                            }
                            // In a full reload a null result hides the vertical section and counts
                            // as one empty report.
                            moreTribeLayout.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        }
                        // Stored before the empty check, so an empty response also empties what
                        // itemClickListener can reach.
                        moreTribes = result.getData();
                        if (moreTribes == null || moreTribes.isEmpty()) {
                            if (isRefresh) {
                                return;
                            }
                            moreTribeLayout.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        } else {
                            moreTribeLayout.setVisibility(View.VISIBLE);
                        }
                        moreTribeAdapter.setBeans(moreTribes);
                        moreTribeAdapter.notifyDataSetChanged();
                        // A refresh never changes the status view; only a full load clears it
                        // here.
                        if (isRefresh) {
                            return;
                        }
                        hideLoadStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isRefresh) {
                            return;
                        }
                        // The first failure or empty report only sets a flag; the error view
                        // appears once the other request then fails or reports empty.
                        showErrorState();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Called on any successful list response, even if the other request is still pending.
     */
    private void hideLoadStatus() {
        loadStatusView.clearViews();
    }

    // Both list requests report here; the status view only changes once the second one has failed or come back empty.
    private void showEmptyState() {
        // Example: the vertical list comes back empty, so emptyShown is set and nothing shows. If
        // the strip is then empty too, this branch shows the empty view; if it fails instead,
        // showErrorState shows the failed view.
        if (emptyShown) {
            loadStatusView.showEmpty();
        } else if (errorShown) {
            loadStatusView.showFailed();
        } else {
            emptyShown = true;
        }
    }

    /**
     * Shows the error view when the other request has already failed or come back empty; otherwise
     * it just records the error.
     */
    private void showErrorState() {
        // Two failures, or a failure after an empty report, both end in the failed view.
        if (errorShown || emptyShown) {
            loadStatusView.showFailed();
        } else {
            errorShown = true;
        }
    }

    private void initListeners() {
        headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The option button needs a signed-in user: otherwise the login route opens with
                // request 1005, else the my-tribe screen with 1004. Both results land in
                // onActivityResult.
                if (id == R.id.activity_option) {
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.toLogin(FindTribeActivity.this, 1005);
                        return;
                    }
                    ActivityUtil.startActivityForResult(FindTribeActivity.this, MyTribeActivity.class, 1004);
                } else if (id == R.id.refresh_tribe) {
                    Analytics.onEvent(FindTribeActivity.this, getResources().getString(R.string.blct_tribe_recruit_change));
                    refreshAll(true);
                } else if (id == R.id.search_tribe) {

                    // Forwards this screen's own launch extras to the search screen.
                    Intent intent = FindTribeActivity.this.getIntent();
                    Bundle bundle = new Bundle();
                    if (intent != null) {
                        bundle = intent.getExtras();
                    }
                    ActivityUtil.startActivityForResult(FindTribeActivity.this, TribeSearchActivity.class, bundle, 1003);
                } else if (id == R.id.activity_back) {
                    ActivityUtil.finish(FindTribeActivity.this);
                }
            }
        };

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list adapter is expected to store the item position as an Integer under
                // tag_first; a view without that tag is ignored.
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }

                int position = (int) tag;

                // Ignores a click whose position no longer exists, for example after a refresh
                // replaced moreTribes with a shorter list.
                if (moreTribes == null || position >= moreTribes.size()) {
                    return;
                }

                TribeListBean dataBean = moreTribes.get(position);
                if (dataBean == null) {
                    return;
                }
                // Opens tribe details with the tribe id and label; on return onActivityResult
                // re-checks the badge.
                ActivityUtil.startActivityForResult(FindTribeActivity.this, TribeDetailsActivity.createIntent(FindTribeActivity.this, dataBean.getId(), dataBean.getUk_label()), 1002);
            }
        };
    }

    /**
     * Fetches the horizontal strip into recommendTribes. It has no refresh mode, is only called
     * from a full reload, and always reports to the shared empty and error flags.
     */
    private void loadMoreTribes() {
        Disposable disposable = BlctNetHelper.INSTANCE.getTribeList(null, null, null, null, 0, 10, false, true, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> result) throws Exception {
                        if (result == null) {
                            // A null result hides both the strip and its background, then counts
                            // as one empty report.
                            recommendRecycler.setVisibility(View.GONE);
                            recommendBg.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        }
                        recommendTribes = result.getData();
                        if (recommendTribes == null || recommendTribes.isEmpty()) {
                            recommendRecycler.setVisibility(View.GONE);
                            recommendBg.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        } else {
                            recommendRecycler.setVisibility(View.VISIBLE);
                            recommendBg.setVisibility(View.VISIBLE);
                        }
                        recommendAdapter.setTribes(recommendTribes);
                        recommendAdapter.notifyDataSetChanged();
                        hideLoadStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorState();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Shows the badge only when the response carries data with has_message true; a null result,
     * null data or an error hides it. When signed out it returns early and leaves the badge as it
     * is.
     */
    private void refreshNewMessage() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        Disposable disposable = BlctNetHelper.INSTANCE.getUserTribeHasMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<HasMessageBooleanBean>>() {
                    @Override
                    public void accept(Result<HasMessageBooleanBean> booleanResult) throws Exception {
                        if (booleanResult == null) {
                            newMessageView.setVisibility(View.GONE);
                            return;
                        }
                        HasMessageBooleanBean data = booleanResult.getData();
                        if (data == null) {
                            newMessageView.setVisibility(View.GONE);
                        } else if (data.isHas_message()) {
                            newMessageView.setVisibility(View.VISIBLE);
                        } else {
                            newMessageView.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        newMessageView.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }
}
