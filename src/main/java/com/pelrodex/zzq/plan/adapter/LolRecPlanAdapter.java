/*
 * Binds each recommended lineup (PlanBean) into a list row: its level badge, name, heat, version,
 * a grid of pieces, the preferred pieces with their equipment, and the active bonds. The owner
 * sets the mode and data flags through setters and registers two listeners; convert reads these
 * fields on every bind, so every setter except setShowFull only shows up after the list is
 * refreshed. In browse mode every tap on a row goes to PlanClickListener. In edit mode, single
 * pieces and the one-key-full toggle report through ChessSelectListener. Each view holder owns two
 * piece grids, and convert shows one of them per row, chosen by how many pieces the plan has.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.custom.SingleChessView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.level.LevelImageHelper;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐阵容 列表 适配器
 */

public class LolRecPlanAdapter extends BaseQuickAdapter<PlanBean, LolRecPlanAdapter.RecPlanViewHolder> {
    /**
     * Notified with the row position when the card area is tapped; while null, card taps do
     * nothing.
     */
    private PlanClickListener planClickListener;
    private ChessSelectListener chessSelectListener;//棋子的选择监听
    /**
     * Pieces pushed in from elsewhere; in edit mode, clicking a grid piece whose id matches one of
     * these sends no selection event, and null means no piece is excluded.
     */
    private List<ChessDetailBean> chessList;//棋谱中的种推荐过来的棋子
    /**
     * Read on every bind to swap the browse layout for the edit layout, and read at click time to
     * decide whether grid clicks report pieces.
     */
    private boolean editMode = false;//编辑模式，编辑阵容的时候为只选择一个阵容，一键满员功能可用
    /**
     * Only its size is read: when edit mode shows exactly one plan, the row divider is hidden.
     */
    private List<PlanBean> planList;
    private boolean hideHot = false;//隐藏热度
    /**
     * Passed to both grid adapters as their hide-checked flag on each bind; set through
     * setShowFull, which rebinds every row.
     */
    private boolean showFull;
    /**
     * Used to inflate the preferred-piece, equipment and bond views and to start the Glide loads.
     */
    private Activity activity;

    public LolRecPlanAdapter(int layoutResId, List<PlanBean> list, Activity activity) {
        super(R.layout.zzq_item_rec_plan, list);
        this.activity = activity;
    }

