/*
 * Shows a tribe's war log and its league wars in one list, switching between them when either
 * header title is tapped. onCreate reads the tag from the arguments. onViewCreated wires the list,
 * draws the starting state and starts two parallel requests keyed by that tag. Both results land
 * in fields on the main thread, and refreshView reads those fields plus the showLeague flag to
 * pick which list, or which empty-state image and text, to show.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.TribeWarAdapter;
import com.pelrodex.blct.tribe.entiy.TribeWarEntity;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class TribeWarsFragment extends BaseFragment {

    private LoadStatusView loadStatusView;
    private RecyclerView recyclerView;

    private TribeWarAdapter adapter;

    private CompositeDisposable disposables;

    private View.OnClickListener titleClickListener;

    private ConstraintLayout headerSwitchLayout;
    private TextView titleShowView;
    private TextView titleHideView;

    private String paramTag;

    /**
     * Both lists stay null until their requests succeed, and refreshView treats null the same as
     * empty.
     */
    private List<TribeWarEntity> warLogList;
    private List<TribeWarEntity> leagueList;
    /**
     * Set true only when the league request fails with ApiException code 700; it picks the league
     * empty-state image and text.
     */
    private boolean leagueNotAllowed;

    /**
     * false shows the war log and true the league list; it starts false, and only the header
     * listener flips it.
     */
    private boolean showLeague;

    private void createListener() {
        // One listener serves both titles, so tapping either flips the mode and redraws. The
        // "show" view then names the current list and the slash-prefixed "hide" view names the
        // other.
        this.titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.data_title_hide || i == R.id.data_title_show) {
                    showLeague = !showLeague;
                    refreshView();
                }
            }
        };
    }

    /**
     * Redraws from the current fields only and makes no request. It runs once before any data
     * arrives, when a null warLogList shows the private-war state, then after the war log loads
     * and on each toggle.
     */
    private void refreshView() {
        if (showLeague) {
            titleShowView.setText(getResources().getString(R.string.blct_tribe_war_league));
            titleHideView.setText("/" + getResources().getString(R.string.blct_tribe_war_log));
            if (leagueList != null && !leagueList.isEmpty()) {
                loadStatusView.clearViews();
                // The mode is passed to the adapter before the new rows are set.
                adapter.setAttackLimitFixed(showLeague);
                adapter.setNewData(leagueList);
            } else {
                // An empty league list shows the not-in-league message only after a code-700
                // failure; otherwise it shows the generic no-data message.
                if (leagueNotAllowed) {
                    loadStatusView.setEmptyAttention(R.drawable.blct_not_in_legend,
                            getResources().getString(R.string.blct_war_not_in_league));
                }
                else {
                    loadStatusView.setEmptyAttention(R.drawable.no_data,
                            getResources().getString(R.string.my_empty_text));
                }
                loadStatusView.showEmpty();
            }
        } else {
            titleShowView.setText(getResources().getString(R.string.blct_tribe_war_log));
            titleHideView.setText("/" + getResources().getString(R.string.blct_tribe_war_league));
            if (warLogList != null && !warLogList.isEmpty()) {
                loadStatusView.clearViews();
                adapter.setAttackLimitFixed(showLeague);
                adapter.setNewData(warLogList);
            } else {
                loadStatusView.setEmptyAttention(R.drawable.blct_tribe_war_private,
                        getResources().getString(R.string.blct_war_not_public));
                loadStatusView.showEmpty();
            }
        }
    }

    private void loadData() {
        // Without a network nothing is requested and no loading state appears, so the screen keeps
        // what refreshView last drew, which on first load is the private-war state.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        this.loadStatusView.showLoading();

        // Both requests run in parallel on the io scheduler and report on the main thread; adding
        // them to disposables lets onDestroyView cancel them.
        disposables.add(BlctNetHelper.INSTANCE
                .getWarList(paramTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TribeWarEntity>>>() {
            @Override
            public void accept(Result<List<TribeWarEntity>> listResult) throws Exception {
                warLogList = listResult.getData();
                // The header switch stays hidden until the war-log request answers, so there is
                // nothing to toggle before then.
                headerSwitchLayout.setVisibility(View.VISIBLE);
                refreshView();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof ApiException) {
                    // Code 700 gets the same empty state as an empty war log and still reveals the
                    // header; any other error shows the failed state and leaves the header hidden.
                    if (((ApiException) throwable).getErrorCode() == 700) {
                        headerSwitchLayout.setVisibility(View.VISIBLE);
                        loadStatusView.setEmptyAttention(R.drawable.blct_tribe_war_private,
                                getResources().getString(R.string.blct_war_not_public));
                        loadStatusView.showEmpty();
                        return;
                    }
                }
                loadStatusView.showFailed();
            }
        }));

        disposables.add(BlctNetHelper.INSTANCE
                .getLeagueList(paramTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TribeWarEntity>>>() {
            @Override
            public void accept(Result<List<TribeWarEntity>> listResult) throws Exception {
                // League data is stored without a redraw and appears only when the user next
                // toggles to it.
                leagueList = listResult.getData();
                leagueNotAllowed = false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof ApiException) {
                    if (((ApiException) throwable).getErrorCode() == 700) {
                        leagueNotAllowed = true;
                        return;
                    }
                }
                // Any other failure clears the flag, so an empty league list then shows the
                // generic no-data message.
                leagueNotAllowed = false;
            }
        }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        this.disposables = new CompositeDisposable();
        Bundle arg = getArguments();
        if (arg != null) {
            // paramTag stays null without arguments; it feeds both requests and the adapter.
            paramTag = arg.getString("param_tag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blct_fragment_tribe_wars, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadStatusView = view.findViewById(R.id.full_status_view);
        recyclerView = view.findViewById(R.id.recycler_view);

        headerSwitchLayout = view.findViewById(R.id.header_switch_layout);
        titleShowView = view.findViewById(R.id.data_title_show);
        titleHideView = view.findViewById(R.id.data_title_hide);
        TextView countTextView = view.findViewById(R.id.data_count);

        headerSwitchLayout.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, false));
        adapter = new TribeWarAdapter(null, context, paramTag);

        recyclerView.setAdapter(adapter);

        loadStatusView.setColorRes(getResources().getColor(R.color.b_3));

        titleShowView.setOnClickListener(titleClickListener);
        titleHideView.setOnClickListener(titleClickListener);

        // Runs after the views, adapter and listeners are bound, because refreshView uses all of
        // them.
        refreshView();

        loadData();
    }

    @Override
    public void onDestroyView() {
        // clear cancels in-flight requests so no callback touches destroyed views, and unlike
        // dispose it leaves the composite usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }

    public View getLoadStatusView() {
        return this.loadStatusView;
    }
}
