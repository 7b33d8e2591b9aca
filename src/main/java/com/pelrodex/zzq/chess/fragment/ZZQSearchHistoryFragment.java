/*
 * Shows the saved search keywords for one game alias as a wrapping list and lets the user clear
 * them. Storage lives in ZZQSearchViewModel: the fragment sends its keywords to the adapter and
 * its status to the status view, then asks it to load. addHistory and the clear button delegate to
 * the view model with the same alias. Views are bound by ButterKnife in onCreateView and unbound
 * in onDestroyView.
 */
package com.pelrodex.zzq.chess.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.ZZQSearchHistoryAdapter;
import com.pelrodex.zzq.chess.control.ZZQSearchViewModel;

/**
 * Description：搜索历史碎片
 */
public class ZZQSearchHistoryFragment extends BaseFragment {



    /**
     * Bound by ButterKnife.bind in onCreateView; valid only until unbind in onDestroyView.
     */
    @BindView(R.id.recycle_view_history)
    RecyclerView mHistoryRecycleView;

    private String gameAlias; // 游戏标识
    private LoadStatusView statusView;
    private Unbinder unbinder;


    @OnClick(R.id.button_clean_history)
    void deleteHistory() {
        // Clears only the keywords of the current alias.
        viewModel.clearKeywords(gameAlias);
    }

    /**
     * viewModel is set in setupViews during onCreateView, so this must not be called before the
     * view is created.
     */
    public void addHistory(String keyword) {
        viewModel.addKeywords(gameAlias,keyword);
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

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zzq_fragment_search_history, container, false);
        // Binding must come before setupViews, which uses mHistoryRecycleView.
        unbinder = ButterKnife.bind(this, view);
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        statusView.setEmptyAttention(-1," ");
        setupViews();
        return view;
    }

    private ZZQSearchViewModel viewModel;


    private void setupViews() {
        // Scoped to this fragment, so the same view model is returned when the view is recreated.
        viewModel = ViewModelProviders.of(this).get(ZZQSearchViewModel.class);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        ZZQSearchHistoryAdapter adapter = new ZZQSearchHistoryAdapter();
        mHistoryRecycleView.setLayoutManager(flexboxLayoutManager);
        mHistoryRecycleView.setAdapter(adapter);
        // Observers tied to the fragment outlive its view, so the old ones are removed first to
        // avoid duplicate callbacks after the view is recreated.
        viewModel.keywords.removeObservers(this);
        viewModel.status.removeObservers(this);
        viewModel.keywords.observe(this,adapter::setKeywords);
        // Only COMPLETE and NO_DATA change the status view; any other status is ignored.
        viewModel.status.observe(this, status -> {
            switch (status) {
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
                default:
                    break;
            }
        });
        loadHistory();
    }

    private void loadHistory() {
        // Guards against calls before setupViews has created the view model.
        if (viewModel == null) {
            return;
        }
        viewModel.loadKeywords(gameAlias);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings and nulls the Unbinder, so a second call does not
        // unbind again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
