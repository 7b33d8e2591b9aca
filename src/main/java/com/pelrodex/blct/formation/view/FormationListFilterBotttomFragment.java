/*
 * Shows a bottom sheet of filter groups. Each group is a titled four-column grid of buttons, built
 * from groups and a selection map that the hosting FormationListActivity supplies in onAttach.
 * Tapping a button records its index in the map under the group's position, and each button's
 * highlight is read back from that map. Picking a mode whose name contains "夜世界" sets a
 * night-world flag that caps the level group at ten visible buttons and resets any level selection
 * beyond that range. Reset and confirm only forward the click to the listener and then close the
 * sheet.
 */
package com.pelrodex.blct.formation.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.next.base.FastOriginalBottomSheetFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.activity.FormationListActivity;
import com.pelrodex.blct.formation.entity.FormationFilterBean;

import java.util.List;
import java.util.Map;

public class FormationListFilterBotttomFragment extends FastOriginalBottomSheetFragment {
    /**
     * The number of level buttons shown while a night-world mode is selected. It is also the bound
     * used to reset a level selection that would fall outside the visible range.
     */
    private static final Integer DEFAULT_VISIBLE_COUNT = 10;

    private FilterGroupAdapter groupAdapter;
    private RecyclerView recyclerView;
    private TextView resetView;
    private TextView confirmView;
    private List<FormationFilterBean.ItemBean> items;
    /**
     * Maps group position to the selected button index. A group with no entry has nothing
     * highlighted.
     */
    private Map<Integer, Integer> selectedIndexes;
    /**
     * Position of the first group whose name contains "等级". It stays null if no group matches.
     */
    private Integer levelIndex;
    private OnFilterActionListener listener;
    private boolean nightWorldSelected = false;

    public FormationListFilterBotttomFragment() {

    }

    @SuppressLint("ValidFragment")
    public FormationListFilterBotttomFragment(OnFilterActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.common_list_bottom_filter;
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(R.id.rvMain);
        resetView = contentView.findViewById(R.id.tvReset);
        resetView.setOnClickListener(this);
        confirmView = contentView.findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(this);
        LinearLayout layoutBtns = contentView.findViewById(R.id.layoutBtns);

    }

    @Override
    protected int getPeekHeight() {
        // Peek height is two thirds of the screen height, e.g. 1280 px on a 1920 px screen.
        return DensityUtil2.getScreenHeight(getActivity()) * 2 / 3;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        groupAdapter = new FilterGroupAdapter(R.layout.common_list_item_group_filter, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);
    }

    @Override
    protected void onViewClicked(View v, int viewId) {
        // Both buttons return early without dismissing when no listener is set. Otherwise the
        // sheet closes after the callback.
        if (viewId == R.id.tvReset) {
            if (listener == null) {
                return;
            }
            listener.onResetClick(confirmView);
        } else if (viewId == R.id.tvConfirm) {
            if (listener == null) {
                return;
            }
            listener.onConfirmClick(confirmView);
        } else {
            return;
        }
        dismiss();

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FormationListActivity. Groups and selections are fetched here, before
        // initData builds the adapter from items, and the level group's position is located once
        // by its name.
        super.onAttach(activity);
        items = ((FormationListActivity) getActivity()).getFilterGroups();
        selectedIndexes = ((FormationListActivity) getActivity()).getFilterSelections();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().contains("等级")) {
                levelIndex = i;
                break;
            }
        }
    }

    public interface OnFilterActionListener {
        void onResetClick(View view);

        void onConfirmClick(View view);
    }

    class FilterGroupAdapter extends BaseQuickAdapter<FormationFilterBean.ItemBean, BaseViewHolder> {

        public FilterGroupAdapter(int layoutResId, @Nullable List<FormationFilterBean.ItemBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FormationFilterBean.ItemBean item) {
            TextView tvTitle = helper.getView(R.id.tvTitle);
            RecyclerView recyclerView = helper.getView(R.id.rvMain);
            tvTitle.setText(item.getName());
            // The inner grid and its adapter are created only once per row view. On each bind the
            // group index, data and click listener are replaced, so a recycled row serves its new
            // group.
            int position = helper.getAdapterPosition();

            if (recyclerView.getAdapter() == null) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new FilterButtonAdapter(R.layout.common_list_item_btn_filter));
            }
            FilterButtonAdapter adapter = (FilterButtonAdapter) recyclerView.getAdapter();
            adapter.setGroupIndex(position);
            adapter.setNewData(item.getValue());
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int buttonPosition) {
                    // Records the tapped button for this group, then repaints this group's buttons
                    // so only the new choice is highlighted.
                    selectedIndexes.put(position, buttonPosition);
                    adapter.notifyDataSetChanged();
                    if (item.getName().contains("模式")) {
                        if (item.getValue().get(buttonPosition).getName().contains("夜世界")) {
                            nightWorldSelected = true;
                            // With a night-world mode, a level index above 9 would point past the
                            // ten visible buttons, so it is reset to 0. For example, index 12
                            // becomes 0 while index 9 stays.
                            if (selectedIndexes.get(levelIndex) != null && selectedIndexes.get(levelIndex) > DEFAULT_VISIBLE_COUNT - 1) {
                                selectedIndexes.put(levelIndex, 0);
                            }
                        } else {
                            nightWorldSelected = false;
                        }
                        // Rebinding every group lets the level grid recompute its item count for
                        // the new night-world state.
                        groupAdapter.notifyDataSetChanged();
                    }


                }
            });

        }

        class FilterButtonAdapter extends BaseQuickAdapter<FormationFilterBean.ValueBean, BaseViewHolder> {
            private int groupIndex;

            public void setGroupIndex(int position) {
                groupIndex = position;
            }

            public FilterButtonAdapter(int layoutResId) {
                super(layoutResId);
            }

            @Override
            protected void convert(BaseViewHolder helper, FormationFilterBean.ValueBean item) {
                TextView tvMain = helper.getView(R.id.tvMain);
                RelativeLayout layoutMain = helper.getView(R.id.layoutMain);
                tvMain.setText(item.getName());
                int backgroundRes;
                // A button is highlighted when the selection map's entry for its group equals the
                // button's adapter position.
                if (selectedIndexes.get(groupIndex) != null && selectedIndexes.get(groupIndex) == helper.getAdapterPosition()) {
                    tvMain.setTextColor(mContext.getResources().getColor(R.color.common_filter_tab_text_checked));
                    backgroundRes = R.drawable.solid_circle_4a90e2;
                } else {
                    tvMain.setTextColor(mContext.getResources().getColor(R.color.common_filter_tab_text_unchecked));
                    backgroundRes = R.drawable.solid_circle_ebebeb;
                }
                layoutMain.setBackgroundResource(backgroundRes);
            }

            @Override
            public int getItemCount() {
                // Only the level group is capped: it shows ten items while night world is selected
                // and its full list otherwise.
                if (groupIndex == levelIndex) {
                    if (nightWorldSelected) {
                        return DEFAULT_VISIBLE_COUNT;
                    } else {
                        return super.getItemCount();
                    }
                } else {
                    return super.getItemCount();
                }
            }
        }
    }
}