    @Override
    protected void convert(RecPlanViewHolder helper, PlanBean item) {
        // Captured at bind time and used by the card and one-key-full click handlers, so they
        // report the position the row had when it was last bound.
        final int position = helper.getLayoutPosition();
        View line = helper.getView(R.id.line);
        // The divider is dropped only when edit mode shows a single plan; in every other case it
        // is visible.
        if (editMode && planList != null && planList.size() == 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        final RelativeLayout rl_plan_info = (RelativeLayout) helper.getView(R.id.rl_plan_info);
        ImageView img_level = (ImageView) helper.getView(R.id.img_level);
        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_hot = (TextView) helper.getView(R.id.tv_hot);
        LinearLayout ll_core_chess = (LinearLayout) helper.getView(R.id.ll_core_chess);
        LinearLayout ll_race = (LinearLayout) helper.getView(R.id.ll_race);
        TextView tv_version = (TextView) helper.getView(R.id.tv_version);
        final LinearLayout ll_choice_all_chess = (LinearLayout)helper.getView(R.id.ll_choice_all_chess);
        final ImageView img_select = (ImageView) helper.getView(R.id.img_select);
        LinearLayout ll_fetter_right = (LinearLayout)helper.getView(R.id.ll_fetter_right);
        if (hideHot) {
            tv_hot.setVisibility(View.GONE);
        } else {
            tv_hot.setVisibility(View.VISIBLE);
        }
        // Edit mode shows the one-key-full switch and puts the bond icons in the right-hand
        // column, hiding the bond row and the version text; browse mode does the reverse.
        if (editMode) {
            ll_choice_all_chess.setVisibility(View.VISIBLE);
            ll_fetter_right.setVisibility(View.VISIBLE);
            ll_race.setVisibility(View.GONE);
            tv_version.setVisibility(View.GONE);
        } else {
            //编辑模式的UI和浏览模式不一样
            ll_choice_all_chess.setVisibility(View.GONE);
            ll_fetter_right.setVisibility(View.GONE);
            ll_race.setVisibility(View.VISIBLE);
            tv_version.setVisibility(View.VISIBLE);
        }
        // A failure while setting the level image from the score is logged, and the rest of the
        // row still binds.
        try {
            LevelImageHelper.setLevelImage(item.getScore(), img_level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_name.setText(item.getName());
        tv_hot.setText("热度：" + item.getHot());
        tv_version.setText(item.getVersion());

        // The card click reports the bound position to PlanClickListener in both modes; in browse
        // mode the grids also forward their touches to this same layout.
        final RecPlanViewHolder holder = helper;
        //点击卡片区域
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(planClickListener != null){
                    planClickListener.onPlanClick(position);
                }
            }
        });

        final List<PlanChessBean> chessDetails;
        // More than eight pieces switch to the compact ten-column grid with a slot count of 10,
        // and up to eight use the large eight-column grid with 8 slots; for example 9 pieces show
        // chessRecycler with 10, and 6 pieces show bigChessRecycler with 8.
        int size = item.getPiece_ids_detail().size();
        int spaceCount = 8;
        if (size > 8) {
            holder.chessRecycler.setVisibility(View.VISIBLE);
            holder.bigChessRecycler.setVisibility(View.GONE);
            spaceCount = 10;
        } else {
            holder.chessRecycler.setVisibility(View.GONE);
            holder.bigChessRecycler.setVisibility(View.VISIBLE);
        }
        // The real piece list: the click handlers compare positions against its size, so clicks at
        // positions beyond the real pieces are ignored.
        chessDetails = item.getPiece_ids_detail();//棋子详情列表，用做判断显示
        // Both grids get the same preferred pieces, recommended list and piece data even though
        // only one is visible, so both stay in step with the current item.
        holder.chessAdapter.setSelectedChess(item.getPerfer_piece());
        holder.chessAdapter.setChessDetails(chessList);
        holder.chessAdapter.setNewDataPadded(item.getPiece_ids_detail(), spaceCount);
        holder.bigChessAdapter.setSelectedChess(item.getPerfer_piece());
        holder.bigChessAdapter.setChessDetails(chessList);
        holder.bigChessAdapter.setNewDataPadded(item.getPiece_ids_detail(), spaceCount);

        holder.chessAdapter.setHideChecked(showFull);
        holder.bigChessAdapter.setHideChecked(showFull);
        // Comma-separated piece entries; the edit-mode click handlers match the clicked piece id
        // against each entry's fourth '-'-separated field to find the entry to report.
        final String[] array = item.getPiece_ids().split(",");
        // In browse mode the grids handle no taps of their own: each touch goes to the card
        // layout, so tapping a piece acts as tapping the card.
        if (!editMode) {//浏览模式
            //把触摸事件传递给父控件
            holder.chessRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return holder.contentLayout.onTouchEvent(event);
                }
            });
            holder.bigChessRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return holder.contentLayout.onTouchEvent(event);
                }
            });
        } else {//编辑模式
            holder.chessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only real pieces are handled, and a piece found in chessList is skipped;
                    // otherwise the piece_ids entry whose fourth field equals the clicked id goes
                    // to onPieceSelected, e.g. with "a-b-c-12,d-e-f-34" and clicked id "34", index
                    // becomes 1 and "d-e-f-34" is reported.
                    if (editMode && position < chessDetails.size()) {
                        boolean have = false;
                        if (chessList != null) {
                            for (int i = 0; i < chessList.size(); i++) {
                                if (chessDetails.get(position).getId().equals(chessList.get(i).getId())) {
                                    have = true;
                                    break;
                                }
                            }
                        }
                        if (!have) {//推荐过来的不提醒用户
                            if(chessSelectListener != null){
                                int index = -1;
                                try {
                                    String id = chessDetails.get(position).getId();//当前点击的棋子ID，不是带-的数组，而是棋子id
                                    for (int i = 0; i < array.length; i++) {
                                        // An entry with fewer than four fields throws here before
                                        // any match is found, so the caught exception leaves index
                                        // at -1 and nothing is reported.
                                        if (id.equals(array[i].split("-")[3])) {
                                            index = i;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // index stays -1 when no entry matches, and then no selection is
                                // sent.
                                if (index > -1) {
                                    chessSelectListener.onPieceSelected(array[index]);//阵容棋盘接口
                                }
                            }
                        }
                    }
                }
            });
            holder.bigChessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same handling as the compact grid's listener, applied to the large grid.
                    if (editMode && position < chessDetails.size()) {
                        boolean have = false;
                        if (chessList != null) {
                            for (int i = 0; i < chessList.size(); i++) {
                                if (chessDetails.get(position).getId().equals(chessList.get(i).getId())) {
                                    have = true;
                                    break;
                                }
                            }
                        }
                        if (!have) {//推荐过来的不提醒用户
                            if(chessSelectListener != null){
                                int index = -1;
                                try {
                                    String id = chessDetails.get(position).getId();
                                    for (int i = 0; i < array.length; i++) {
                                        if (id.equals(array[i].split("-")[3])) {
                                            index = i;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (index > -1) {
                                    chessSelectListener.onPieceSelected(array[index]);//阵容棋盘接口
                                }
                            }
                        }
                    }
                }
            });
        }
        // The switch mirrors the item's oneKeyFull flag. A click flips it, writes it back into the
        // item so a later rebind keeps it, and passes the new state and bound position to
        // onOneKeyChanged.
        img_select.setSelected(item.isOneKeyFull());
        ll_choice_all_chess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_select.setSelected(!img_select.isSelected());
                item.setOneKeyFull(img_select.isSelected());
                if(chessSelectListener != null){
                    chessSelectListener.onOneKeyChanged(img_select.isSelected(),position);//一键满员的点击事件
                }
            }
        });

        // Rows are recycled, so views added by an earlier bind are removed before the preferred
        // pieces are rebuilt; the equipment and bond containers below are cleared the same way.
        ll_core_chess.removeAllViews();
        List<PlanChessBean> precedenceList = item.getPerfer_piece();
        if (precedenceList != null) {
            for (int i = 0; i < precedenceList.size(); i++) {
                PlanChessBean chess = precedenceList.get(i);
                View view = View.inflate(activity, R.layout.zzq_item_core_chess, null);
                SingleChessView chess_view = (SingleChessView) view.findViewById(R.id.chess_view);
                LinearLayout ll_equip = view.findViewById(R.id.ll_equip);
                chess_view.setChessData(true, chess.getCartoon_pic(), chess.getQuality_color(), true, false);
                List<PlanChessBean.FitEquipBean> fitEquipment = chess.getFit_equipment();
                ll_equip.removeAllViews();
                if (fitEquipment != null) {
                    for (int j = 0; j < fitEquipment.size(); j++) {
                        View equip_view = View.inflate(activity, R.layout.zzq_view_equip_add, null);
                        ImageView img_high_equip = equip_view.findViewById(R.id.img_high_equip);
                        ImageView img_equip_one = equip_view.findViewById(R.id.img_equip_one);
                        ImageView img_equip_two = equip_view.findViewById(R.id.img_equip_two);
                        PlanChessBean.FitEquipBean bean_equip = fitEquipment.get(j);
                        Glide.with(activity).load(bean_equip.getEquipment_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(img_high_equip);
                        List<PlanChessBean.EquipRelationBean> relation = bean_equip.getRelation();
                        try {
                            // Only the first relation is used, and the two component images load
                            // only when both basic equipments are present; otherwise those views
                            // keep what the freshly inflated layout gives them.
                            if (relation != null && relation.size() > 0) {
                                PlanChessBean.EquipRelationBean relation_bean = relation.get(0);
                                if (relation_bean.getBasic_equipment1() != null && relation_bean.getBasic_equipment2() != null) {
                                    Glide.with(activity).load(relation_bean.getBasic_equipment1().getPic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(img_equip_one);
                                    Glide.with(activity).load(relation_bean.getBasic_equipment2().getPic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(img_equip_two);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The view was inflated without a parent, so it has
                        // LinearLayout.LayoutParams only after addView; this is why its margin is
                        // set after it is added.
                        ll_equip.addView(equip_view);
                        // Every equipment block except the last gets a 20dp right margin, so
                        // blocks are spaced without trailing space.
                        if(j < fitEquipment.size() - 1){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)equip_view.getLayoutParams();
                            layoutParams.setMargins(0,0, DensityUtil2.dp2px(20.0F,activity),0);
                            equip_view.setLayoutParams(layoutParams);
                        }
                    }
                }
                ll_core_chess.addView(view);
                // Every preferred piece after the first gets a 10dp top margin; as with the
                // equipment, the params are read only after the view is added.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil2.dp2px(10.0F, activity), 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        ll_race.removeAllViews();
        ll_fetter_right.removeAllViews();
        List<FetterBean> fetter = item.getFetter();
        if (fetter != null) {
            for (int i = 0; i < fetter.size(); i++) {
                // Bonds with an empty level or level "0" are not shown; each remaining bond's
                // image goes to the right-hand column in edit mode, or to the bond row in browse
                // mode.
                if (!TextUtils.isEmpty(fetter.get(i).getLevel()) && !"0".equals(fetter.get(i).getLevel())) {
                    View view = View.inflate(activity, R.layout.zzq_item_single_image_view, null);
                    ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);
                    Glide.with(activity).load(fetter.get(i).getPic()).apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder).error(R.drawable.zzq_b1_placeholder)).into(img_pic);
                    if(editMode){
                        ll_fetter_right.addView(view);
                    }else{
                        ll_race.addView(view);
                    }
                }
            }
        }
    }

    /**
     * 设置棋子选择监听
     * @param chessSelectListener
     */
    public void setChessSelectListener(ChessSelectListener chessSelectListener){
        this.chessSelectListener = chessSelectListener;
    }

    /**
     * 设置阵容的点击监听
     * @param planClickListener
     */
    public void setPlanClickListener(PlanClickListener planClickListener){
        this.planClickListener = planClickListener;
    }

    /**
     * 添加推荐过来的棋子列表
     * @param chessList
     */
    public void setChessList(List<ChessDetailBean> chessList){
        // Not pushed to rows until the next bind; edit-mode clicks read the field when they
        // happen.
        this.chessList = chessList;
    }

    /**
     * 全部布阵
     * @param isFull
     */
    public void setShowFull(boolean isFull){
        // Rebinds every row so both grid adapters get the new hide-checked flag.
        this.showFull = isFull;
        notifyDataSetChanged();
    }

    public void setPlanList(List<PlanBean> planList){
        this.planList = planList;
    }
    /**
     * Holds two piece grids built once per holder, a ten-column compact grid and an eight-column
     * large grid; convert picks which one is visible on each bind.
     */
    public class RecPlanViewHolder extends BaseViewHolder {
        public RecyclerView chessRecycler;
        public SingleChessAdapter chessAdapter;
        public RecyclerView bigChessRecycler;
        public SingleChessAdapter bigChessAdapter;

        public LinearLayout contentLayout;

        public RecPlanViewHolder(View view) {
            super(view);
            Context context = view.getContext();

            contentLayout = (LinearLayout)view.findViewById(R.id.ll_content);
            chessRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewChess);
            chessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<PlanChessBean>(), context, false);
            // Ten columns match the 10 slots convert uses for plans with more than eight pieces.
            chessRecycler.setLayoutManager(new GridLayoutManager(context, 10));
            chessRecycler.addItemDecoration(new SpacesItemDecoration(5, true));
            chessRecycler.setAdapter(chessAdapter);
            chessRecycler.setHasFixedSize(true);
            // Nested scrolling is off, so the grid does not take part in the list's scrolling.
            chessRecycler.setNestedScrollingEnabled(false);//去除recyclerView滑动事件
            chessRecycler.setFocusableInTouchMode(false);
            chessRecycler.requestFocus();
            bigChessRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewChessBig);
            bigChessAdapter = new SingleChessAdapter(R.layout.zzq_item_single_chess, new ArrayList<PlanChessBean>(), context, true);
            // Eight columns match the 8 slots convert uses for plans with at most eight pieces.
            bigChessRecycler.setLayoutManager(new GridLayoutManager(context, 8));
            bigChessRecycler.addItemDecoration(new SpacesItemDecoration(9, true));
            bigChessRecycler.setAdapter(bigChessAdapter);
            bigChessRecycler.setHasFixedSize(true);
            bigChessRecycler.setNestedScrollingEnabled(false);
            bigChessRecycler.setFocusableInTouchMode(false);
            bigChessRecycler.requestFocus();
        }
    }

    public interface PlanClickListener{
        void onPlanClick(int planPosition);
    }
    public interface ChessSelectListener{
        void onPieceSelected(String chess);//棋子选择
        void onOneKeyChanged(boolean isSelected, int position);//一键满员
    }

    /**
     * Read during binding and clicks; unlike setShowFull it does not refresh rows, so rows already
     * shown change only after the caller notifies the adapter.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Read only in convert, so it takes effect when rows are next bound.
     */
    public void setHideHot(boolean hideHot) {
        this.hideHot = hideHot;
    }
}
