/*
 * Shows the change records of one chess piece as a paged list with pull-to-refresh, load-more and
 * a like action on entries. Paging uses a cursor: lastChessId holds the id of the last item in the
 * most recent page. An empty cursor asks for the first page. loadChessList resets the cursor and
 * drives the full-screen status view, and loadMoreChessList and refreshChessList drive only the
 * refresh layout's footer and header. Every request runs on the IO scheduler, delivers on the main
 * thread and is added to requestDisposable, which onDestroy disposes.
 */
package com.pelrodex.zzq.chess.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.ChessChangedAdapter;
import com.pelrodex.zzq.chess.entity.ChessChangedBean;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 棋子变更列表界面Fragment
 */

public class ChessChangedFragment extends BaseFragment {
    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;
    private ChessChangedAdapter chessChangedAdapter;
    /**
     * Holds the most recently received page, whichever of the three load methods fetched it.
     */
    private List<ChessChangedBean> chessList;

    /**
     * Collects every request subscription so that onDestroy can cancel them all at once.
     */
    private CompositeDisposable requestDisposable;
    private View.OnClickListener retryListener;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View.OnClickListener tagClickListener;

    /**
     * Taken from the "chess_id" argument; it may stay null if no arguments were passed.
     */
    private String chessId;
    private String gameAlias;
    /**
     * Paging cursor sent with each request; "" means first page.
     */
    private String lastChessId;

    /**
     * Called in onCreate; the listeners are attached to views only in onViewCreated.
     */
    private void createListener() {
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChessList();
            }
        };

        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refreshChessList();
            }
        };

        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadMoreChessList();
            }
        };

        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must store the entry's id as a String under R.id.tag_second. A
                // missing or empty id is ignored, and a non-String tag would fail the cast.
                Object object = v.getTag(R.id.tag_second);
                if (object == null)
                    return;

                String id = (String)object;
                if (TextUtils.isEmpty(id)) {
                    return;
                }

                praiseComment(id);
            }
        };
    }

    /**
     * 加载棋子变更列表
     */
    private void loadChessList() {
        // When offline, only the no-net view is shown and the cursor is left untouched.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loadStatusView.showNoNet();
            return;
        }

        // A full load always starts from the first page.
        lastChessId = "";
        loadStatusView.showLoading();

        requestDisposable.add(ZzqNetHelper.INSTANCE.getChessChangedList(chessId, lastChessId, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessChangedBean>>>() {
                    @Override
                    public void accept(Result<List<ChessChangedBean>> result) throws Exception {
                        // A null result and an empty page both end in the "暂无数据" empty view.
                        if (result == null) {
                            loadStatusView.showEmpty();
                            return;
                        }

                        chessList = result.getData();
                        if (chessList == null || chessList.isEmpty()) {
                            loadStatusView.showEmpty();
                            return;
                        }

                        loadStatusView.clearViews();
                        // The last item's id becomes the cursor. For a page with ids a, b, c, the
                        // next load-more asks for entries after c. A null last item leaves the
                        // cursor at "".
                        ChessChangedBean bean = chessList.get(chessList.size() - 1);
                        if (bean != null) {
                            lastChessId = bean.getId();
                        }
                        chessChangedAdapter.setChangedList(chessList);
                        chessChangedAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the failed view offers retry through retryListener, which
                        // calls this method again.
                        loadStatusView.showFailed();
                    }
                }));
    }

    /**
     * 加载更多棋子变更列表
     */
    private void loadMoreChessList() {
        // When offline, the footer spinner is stopped so that it does not hang; no request is
        // made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            refreshLayout.finishLoadMore();
            return;
        }

        requestDisposable.add(ZzqNetHelper.INSTANCE.getChessChangedList(chessId, lastChessId, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessChangedBean>>>() {
                    @Override
                    public void accept(Result<List<ChessChangedBean>> result) throws Exception {
                        // Stopped first so that the footer ends in every branch below.
                        refreshLayout.finishLoadMore();
                        if (result == null) {
                            // A null or empty page disables further load-more until a refresh with
                            // data re-enables it.
                            refreshLayout.setNoMoreData(true);
                            return;
                        }

                        List<ChessChangedBean> list = result.getData();
                        if (list == null || list.isEmpty()) {
                            refreshLayout.setNoMoreData(true);
                            return;
                        }

                        chessList = list;
                        // Advances the cursor to the newly fetched page's last item. A null last
                        // item keeps the previous cursor.
                        ChessChangedBean bean = chessList.get(chessList.size() - 1);
                        if (bean != null) {
                            lastChessId = bean.getId();
                        }
                        chessChangedAdapter.setChangedList(chessList);
                        chessChangedAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the cursor is unchanged, so the next load-more asks for the
                        // same page again.
                        refreshLayout.finishLoadMore();
                        ToastUtil.show(context, "加载更多数据失败了~");
                    }
                }));
    }

    /**
     * 刷新棋子变更列表
     */
    private void refreshChessList() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            refreshLayout.finishRefresh();
            return;
        }

        // 从第一页重新加载
        requestDisposable.add(ZzqNetHelper.INSTANCE.getChessChangedList(chessId, "", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessChangedBean>>>() {
                    @Override
                    public void accept(Result<List<ChessChangedBean>> result) throws Exception {
                        // lastChessId is reset only once the refresh returns data, so after an
                        // empty or failed refresh the next load-more continues the shown list.
                        refreshLayout.finishRefresh();

                        if (result == null) {
                            return;
                        }

                        List<ChessChangedBean> list = result.getData();
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        // Reopens load-more after a previous empty page had disabled it.
                        refreshLayout.setNoMoreData(false);
                        chessList = list;
                        lastChessId = "";
                        ChessChangedBean bean = chessList.get(chessList.size() - 1);
                        if (bean != null) {
                            lastChessId = bean.getId();
                        }
                        chessChangedAdapter.setChangedList(chessList);
                        chessChangedAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed refresh only stops the header; the shown list and the cursor
                        // stay as they were.
                        refreshLayout.finishRefresh();
                    }
                }));
    }

    public void praiseComment(String id) {
        // Both success and error handlers are empty, so a like gives no visible feedback. The
        // subscription is still tracked so that onDestroy can cancel it.
        requestDisposable.add(ZzqNetHelper.INSTANCE.praiseChessComment(id, "0", "6", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        // Must exist before onViewCreated triggers the first load, which adds to it.
        requestDisposable = new CompositeDisposable();

        Bundle bundle = getArguments();
        if (bundle != null) {
            chessId = bundle.getString("chess_id"); // 棋子ID
            gameAlias = bundle.getString("game_alias");
        }
        // With no alias passed, or an empty one, every request uses "dotaac".
        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "dotaac";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_chess_changed, null, false);
    }

    @Override
    public void onDestroy() {
        // Cancels requests still in flight so that their handlers no longer run against destroyed
        // views.
        requestDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadStatusView = (LoadStatusView)view.findViewById(R.id.load_status_view);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.chess_refresh_view);
        listView = (RecyclerView)view.findViewById(R.id.chess_changed_list_view);
        loadStatusView.setEmptyAttention(R.drawable.no_data, "暂无数据");
        listView.setLayoutManager(new LinearLayoutManager(context));
        chessChangedAdapter = new ChessChangedAdapter(context);
        // Like taps on entries are routed to tagClickListener, which sends praiseComment.
        chessChangedAdapter.setLikeCallback(tagClickListener);
        listView.setAdapter(chessChangedAdapter);
        loadStatusView.setRetryClickListener(retryListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        // The first load starts only after the adapter and all listeners are attached.
        loadChessList();
    }
}
