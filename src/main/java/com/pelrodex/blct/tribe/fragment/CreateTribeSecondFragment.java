/*
 * Shows a read-only summary of one tribe, taken from the request bean passed in the fragment
 * arguments: header views from its LuaTribeInfoEntity plus three three-column grids of ItemEntity
 * values. newInstance stores the bean under a key that getBundleData reads back. On the first
 * onCreateView the layout is inflated, initViews builds views, lists and adapters, and bindData
 * then fills them; bindData must run after initViews because it writes into those lists and
 * adapters. The root view is cached, so later onCreateView calls return the same view without
 * binding again.
 */
package com.pelrodex.blct.tribe.fragment;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.tribe.adapter.TribeDataItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建部落第二步
 */

public class CreateTribeSecondFragment extends BaseFragment {

    /**
     * Set in onAttach and used as the context for Glide and the grid layout managers.
     */
    private Activity activity;
    private RequestCreateTribeBean requestBean;

    /**
     * Non-null means the views are already built and bound; onCreateView checks it so binding
     * happens only once.
     */
    private View rootView;

    /**
     * 部落信息
     */
    private ImageView iconView;
    private TextView nameView;
    private TextView countryView;
    private TextView membersView;
    private TextView statusView;
    private TextView descView;

    /**
     * 部落基础信息列表
     */
    private RecyclerView infoRecycler;
    /**
     * Backing list for infoAdapter; bindData adds exactly three items to it.
     */
    private List<ItemEntity> infoItems;
    private TribeDataItemAdapter infoAdapter;

    /**
     * 部落历史最佳成绩列表
     */
    private RecyclerView bestRecycler;
    /**
     * Only the initial empty list for bestAdapter; bindData hands the entity's own best list to
     * setNewData.
     */
    private List<ItemEntity> bestItems;
    private TribeDataItemAdapter bestAdapter;

    /**
     * 部落争霸积分列表
     */
    private RecyclerView warRecycler;
    /**
     * Only the initial empty list for warAdapter; bindData hands the entity's own war list to
     * setNewData.
     */
    private List<ItemEntity> warItems;
    private TribeDataItemAdapter warAdapter;

    public static CreateTribeSecondFragment newInstance(RequestCreateTribeBean bean) {
        Bundle args = new Bundle();
        CreateTribeSecondFragment fragment = new CreateTribeSecondFragment();
        // The key must match the one getBundleData reads.
        args.putSerializable("request_create_tribe_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData() {
        if (getArguments() != null) {
            requestBean = (RequestCreateTribeBean) getArguments().getSerializable("request_create_tribe_bean");
        }
    }

    private void bindData() {
        // With no bean or no tribe info, every view keeps its layout default and all three grids
        // stay empty.
        if (requestBean == null || requestBean.getLuaTribeInfoEntity() == null){
            return;
        }

        LuaTribeInfoEntity entity = requestBean.getLuaTribeInfoEntity();
        // The placeholder drawable shows both while the badge loads and if loading fails.
        Glide.with(activity).load(entity.getBadgeUrls().getMedium())
                .apply(RequestOptions.placeholderOf(R.drawable.blct_head_placeholder).error(R.drawable.blct_head_placeholder)).into(iconView);
        nameView.setText(entity.getName());
        // A location "X" is shown as "·X".
        countryView.setText(String.format("·%s", entity.getLocation()));
        // A member count of 30 is shown as "30人".
        membersView.setText(String.format("%s人", entity.getMembers()));
        statusView.setText(String .format("加入状态：%s", entity.getType()));
        descView.setText(entity.getDesc());

        // The adds fix the grid order: clan points, required trophies, versus points, which fill
        // one row of the three-column grid. Because bindData runs once per root view, the list
        // does not collect duplicates.
        infoItems.add(entity.getClanPoints());
        infoItems.add(entity.getRequiredTrophies());
        infoItems.add(entity.getClanVersusPoints());
        infoAdapter.setNewData(infoItems);

        // A null best list leaves bestAdapter on its empty initial list; the war list is handled
        // the same way below.
        if (entity.getBest() != null) {
            bestAdapter.setNewData(entity.getBest());
        }

        if (entity.getWar() != null) {
            warAdapter.setNewData(entity.getWar());
        }
    }

    private void initViews() {

        iconView = rootView.findViewById(R.id.img_icon);
        nameView = rootView.findViewById(R.id.tv_name);
        countryView = rootView.findViewById(R.id.tv_country);
        membersView = rootView.findViewById(R.id.tv_tribe_people);
        statusView = rootView.findViewById(R.id.tv_add_status);
        descView = rootView.findViewById(R.id.tv_tribe_desc);

        // The lists must exist before the adapters, which are constructed with them.
        infoItems = new ArrayList<>();
        bestItems = new ArrayList<>();
        warItems = new ArrayList<>();

        infoRecycler = rootView.findViewById(R.id.recyclerViewInfo);
        bestRecycler = rootView.findViewById(R.id.recyclerViewBest);
        warRecycler = rootView.findViewById(R.id.recyclerViewWar);

        infoAdapter = new TribeDataItemAdapter(infoItems, getActivity());
        bestAdapter = new TribeDataItemAdapter(bestItems, getActivity());
        warAdapter = new TribeDataItemAdapter(warItems, getActivity());

        // Each of the three grids uses three columns.
        infoRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        infoRecycler.setAdapter(infoAdapter);
        bestRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        bestRecycler.setAdapter(bestAdapter);
        warRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        warRecycler.setAdapter(warAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; anything else throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_create_second, container, false);
            getBundleData();
            initViews();
            bindData();
        }

        return rootView;
    }
}
