/*
 * Binds recommended lineup plans. Each row shows the name, hot value and difficulty stars, a grid
 * of the plan's pieces through PieceIdDetaisAdapter, and a vertical list of preferred pieces
 * through RecomondCastChildAdapter. Touches on either nested list are swallowed and turned into a
 * click on the row's root layout, so the whole row opens the plan detail route with the plan id
 * and the alias set by setGameAlias. The alias is copied into each child adapter at bind time, so
 * setGameAlias must be called before rows are bound for the child rows to carry it.
 */
package com.pelrodex.zzq.chess.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.level.LevelImageHelper;
import com.pelrodex.view.imagepicker.util.DensityUtils;
import com.pelrodex.view.imagepicker.view.GridSpacingItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;
import com.pelrodex.zzq.view.ScrollerGridLayoutManager;
import com.pelrodex.view.recyclerview.VSpacesItemDecoration;

import java.util.List;

// 推荐装备
public class RecomondCastParentAdapter extends BaseQuickAdapter<ChessRecomondCastBean, BaseViewHolder> {
    /**
     * Read at click time by this adapter's own rows, but passed by value into the child adapters
     * during convert.
     */
    private String gameAlias; // 游戏别名

    public RecomondCastParentAdapter(@Nullable List<ChessRecomondCastBean> data) {
        super(R.layout.zzq_recomond_chess_cell, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChessRecomondCastBean item) {
        helper.setText(R.id.tv_cast_name, item.getName());
        // String.format turns a null hot value into the text null rather than failing.
        helper.setText(R.id.tv_hot_value, String.format(" 热度：%s", item.getHot()));
        // 初始化难度星图片
        LevelImageHelper.setLevelImage(item.getScore(), (ImageView)helper.getView(R.id.img_level));
        // 棋子部分
        RecyclerView heroRecyclerView = (RecyclerView) helper.getView(R.id.recyclerView_hero);
        // 根布局
        ConstraintLayout rootLayout = (ConstraintLayout) helper.getView(R.id.root_layout);
        // With a null or empty piece list, the piece grid is cleared instead of set up.
        if(item.getPiece_ids_detail() != null && item.getPiece_ids_detail().size() > 0){
            // Up to 8 pieces fit one row of 8 columns; 9 or more switch to 10 columns. For
            // example, 12 pieces fill one row of 10 and two cells of the next.
            int spanCount = 8;
            if(item.getPiece_ids_detail().size() > 8){
                spanCount = 10;
            }
            ScrollerGridLayoutManager gridLayoutManager = new ScrollerGridLayoutManager(mContext, spanCount, LinearLayoutManager.VERTICAL, false);
            gridLayoutManager.setScrollEnabled(false);
            heroRecyclerView.setLayoutManager(gridLayoutManager);
            // Any previous decoration is removed first, so spacing does not stack on recycled
            // views and matches this plan: 5dp for 10 columns, 9dp otherwise.
            while(heroRecyclerView.getItemDecorationCount() > 0){
                heroRecyclerView.removeItemDecorationAt(0);
            }
            heroRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtils.dp2px(mContext, spanCount > 8 ? 5f: 9f), false));
            PieceIdDetaisAdapter heroAdapter = new PieceIdDetaisAdapter(item.getPiece_ids_detail());
            // The piece adapter also gets the preferred-piece list, the same list the equipment
            // section below shows.
            heroAdapter.setPerferPieces(item.getPerfer_piece());
            heroRecyclerView.setAdapter(heroAdapter);
            //解决嵌套recylerview 和 root_layout的触摸冲突
            heroRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() ==  MotionEvent.ACTION_UP){
                        rootLayout.performClick();
                    }
                    return true;
                }
            });
        } else {
            // Only the adapter and touch listener are reset; the layout manager and decorations
            // from an earlier bind stay on the recycled view.
            heroRecyclerView.setAdapter(null);
            heroRecyclerView.setOnTouchListener(null);
        }
        // 装备部分
        RecyclerView equipmentRecyclerView = (RecyclerView) helper.getView(R.id.recyclerView_equirment);
        // A fresh layout manager is set on every bind, but the spacing decoration built with 5 is
        // added only once, so a recycled view does not gather extra spacing.
        equipmentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (equipmentRecyclerView.getItemDecorationCount() == 0) {
            equipmentRecyclerView.addItemDecoration(new VSpacesItemDecoration(5));
        }
        RecomondCastChildAdapter castChildAdapter = new RecomondCastChildAdapter(item.getPerfer_piece());
        castChildAdapter.setGameAliasAndPlanId(gameAlias, item.getId());
        equipmentRecyclerView.setAdapter(castChildAdapter);
        //解决嵌套recylerview 和 root_layout的触摸冲突
        equipmentRecyclerView.setOnTouchListener(new View.OnTouchListener() {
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
                Bundle args = new Bundle();
                args.putBoolean("is_recommend", true);
                args.putString("game_alias", gameAlias);
                args.putString("plan_id", item.getId());
                RouterUtil.openPlanDetail(BaseActivity.currentActivity, args);
            }
        });
    }

    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias;
    }
}
