/*
 * Shows an option's values in a four-column grid where the user toggles between one and three
 * entries. The full constructor copies the caller's position set into selectedPositions. Taps edit
 * only that copy, and convert highlights every position it holds. Save writes the copy back into
 * the caller's set and posts that set with the type on the EventBus. Cancel, or closing the sheet
 * any other way, leaves the caller's set unchanged. onStart sizes the sheet to a third of the
 * screen height and holds it open.
 */
package com.pelrodex.user.personalhome.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.core.event.bus.ActionEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvenix.next.base.FastBottomSheetFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.R2;
import com.pelrodex.user.personalhome.bean.SummonerOptionBean;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：修改游戏信息--底部弹出框--多选
 */
public class GamingInformationMultipleChoiceBottomFragment extends FastBottomSheetFragment {
    @BindView(R2.id.rv_list)
    RecyclerView mRvList;
    @BindView(R2.id.btn_cancle)
    TextView mBtnCancle;
    @BindView(R2.id.btn_save)
    TextView mBtnSave;
    /**
     * Tip line under the grid. It turns red with a limit message when a tap is refused and returns
     * to its normal colour and text when a tap is accepted.
     */
    @BindView(R2.id.tv_num_choice_tips)
    TextView mTvNumChoiceTips;
    private BaseQuickAdapter<SummonerOptionBean.ValueBean, BaseViewHolder> adapter;
    private int sheetHeight;
    private int type;
    private SummonerOptionBean option;
    private List<SummonerOptionBean.ValueBean> values;
    /**
     * Replaced by a copy of the caller's set in the full constructor. Taps change only this copy;
     * it is written back to the caller's set on save.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    /**
     * With the no-argument constructor, this stays the same object as selectedPositions.
     */
    private HashSet<Integer> callerPositions = selectedPositions;


    public GamingInformationMultipleChoiceBottomFragment() {
    }

    @SuppressLint("ValidFragment")
    public GamingInformationMultipleChoiceBottomFragment(int type, SummonerOptionBean option, HashSet<Integer> selectedPositions) {
        this.type = type;
        this.option = option;
        // The set is copied: selection edits reach the caller's set only on save.
        this.callerPositions = selectedPositions;
        this.selectedPositions = new HashSet<>(selectedPositions);
        // Positions in both sets are indexes into this list.
        values = this.option.getValue();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_gameing_information_bottom_multiple_choice_user;
    }

    @Override
    protected void initData(Bundle argument) {
        // convert decides by adapter position, so holding positions rather than values is enough
        // to mark the right tiles.
        adapter = new BaseQuickAdapter<SummonerOptionBean.ValueBean, BaseViewHolder>(R.layout.item_gaming_multiple_choice, values) {
            @Override
            protected void convert(BaseViewHolder helper, SummonerOptionBean.ValueBean item) {
                helper.setText(R.id.tv_title, item.getValue());
                int position = helper.getAdapterPosition();
                if (selectedPositions.contains(position)) {
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#32A5FF"));
                    helper.setBackgroundRes(R.id.rl_root, R.drawable.bg_multiple_choice_checked);
                } else {
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#6B6B6B"));
                    helper.setBackgroundRes(R.id.rl_root, R.drawable.bg_multiple_choice_normal);
                }
            }
        };
        // With four tiles per row, positions 0 to 3 fill the first row and 4 to 7 the second.
        mRvList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap may not remove the only selected entry, so taps never take the set from
                // one entry to none. Example: with {2}, tapping 2 is refused and {2} remains.
                if (selectedPositions.size() == 1 && selectedPositions.contains(position)) {
                    mTvNumChoiceTips.setTextColor(Color.RED);
                    mTvNumChoiceTips.setText("最少选择一个");
                    ToastUtil.show("最少选择一个");
                    return;
                }
                // A tap may not add an entry while three are selected, but a selected entry can
                // still be toggled off. Example: with {0,2,5}, tapping 7 is refused, and tapping 2
                // leaves {0,5}.
                if (selectedPositions.size() == 3 && !selectedPositions.contains(position)) {
                    mTvNumChoiceTips.setTextColor(Color.RED);
                    mTvNumChoiceTips.setText("最多可选择三个");
                    ToastUtil.show("最多可选择三个");
                    return;
                }
                // An accepted tap clears any earlier warning by restoring the tip's normal colour
                // and default text.
                mTvNumChoiceTips.setTextColor(Color.parseColor("#ffc0c0c0"));
                mTvNumChoiceTips.setText("最多可选择三个");
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                } else {
                    selectedPositions.add(position);
                }
                // Rebinding every tile shows both added and removed highlights.
                GamingInformationMultipleChoiceBottomFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    @OnClick({R2.id.btn_cancle, R2.id.btn_save})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancle) {
            dismiss();
        } else if (id == R.id.btn_save) {
            // nothing selected: keep the sheet open
            if (selectedPositions.size() == 0) return;
            // Posts positions, not option texts, and passes the caller's set instance after
            // writing the edits back into it.
            callerPositions.clear();
            // Clearing and refilling keeps the caller's set object. Example: the caller passes
            // {1}, and the user taps 4 and then 1, leaving the copy as {4}. Save turns the
            // caller's set into {4}.
            callerPositions.addAll(selectedPositions);
            // Receivers get a set of grid positions, not value texts, so they must index into the
            // same value list.
            ActionEvent event = new ActionEvent(type, callerPositions);
            EventBus.getDefault().post(event);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Integer arithmetic: a screen 2400 pixels high gives 800.
        sheetHeight = DensityUtil2.getScreenHeight(getActivity()) * 1 / 3;

        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(com.pelrodex.base.R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height equal to the window height, the expanded state and no hiding keep the sheet
        // fully open against dragging.
        behavior.setPeekHeight(sheetHeight);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
