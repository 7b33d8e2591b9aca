/*
 * Shows a full-screen, non-focusable grid of filter options below an anchor view, with the options
 * taken from a TribeFilterPresenter. The constructor builds the adapter and a five-column grid
 * once. setDataSource and setItemClickListener wire in the data and the click handling. Each
 * showAsDropDown hides the keyboard and calls refreshData, which reads the presenter's selected
 * type to choose which list and selected index the adapter displays.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.blct.tribe.presenter.TribeFilterPresenter;
import com.pelrodex.view.R;
import com.pelrodex.view.base.BaseFilterAdapter;
import com.pelrodex.view.base.BasePopupWindow;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

/**
 * 筛选窗口
 */
public class FilterPopupWindow extends BasePopupWindow {
    private BaseFilterAdapter adapter;
    private TribeFilterPresenter dataSource;

    public FilterPopupWindow(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With focus and outside touches both off, the window takes no keyboard focus and a tap
        // outside does not dismiss it; onClose is what dismisses it.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.b_14)));
        setOutsideTouchable(false);
        adapter = new BaseFilterAdapter(this.activity);
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity,5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10,true));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onClose() {
        super.onClose();
        dismiss();
    }

    public void setItemClickListener(View.OnClickListener l){
        adapter.setItemClickListener(l);
    }

    /**
     * 设置筛选数据来源
     */
    public void setDataSource(TribeFilterPresenter dataSource){
        this.dataSource = dataSource;
    }

    /**
     * With no presenter, or a selected type other than the three handled codes, the adapter gets a
     * null list and index 0. Each handled code pairs one of the presenter's lists with its own
     * stored index.
     */
    public void refreshData(){
        List<BaseItemBean> tempList = null;
        int index = 0;
        if (dataSource != null){
            // 按当前选中的筛选类型取对应的列表和选中位置
            switch (dataSource.getSelectedType()){
                case 1001:
                    tempList = dataSource.getTypeFilters();
                    index = dataSource.getTypeIndex();
                    break;
                case 1002:
                    tempList = dataSource.getLevelFilters();
                    index = dataSource.getLevelIndex();
                    break;

                case 1003:
                    tempList = dataSource.getLeagueLevelFilters();
                    index = dataSource.getLeagueLevelIndex();
                    break;

            }
        }
        adapter.setData(tempList,index);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        KeyboardUtil.hideKeyboard(anchor);
        if (adapter == null){
            return;
        }
        // The data is reloaded on every show, so a change of selected type in the presenter since
        // the last show is reflected.
        refreshData();
    }
}
