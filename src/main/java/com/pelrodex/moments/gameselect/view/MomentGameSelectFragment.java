/*
 * Lists games in a four-column grid with full-width title rows, full-width followed games and
 * other games four to a row. SelectGameViewModel supplies the data and the load status through
 * LiveData, and the data observer turns them into one flat list for GameSelectAdapter. The calls
 * run in order: onCreateView builds the grid and adapter, onViewCreated gets the view model and
 * observes it, and onResume loads. The first resume does a full load. Later resumes and event 1002
 * request a refresh.
 */
package com.pelrodex.moments.gameselect.view;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.base.BaseFragment;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.common.event.EventListener;
import com.pelrodex.moments.R;
import com.pelrodex.moments.gameselect.entity.GameSelectDetailBean;
import com.pelrodex.moments.gameselect.entity.GameSelectTitleBean;
import com.pelrodex.moments.gameselect.viewmodel.SelectGameViewModel;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏选择列表
 */
public class MomentGameSelectFragment extends BaseFragment implements EventListener {

    private  SelectGameViewModel viewModel;
    private LoadStatusView statusView;
    /**
     * Tells the first resume, which loads, from later ones, which refresh.
     */
    private boolean firstResume = true;
    private GameSelectAdapter adapter;

    private void initViews(View view) {
        statusView = view.findViewById(R.id.status_view);
        statusView.showLoadingAnimated();
        // viewModel is assigned in onViewCreated, which runs before the user can tap retry.
        statusView.setRetryClickListener(v -> viewModel.getGameSelect());
        RecyclerView recyclerView = view.findViewById(R.id.moment_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        adapter = new GameSelectAdapter(getActivity());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<Object> items = adapter.getItems();
                if (position >= items.size())
                    return 0;
                Object item = items.get(position);
                if (item instanceof GameSelectDetailBean.FollowedGamesBean) {
                    return 4;
                } else if (item instanceof GameSelectDetailBean.OtherGamesBean) {
                    return 1;
                } else if (item instanceof GameSelectTitleBean) {
                    return 4;
                }
                return 0;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Registered here, with the view, and unregistered in onDestroyView, so events arrive only
        // while the view exists.
        CommentEventHelper.getInstance().register(this);
    }


    private void observeViewModel() {
        viewModel.mGameLiveData.observe(this, bean -> {
            // The first title is always added, so the list is never empty and updateItems never
            // skips it. For example, two followed games and no others give [title, game, game].
            List<Object> items = new ArrayList<>();
            {
                GameSelectTitleBean titleBean = new GameSelectTitleBean();
                titleBean.setTitle("我的关注");
                items.add(titleBean);
            }
            items.addAll(bean.getFollowed_games());
            // Reads both lists without a null check, so the view model's bean must carry non-null
            // lists. The second title appears only when other games exist.
            if (!bean.getOther_games().isEmpty()) {
                GameSelectTitleBean titleBean = new GameSelectTitleBean();
                titleBean.setTitle("其他游戏");
                items.add(titleBean);
                items.addAll(bean.getOther_games());
            }
            adapter.updateItems(items);
        });
        viewModel.mStatusLiveData.observe(this, status -> {
            switch (status) {
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case API_ERROR:
                    statusView.showFailedDefault();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    break;
            }
        });
    }

    @Override
    public void onEvent(int eventId, Map<String, Object> params) {
        // Only event 1002 is acted on, by refreshing. Other ids are ignored.
        if (1002 == eventId) {
            viewModel.getRefrehGameSelect();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moments_fragment_select_game, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading waits until the view model exists.
        if (viewModel != null) {
            if(firstResume){
                firstResume = false;
                viewModel.getGameSelect();
            } else {
                viewModel.getRefrehGameSelect();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the view model lasts as long as the fragment does. The
        // observers are tied to the fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(SelectGameViewModel.class);
        observeViewModel();
    }

    @Override
    public void onDestroyView() {
        CommentEventHelper.getInstance().unregister(this);
        super.onDestroyView();
    }
}
