/*
 * Shows the search-history keywords in a flex-wrapped list and keeps them current. After binding
 * its views, the fragment subscribes to SearchKeywordBus, so every posted keyword is saved through
 * SearchViewModel.updateHistoryLocal. setupHistoryList then connects the view model's history and
 * status data to the adapter and status view before asking for a load. The clear button calls
 * deleteHistory. The bus subscription starts in onCreateView and ends in onDestroy.
 */
package com.pelrodex.news.search.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.search.SearchKeywordBus;
import com.pelrodex.news.search.viewmodel.SearchViewModel;
import com.pelrodex.view.loadstatusview.LoadStatusView;

public class SearchHistoryFragment extends BaseFragment {

    @BindView(R2.id.history_recycle)
    RecyclerView mHistoryRecycleView;
    private SearchViewModel viewModel;
    private LoadStatusView statusView;
    /**
     * Kept in a final field so the instance passed to register is the same one later passed to
     * unregister; a fresh method reference would be a different object.
     */
    private final SearchKeywordBus.KeywordListener keywordListener = this::recordKeyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_search_history, container, false);
        ButterKnife.bind(this, rootView);
        // recordKeyword needs viewModel, which setupHistoryList assigns just below.
        SearchKeywordBus.getInstance().register(keywordListener);
        statusView = rootView.findViewById(R.id.status_view);
        statusView.setEmptyAttention(-1, " ");
        setupHistoryList();
        return rootView;
    }
    private void recordKeyword(String keyword) {
        viewModel.updateHistoryLocal(keyword);
    }

    private void setupHistoryList() {
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        SearchHistoryAdapter adapter = new SearchHistoryAdapter();
        mHistoryRecycleView.setLayoutManager(layoutManager);
        mHistoryRecycleView.setAdapter(adapter);
        viewModel.HistoryLiveData.observe(this, adapter::setKeywords);
        // Only COMPLETE and NO_DATA change the overlay; other statuses are ignored.
        viewModel.historyStatusLiveData.observe(this, pageStatus -> {
            switch (pageStatus) {
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
            }
        });
        // Called after both observers are attached, so whatever it publishes reaches the adapter
        // and the status view.
        viewModel.updateHistoryKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchKeywordBus.getInstance().unregister(keywordListener);
    }

    @OnClick(R2.id.delete_history)
    void deleteHistory() {
        // The generated binding wires this method to delete_history.
        viewModel.deleteHistory();
    }
}
