/*
 * Binds one recommended piece per row: a SingleChessView showing its picture and quality colour,
 * plus a fixed three-column grid of its fitting equipment handed to RecomondCastTreeChildAdapter.
 * The whole row, inner grid included, acts as one button. Tapping it opens the plan detail route
 * with the plan id and game alias given through setGameAliasAndPlanId.
 */
package com.pelrodex.zzq.chess.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.custom.SingleChessView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;
import com.pelrodex.zzq.view.ScrollerGridLayoutManager;

import java.util.List;

// 推荐装备二级类表
public class RecomondCastChildAdapter extends BaseQuickAdapter<ChessRecomondCastBean.PerferPiece, BaseViewHolder> {
    /**
     * Both fields are read inside the click listener, so they only need to be set before a row is
     * tapped, not before binding.
     */
    private String planId; // 棋谱ID
    private String gameAlias;
    public RecomondCastChildAdapter(@Nullable List<ChessRecomondCastBean.PerferPiece> data) {
        super(R.layout.zzq_recommend_cast_senior_cell, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChessRecomondCastBean.PerferPiece item) {
        // 棋子
        SingleChessView chessView = (SingleChessView) helper.getView(R.id.senior_chess_view);
        chessView.setChessData(true, item.getCartoon_pic(),
                item.getQuality_color(), true, false);
        // 进阶之路树形列表
        RecyclerView treeRecyclerView = (RecyclerView) helper.getView(R.id.tree_recyclerView);
        // Three equipment trees go in each grid row; setScrollEnabled(false) keeps the nested grid
        // from scrolling by itself inside the row.
        ScrollerGridLayoutManager gridLayoutManager = new ScrollerGridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setScrollEnabled(false);
        treeRecyclerView.setLayoutManager(gridLayoutManager);
        // 进阶树树形列表Adapter
        RecomondCastTreeChildAdapter treeChildAdapter = new RecomondCastTreeChildAdapter(item.getFit_equipment());
        treeRecyclerView.setAdapter(treeChildAdapter);
        //解决嵌套recylerview 和 root_layout的触摸冲突
        ConstraintLayout rootLayout = (ConstraintLayout) helper.getView(R.id.root_layout);
        // Returning true consumes every touch, so the grid's children never receive clicks. Each
        // ACTION_UP, including one that ends a drag, is turned into a click on the root layout and
        // so opens the plan detail.
        treeRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() ==  MotionEvent.ACTION_UP){
                    rootLayout.performClick();
                }
                return true;
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The is_recommend flag and both keys are what the plan detail route receives; a
                // null alias or id goes in as-is when the setter was never called.
                Bundle args = new Bundle();
                args.putBoolean("is_recommend", true);
                args.putString("game_alias", gameAlias);
                args.putString("plan_id", planId);
                RouterUtil.openPlanDetail(BaseActivity.currentActivity, args);
            }
        });
    }

    public void setGameAliasAndPlanId(String gameAlias, String planId) {
        this.gameAlias = gameAlias;
        this.planId = planId;
    }
}
