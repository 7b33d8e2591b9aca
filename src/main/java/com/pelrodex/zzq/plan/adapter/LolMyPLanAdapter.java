/*
 * Lists saved plans as cards, each showing an optional level image, the plan name, a row of active
 * fetter icons and a grid of chess pieces. convert builds the piece list either from the detailed
 * list or, when that is null, from the comma-separated piece_ids string, then shows one of two
 * nested grids chosen by piece count. Each RecPlanViewHolder owns two SingleChessAdapter instances
 * and their grids, created once and refilled on every bind. Taps on a card, including taps on its
 * grids, go to the ThumbnailLoader registered through setOnItemClickListener.
 */
package com.pelrodex.zzq.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.level.LevelImageHelper;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;

import java.util.ArrayList;
import java.util.List;

public class LolMyPLanAdapter extends BaseQuickAdapter<PlanBean, LolMyPLanAdapter.RecPlanViewHolder> {
    private Activity activity;
    private LolMyPLanAdapter.ThumbnailLoader listener;

    public LolMyPLanAdapter(int layoutResId, List<PlanBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(RecPlanViewHolder holder, PlanBean item) {
        // The layout position is captured at bind time and handed to the click callback below.
        int position = holder.getLayoutPosition();
        ImageView imgLevel = holder.getView(R.id.img_level);
        TextView tvName = holder.getView(R.id.tv_name);
        LinearLayout llRace = holder.getView(R.id.ll_race);

        //头部显示信息
        if (TextUtils.isEmpty(item.getScore())) {
            // A plan without a score hides the level image; otherwise LevelImageHelper sets it
            // from the score string.
            imgLevel.setVisibility(View.GONE);
        } else {
            LevelImageHelper.setLevelImage(item.getScore(), imgLevel);
        }
        tvName.setText(item.getName());
        // Holders are recycled, so icons added for a previous plan are cleared before this plan's
        // fetters are added.
        llRace.removeAllViews();
        List<FetterBean> fetter = item.getFetter();
        if (fetter != null) {
            for (int i = 0; i < fetter.size(); i++) {
                // Fetters with an empty level or a level of "0" get no icon.
                if (TextUtils.isEmpty(fetter.get(i).getLevel()) || "0".equals(fetter.get(i).getLevel())) {
                    continue;
                }
                View view = View.inflate(activity, R.layout.zzq_item_single_image_view, null);
                ImageView imgPic = view.findViewById(R.id.img_pic);
                Glide.with(activity).load(fetter.get(i).getPic()).into(imgPic);

                llRace.addView(view);
            }
        }
        List<PlanChessBean> chessList = item.getPiece_ids_detail();
        List<PlanChessBean> perferPiece = item.getPerfer_piece();
        // Only the first two preferred pieces are kept, and subList gives a view over the original
        // list rather than a copy.
        if (perferPiece != null && perferPiece.size() > 2) {
            perferPiece = perferPiece.subList(0, 2);
        }
        // Both adapters receive the same preferred pieces and the same piece list, because either
        // grid may be the visible one.
        holder.chessAdapter.setSelectedChess(perferPiece);
        holder.bigChessAdapter.setSelectedChess(perferPiece);
        List<PlanChessBean> chessListTemp = new ArrayList<>();
        List<PlanChessBean> chessListNew;
        int spanCount;
        if (chessList == null) {
            // Without piece details, each comma-separated entry of piece_ids becomes a bare
            // PlanChessBean whose id is the fourth dash-separated field, e.g. "a-b-c-42" gives id
            // 42.
            String piece_ids = item.getPiece_ids();
            if (!TextUtils.isEmpty(piece_ids)) {
                String[] list = piece_ids.split(",");
                for (int i = 0; i < list.length; i++) {
                    PlanChessBean planChessBean = new PlanChessBean();
                    try {
                        String id = list[i].split("-")[3];
                        planChessBean.setId(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    planChessBean.setCartoon_pic("");
                    chessListTemp.add(planChessBean);
                }
            }
            chessListNew = chessListTemp;
        } else {
            chessListNew = chessList;
        }
        // For example, 9 pieces show recyclerViewChess and 8 pieces show recyclerViewChessBig.
        if (chessListNew.size() > 8) {//多于8个，使用10列
            spanCount = 10;
            holder.recyclerViewChess.setVisibility(View.VISIBLE);
            holder.recyclerViewChessBig.setVisibility(View.GONE);
        } else {//不超过8个，使用8列
            holder.recyclerViewChess.setVisibility(View.GONE);
            holder.recyclerViewChessBig.setVisibility(View.VISIBLE);
            spanCount = 8;
        }
        // spanCount matches the column count of the grid that is visible for this card.
        holder.chessAdapter.setNewDataPadded(chessListNew, spanCount);
        holder.bigChessAdapter.setNewDataPadded(chessListNew, spanCount);
        // A new listener is set on each bind so the callback carries this card's position, and
        // nothing is reported if no listener is registered.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(ThumbnailLoader listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the tapped plan card.
     */
    public interface ThumbnailLoader {

        public void onItemClick(int position);

    }

    public class RecPlanViewHolder extends BaseViewHolder {
        public LinearLayout llContent;
        public RecyclerView recyclerViewChess;
        public SingleChessAdapter chessAdapter;
        public RecyclerView recyclerViewChessBig;
        public SingleChessAdapter bigChessAdapter;//使用另一个adapter

        public RecPlanViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            llContent = itemView.findViewById(R.id.ll_content);

            //英雄列表，小英雄一行可以放10个英雄
            recyclerViewChess = itemView.findViewById(R.id.recyclerViewChess);
            // Touches on the grid are passed to llContent's own touch handling, so a tap over the
            // pieces reaches the card's click listener.
            recyclerViewChess.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return llContent.onTouchEvent(event);
                }
            });
            // The final flag passed to SingleChessAdapter is false here and true for the big grid.
            chessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<>(), context, false);
            recyclerViewChess.setLayoutManager(new GridLayoutManager(context, 10));
            recyclerViewChess.addItemDecoration(new SpacesItemDecoration(5, true));
            recyclerViewChess.setAdapter(chessAdapter);
            // Nested scrolling is off so the grid does not scroll on its own inside the outer
            // list.
            recyclerViewChess.setHasFixedSize(true);
            recyclerViewChess.setNestedScrollingEnabled(false);
            recyclerViewChess.setFocusableInTouchMode(false);
            recyclerViewChess.requestFocus();

            //英雄列表，大英雄一行可以放8个英雄
            recyclerViewChessBig = itemView.findViewById(R.id.recyclerViewChessBig);
            // Forwards touches to llContent in the same way as the small grid.
            recyclerViewChessBig.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return llContent.onTouchEvent(event);
                }
            });
            bigChessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<>(), context, true);
            recyclerViewChessBig.setLayoutManager(new GridLayoutManager(context, 8));
            // The big grid uses 8 columns and a spacing value of 9, against 10 columns and 5 for
            // the small grid.
            recyclerViewChessBig.addItemDecoration(new SpacesItemDecoration(9, true));
            recyclerViewChessBig.setAdapter(bigChessAdapter);
            recyclerViewChessBig.setHasFixedSize(true);
            recyclerViewChessBig.setNestedScrollingEnabled(false);
            recyclerViewChessBig.setFocusableInTouchMode(false);
            recyclerViewChessBig.requestFocus();
        }
    }
}
