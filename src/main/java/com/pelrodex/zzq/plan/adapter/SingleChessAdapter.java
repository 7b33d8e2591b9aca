/*
 * Binds plan pieces into square SingleChessView cells whose side is a fixed fraction of the screen
 * width. Each bound item is matched by id against two caller-supplied lists. An id found in the
 * setSelectedChess list marks the cell selected. An id found in the setChessDetails list marks it
 * checked, unless setHideChecked has turned that mark off. Items with an empty id render as blank
 * cells, which setNewDataPadded uses to fill a page to a fixed count, and only setHideChecked
 * calls notifyDataSetChanged itself.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.custom.SingleChessView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 共用的全英雄adapter
 */

public class SingleChessAdapter extends BaseQuickAdapter<PlanChessBean, BaseViewHolder> {
    private Context context;
    private List<ChessDetailBean> chessDetails;
    /**
     * When true, convert clears the checked mark on every cell, whatever chessDetails holds.
     */
    private boolean hideChecked = false;
    private boolean isLargeGrid;
    private List<PlanChessBean> selectedChess;

    /**
     * isLargeGrid chooses eight cells across the screen instead of ten when convert sizes each
     * cell.
     */
    public SingleChessAdapter(int layoutResId,
                              List<PlanChessBean> data, Context context, boolean isLargeGrid) {
        super(R.layout.zzq_item_single_chess, data);
        this.context = context;
        this.isLargeGrid = isLargeGrid;
    }

    @Override
    protected void convert(BaseViewHolder holder, PlanChessBean item) {
        SingleChessView singleChessView = holder.getView(R.id.single_chess_view);
        ViewGroup.LayoutParams params = singleChessView.getLayoutParams();
        if (isLargeGrid) {
            // For a large grid, 93dp of margin is taken off the screen width and the rest is split
            // eight ways. For example, a 1080px screen where 93dp is 279px gives 801/8 = 100px per
            // side, with integer division dropping the remainder.
            params.width = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(93, context)) / 8;
            params.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(93, context)) / 8;

        } else {
            // For a small grid, a 75dp margin is shared by ten cells: with 75dp as 225px on a
            // 1080px screen, 855/10 = 85px.
            params.width = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(75, context)) / 10;
            params.height = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(75, context)) / 10;
        }

        singleChessView.setLayoutParams(params);

        // An empty id marks a padding bean from setNewDataPadded, drawn as an empty cell with no
        // picture or marks.
        if (TextUtils.isEmpty(item.getId())) {
            singleChessView.setEmptyData();
        } else {
            boolean isSelected = false;

            // A null selection list means nothing is selected. The loop keeps scanning after a
            // match, but the result is the same.
            if (selectedChess != null) {
                for (int i = 0; i < selectedChess.size(); i++) {
                    if (item.getId().equals(selectedChess.get(i).getId())) {
                        isSelected = true;
                    }
                }
            }

            boolean isChecked = false;
                if (chessDetails != null) {
                    for (int i = 0; i < chessDetails.size(); i++) {
                        if (item.getId().equals(chessDetails.get(i).getId())) {
                            isChecked = true;
                        }
                    }
            }

            //隐藏选中标签
            if (hideChecked) {
                isChecked = false;
            }

            singleChessView.setChessData(false, item.getCartoon_pic(), item.getQuality_color(),
                    isSelected, isChecked);
        }

    }

    public void setChessDetails(List<ChessDetailBean> chessDetails) {
        this.chessDetails = chessDetails;
    }

    /**
     * The incoming list is copied, so the caller's list is not changed, and blank beans are
     * appended until size is reached. For example, 5 items with size 8 get 3 blanks, while 8 or
     * more items pass through unchanged.
     */
    public void setNewDataPadded(List<PlanChessBean> data, int size) {
        List<PlanChessBean> padList = new ArrayList<>();
        padList.addAll(data);
        if (padList.size() < size) {
            for (int i = 0; i < size - data.size(); i++) {
                PlanChessBean paddedChess = new PlanChessBean();
                paddedChess.setId("");
                padList.add(paddedChess);
            }
        }
        this.setNewData(padList);
    }

    //隐藏选中标签
    public void setHideChecked(boolean hideChecked) {
        this.hideChecked = hideChecked;
        this.notifyDataSetChanged();
    }

    public void setSelectedChess(List<PlanChessBean> selectedChess) {
        this.selectedChess = selectedChess;
    }
}
