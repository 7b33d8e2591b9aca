/*
 * Search-page fragment that shows the recent-keyword list above a block of hot-search suggestions,
 * with a delete button that clears the history. onViewCreated finds the views, gives both
 * RecyclerViews a flexbox layout and runs refreshHistory then refreshHotSearch; showHistory
 * repeats the two refreshes once the views exist. Each refresh shows or hides its own section and
 * also hides the other section when that one has no data, falling back to the status view's empty
 * state when neither has any. addHistory also pushes the updated list into the history adapter.
 */
package com.pelrodex.view.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.view.R;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

public abstract class HotHistoryFragment extends HistoryFragment {
    /**
     * Held by reference and read only by refreshHotSearch. Set it before the view is created, or
     * follow it with showHistory.
     */
    private List<HotSearchBean.HotSearchDetailBean> hotSearchBeans;

    private LoadStatusView statusView;

    private RecyclerView historyRecycler;
    private RecyclerView hotRecycler;
    private HistoryAdapter historyAdapter;

    private TextView historyLabel;
    private TextView hotSearchLabel;
    private ImageView deleteButton;

    private View.OnClickListener deleteListener;

    /**
     * Called from onCreate so the listener exists before onViewCreated attaches it to the delete
     * button.
     */
    private void createListener() {
        deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.delete_history) {
                    // Only the history section is refreshed; if hot searches are also empty, this
                    // shows the empty state.
                    clearHistory();
                    refreshHistory();
                }
            }
        };
    }

    //加载历史记录
    private void refreshHistory() {
        List<String> history = getHistory();
        // No history: if hot searches are also empty, the whole page shows the empty view;
        // otherwise only the history label, list and delete button are hidden.
        if (history == null || history.isEmpty()) {
            historyAdapter.clearItems();
            historyAdapter.notifyDataSetChanged();
            if (hotSearchBeans == null || hotSearchBeans.isEmpty()) {
                statusView.showEmptyView();
            } else {
                historyRecycler.setVisibility(View.GONE);
                historyLabel.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
            return;
        }

        if (hotSearchBeans == null || hotSearchBeans.isEmpty()) {
            hotSearchLabel.setVisibility(View.GONE);
            hotRecycler.setVisibility(View.GONE);
        }

        historyLabel.setVisibility(View.VISIBLE);
        historyRecycler.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        statusView.clearViews();
        // The adapter copies the list, so it must be refilled after every change to the history.
        historyAdapter.replaceItems(history);
        historyAdapter.notifyDataSetChanged();
    }

    //加载热搜内容
    private void refreshHotSearch() {
        List<String> history = getHistory();

        if (hotSearchBeans == null || hotSearchBeans.isEmpty()) {
            if (history == null || history.isEmpty()) {
                statusView.showEmptyView();
            } else {
                hotRecycler.setVisibility(View.GONE);
                hotSearchLabel.setVisibility(View.GONE);
            }
            return;
        }

        if (history == null || history.isEmpty()) {
            historyLabel.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        hotRecycler.setVisibility(View.VISIBLE);
        hotSearchLabel.setVisibility(View.VISIBLE);
        statusView.clearViews();

        // A new adapter is built on each refresh from the current hotSearchBeans, so a list set
        // with setHotSearchBeans appears at the next refresh.
        HotHistoryAdapter hotHistoryAdapter = new HotHistoryAdapter(context);
        hotHistoryAdapter.replaceBeans(hotSearchBeans);
        hotRecycler.setAdapter(hotHistoryAdapter);
    }

    @Override
    public void addHistory(String keyword) {
        super.addHistory(keyword);
        historyAdapter.replaceItems(getHistory());
        historyAdapter.notifyDataSetChanged();
    }

    public void setHotSearchBeans(List<HotSearchBean.HotSearchDetailBean> hotSearchBeans) {
        this.hotSearchBeans = hotSearchBeans;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.status_view);
        statusView.setEmptyAttention(-1, " ");


        historyRecycler = view.findViewById(R.id.history_recycle);
        hotRecycler = view.findViewById(R.id.hot_recycle);

        historyLabel = view.findViewById(R.id.text_view);
        hotSearchLabel = view.findViewById(R.id.hot_search_label);
        deleteButton = view.findViewById(R.id.delete_history);

        // FlexboxLayoutManager wraps items onto new rows by default, so short keywords flow side
        // by side.
        FlexboxLayoutManager historyLayoutManager = new FlexboxLayoutManager(context);
        FlexboxLayoutManager hotHistoryLayoutManager = new FlexboxLayoutManager(context);

        historyRecycler.setLayoutManager(historyLayoutManager);
        hotRecycler.setLayoutManager(hotHistoryLayoutManager);

        historyAdapter = new HistoryAdapter(context);

        historyRecycler.setAdapter(historyAdapter);
        deleteButton.setOnClickListener(deleteListener);

        // Runs only after the adapter and every view used by both refresh methods are set.
        refreshHistory();
        refreshHotSearch();

        ErrorToast.log("HotHistoryFragment", "onViewCreated()");
    }

    @Override
    public void showHistory() {
        super.showHistory();
        // SearchActivity calls this right after committing the transaction that adds the fragment;
        // the commit runs later, so on that first call the views are still null and onViewCreated
        // does the refresh instead.
        if (statusView == null || historyAdapter == null) {
            return;
        }
        refreshHistory();
        refreshHotSearch();

        ErrorToast.log("HotHistoryFragment", "showHistory()");
    }

}
