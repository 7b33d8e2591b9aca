/*
 * Searches chess pieces by name for one game alias and shows the hits in a grid. onCreate picks
 * the alias, defaulting to "dotaac", and the adapter that matches it. onViewCreated sets up the
 * grid and the retry button. search and retry both go through doSearch, which cancels the previous
 * request, checks network and keyword, then fetches the list and updates the status view and
 * adapter on the main thread. At most one search is live at a time through searchDisposable, which
 * onDestroyView also cancels.
 */
package com.pelrodex.zzq.chess.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.BaseChessListAdapter;
import com.pelrodex.zzq.chess.adapter.KingChessListAdapter;
import com.pelrodex.zzq.chess.adapter.LolChessListAdapter;
import com.pelrodex.zzq.chess.adapter.MobileListAdapter;
import com.pelrodex.zzq.chess.adapter.PCListAdapter;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：搜索英雄的碎片
 */
public class SearchChessFragment extends BaseFragment {

    /**
     * Chosen once in onCreate from the alias and reused for every search.
     */
    private BaseChessListAdapter adapter;
    /**
     * The last non-empty result list handed to the adapter.
     */
    private List<ChessDetailBean> results;
    private LoadStatusView statusView;

    private void doSearch(String keyword) {
        // Saved before any check, so retry repeats even an offline, empty or failed attempt.
        this.lastKeyword=keyword;
        // Cancels a search still in flight, so a slow older response cannot replace newer results.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            statusView.showNoNet();
            return;
        }
        // An empty keyword shows the empty state without a request.
        if (TextUtils.isEmpty(keyword)) {
            statusView.showEmpty();
            return;
        }

        statusView.showLoading();

        // A new container per search, because a disposed CompositeDisposable disposes anything
        // added to it afterwards.
        CompositeDisposable disposable = new CompositeDisposable();
        searchDisposable = disposable;

        Map<String, String> map = new HashMap<>();
        // Filters by name and by the current game alias.
        map.put("params[name]", keyword);
        map.put("params[game_alias]", gameAlias);

        disposable.add(ZzqNetHelper.INSTANCE.getChessList(map, false)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> result) throws Exception {
                        // The container disposes itself once a result arrives, releasing the
                        // finished subscription.
                        disposable.dispose();
                        if (result == null) {
                            statusView.showEmpty();
                            return;
                        }

                        results = result.getData();
                        // On a null or empty list the adapter is not updated, so it keeps its
                        // previous rows.
                        if(results == null || results.isEmpty()) {
                            statusView.showEmpty();
                            return;
                        }

                        // Clears the status overlay before showing the new rows.
                        statusView.clearViews();

                        adapter.setData(results);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The failed view's retry button reruns lastKeyword.
                        disposable.dispose();
                        statusView.showFailed();
                    }
                })
        );
    }

    private String gameAlias; // 游戏标识
    private String lastKeyword;
    private CompositeDisposable searchDisposable;

    /**
     * Public entry used to start a search with a new keyword.
     */
    public void search(String keyword) {
        doSearch(keyword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            gameAlias = arguments.getString("game_alias");
        }
        // A missing or empty alias falls back to "dotaac".
        if (TextUtils.isEmpty(gameAlias)) {
            gameAlias = "dotaac";
        }

        // Maps the alias to an adapter: "autochess" to MobileListAdapter, "dotaac" to
        // PCListAdapter, "lolchess" to LolChessListAdapter, and any other alias to
        // KingChessListAdapter.
        adapter = "autochess".equals(gameAlias) ? new MobileListAdapter(context) :
                "dotaac".equals(gameAlias) ? new PCListAdapter(context) :
                "lolchess".equals(gameAlias) ? new LolChessListAdapter(context) : new KingChessListAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_search, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView resultList = (RecyclerView) view.findViewById(R.id.chess_search_list_view);
        statusView = (LoadStatusView) view.findViewById(R.id.load_status_view);
        statusView.setEmptyAttention(R.drawable.no_data, "没有搜索到相关内容哦");
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the last keyword passed to doSearch.
                doSearch(lastKeyword);
            }
        });
        // "lolchess" and "yxzj" use two columns; every other alias uses three.
        int columns = "lolchess".equals(gameAlias) || "yxzj".equals(gameAlias) ? 2 : 3;

        resultList.setLayoutManager(new GridLayoutManager(context, columns));
        resultList.addItemDecoration(new SpacesItemDecoration(15, true));
        resultList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending search so its callbacks don't touch statusView after the view is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroyView();
    }
}
