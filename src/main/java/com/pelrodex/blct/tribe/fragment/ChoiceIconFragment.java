/*
 * Grid picker for clan icons. On first view creation it reads its type and preselected id from the
 * arguments, builds a four-column grid with a status view, and fetches the icon set over the
 * network with RxJava. Depending on the type, it shows the tribe or the color icon list from the
 * same response. A tap, or selectRandomIcon, marks an icon as selected in the adapter and reports
 * its url and id to the registered listener. The root view is kept across view recreation, and
 * pending requests are disposed in onDestroy.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.HeadPicAdapter;
import com.pelrodex.blct.tribe.entiy.HeadPicBean;
import com.pelrodex.blct.tribe.entiy.IconBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChoiceIconFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {
    /**
     * Cached after the first inflate; later onCreateView calls return it as is, so views, adapter
     * and loaded data are built once per fragment instance.
     */
    private View rootView;
    private Activity activity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadStatusView statusView;
    private CompositeDisposable disposables;
    private HeadPicAdapter adapter;
    private List<HeadPicBean> headPicList;
    private int fragmentType; //1: tribe icons, otherwise: color icons
    private String choiceId = "";
    private OnIconSelectedListener listener;


    public static ChoiceIconFragment newInstance(int numberPage, String choiceId) {
        Bundle args = new Bundle();
        ChoiceIconFragment fragment = new ChoiceIconFragment();
        args.putInt("fragment_type", numberPage);
        args.putString("choice_id", choiceId);
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData() {
        if (getArguments() != null) {
            // A missing type defaults to 1, the tribe-icon list. Without any arguments,
            // fragmentType stays 0, which selects the color list, and choiceId stays empty.
            fragmentType = getArguments().getInt("fragment_type", 1);
            choiceId = getArguments().getString("choice_id");
        }

    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; the reference feeds sizing, the
        // grid and the adapter.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_common_recyclerview, container, false);
            getBundleData();
            initViews();
            // Loading starts only here, within the one-time setup, so recreated views do not
            // refetch.
            loadIcons();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending request so its callbacks no longer touch the views; a
        // CompositeDisposable disposed this way also disposes anything added later.
        disposables.dispose();
    }


    private void loadIcons() {
        statusView.showLoadingAnimated();
        disposables.add(
                BlctNetHelper.INSTANCE.getTribeIcon()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<IconBean>>() {
                            @Override
                            public void accept(Result<IconBean> result) throws Exception {
                                statusView.clearViews();
                                // The list field is replaced by the server list, so item clicks
                                // and random picks index the same list the adapter now shows.
                                headPicList = fragmentType == 1 ? result.getData().getTribe_icon()
                                        : result.getData().getColor_icon();
                                adapter.setNewData(headPicList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the failed view offers retry, which calls loadIcons
                                // again and adds a new subscription.
                                statusView.showFailedDefault();
                            }
                        })
        );

    }

    private void initViews() {
        disposables = new CompositeDisposable();
        statusView = (LoadStatusView) rootView.findViewById(R.id.statusView);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The status view fills the screen height minus 290dp; for example, a 1920px screen at
        // density 3 gives 1920 − 870 = 1050px.
        layoutParams.height = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(290.0F, activity);
        statusView.setLayoutParams(layoutParams);
        statusView.setRetryClickListener(view -> loadIcons());
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        headPicList = new ArrayList<>();
        adapter = new HeadPicAdapter(headPicList, activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);

        adapter.setSelectedId(choiceId);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter is named explicitly because the callback parameter of the same
                // name shadows it; positions index headPicList, the list the adapter holds.
                ChoiceIconFragment.this.adapter.setSelectedId(headPicList.get(position).getId());
                if (listener != null) {
                    listener.onIconSelected(headPicList.get(position).getIcon(), headPicList.get(position).getId());
                }
            }
        });
    }

    /**
     * 随机选择部落头像
     */
    public void selectRandomIcon() {
        // Does nothing while the list is empty, for example before loading finishes or after it
        // fails.
        if (headPicList != null && headPicList.size() > 0) {
            Random random = new Random();
            // nextInt(size) picks an index from 0 to size−1; with 12 icons, that is 0 to 11.
            int index = random.nextInt(headPicList.size());
            adapter.setSelectedId(headPicList.get(index).getId());
            if (listener != null) {
                listener.onIconSelected(headPicList.get(index).getIcon(), headPicList.get(index).getId());
            }
        }
    }

    public void setOnIconSelectedListener(OnIconSelectedListener _listener) {
        listener = _listener;
    }

    public interface OnIconSelectedListener {
        void onIconSelected(String url, String id);
    }
}
