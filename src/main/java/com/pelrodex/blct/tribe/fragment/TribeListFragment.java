/*
 * Abstract base for tribe search result lists: it inflates a refreshable list with a status view,
 * and subclasses fill it through updateList. The click listener is built in onCreate and attached
 * in initView, which runs from onViewCreated, so the adapter never gets a null listener. Tapping a
 * tribe opens its detail activity with its tag and whether it is the user's own clan.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribeDetailActivity;
import com.pelrodex.blct.tribe.adapter.TribeMatchAdapter;
import com.pelrodex.blct.tribe.entiy.TribeListEntity;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落搜索 -- 部落列表
 */

public abstract class TribeListFragment extends BaseFragment {

    /**
     * Protected so subclasses can drive the status view, list and refresh layout directly.
     */
    protected LoadStatusView statusView;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    private TribeMatchAdapter adapter;

    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    /**
     * 创建列表点击事件
     */
    private void createListener() {
        // Reads the entity from this fragment's adapter field, not from the callback parameter. A
        // null item makes the tap do nothing.
        itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TribeListEntity entity = TribeListFragment.this.adapter.getItem(position);
                if (entity == null) return;
                Bundle bundle = new Bundle();
                // param_data_one carries the own-clan flag and param_tag the tribe tag.
                bundle.putBoolean("param_data_one", entity.isIs_my_clan());
                bundle.putString("param_tag", entity.getTag());
                ActivityUtil.startActivity(context, TribeDetailActivity.class, bundle);
            }
        };
    }

    /**
     * 初始化view
     *
     * @param view
     */
    protected void initView(View view) {
        // Subclasses that override this must call super; otherwise the adapter stays null and
        // updateList fails.
        statusView = (LoadStatusView) view.findViewById(R.id.statusView);
        statusView.setColorRes(getResources().getColor(R.color.b_3));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(5, false));
        adapter = new TribeMatchAdapter(context, new ArrayList<TribeListEntity>());
        adapter.setOnItemClickListener(itemClickListener);        //增加事件监听
        recyclerView.setAdapter(adapter);
    }

    /**
     * 更新数据列表
     *
     * @param data 数据列表
     */
    protected void updateList(List<TribeListEntity> data) {
        // Replaces the whole list, so callers pass the full result set each time.
        adapter.setNewData(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, where initView attaches this listener to the adapter.
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blct_fragment_tribe_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
