/*
 * Member tab of a tribe home page. Tribe info must be set before onViewCreated, because that is
 * the only place the adapter is filled from its members. Setting it later changes only what taps
 * resolve to. A tap looks the member up in tribeInfo by position and opens the player screen with
 * that member's tag.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;
import com.pelrodex.blct.tribe.adapter.TribeMemberAdapter;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeMemberEntity;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

/**
 * 部落首页 -- 部落成员Fragment
 */

public class TribeMemberFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    /**
     * Feeds both the list contents and the click lookup.
     */
    private TribeInfoEntity tribeInfo;

    public void setTribeInfo(TribeInfoEntity tribeInfo) {
        this.tribeInfo = tribeInfo;
    }

    /**
     * 设置部落成员列表的点击事件
     */
    private void createListener() {
        itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the current member list, so a tap outside it
                // does nothing.
                if (tribeInfo == null) return;
                List<TribeMemberEntity> data = tribeInfo.getMembers();
                if (data == null || position >= data.size()) return;
                TribeMemberEntity entity = data.get(position);
                if (entity == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("param_tag", entity.getTag());
                ActivityUtil.startActivity(context, TribePlayerActivity.class, bundle);
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the listener before onViewCreated attaches it to the adapter.
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.blct_fragment_tribe_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Stops the list from dispatching nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(1, false));


        // Starts with no data; the next step fills it only if tribe info is already set.
        BaseQuickAdapter<TribeMemberEntity, BaseViewHolder> adapter = new TribeMemberAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);

        if (tribeInfo != null) adapter.setNewData(tribeInfo.getMembers());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Exposes the list view; returns null before onViewCreated.
     */
    public View getRecyclerView() {
        return recyclerView;
    }
}
