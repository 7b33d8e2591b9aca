/*
 * Shows an option's values in a one-column bottom-sheet list where the user picks a single entry.
 * initData builds the adapter over the option's value list and stores the tapped row in
 * selectedPosition, which convert reads to colour each row. Save posts an ActionEvent with the
 * constructor's type and the chosen value's text on the EventBus, then closes the sheet; cancel
 * only closes it. onStart sizes the sheet to a third of the screen height and holds it open each
 * time the fragment starts.
 */
package com.pelrodex.user.personalhome.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import lib.core.event.bus.ActionEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvenix.next.base.FastBottomSheetFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.user.R;
import com.pelrodex.user.R2;
import com.pelrodex.user.personalhome.bean.SummonerOptionBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：修改游戏信息--底部弹出列表
 */
public class GamingInformationListBottomFragment extends FastBottomSheetFragment {
    /**
     * Filled by GamingInformationListBottomFragment_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R2.id.rv_list)
    RecyclerView mRvList;
    private BaseQuickAdapter<SummonerOptionBean.ValueBean, BaseViewHolder> adapter;
    private int sheetHeight;
    private int type;
    /**
     * Adapter position of the chosen row; -1 matches no row, so all rows start unhighlighted.
     */
    private int selectedPosition = -1;
    private SummonerOptionBean option;
    private List<SummonerOptionBean.ValueBean> values;

    public GamingInformationListBottomFragment() {
    }

    @SuppressLint("ValidFragment")
    public GamingInformationListBottomFragment(int type, SummonerOptionBean option) {
        this.type = type;
        this.option = option;
        // values is read once here, and both the adapter and save index into it, so
        // selectedPosition always refers to this list.
        values = this.option.getValue();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_gameing_information_bottom_list;
    }

    @Override
    protected void initData(Bundle argument) {

        // convert runs for each bound row: it shows the value text and highlights only the row
        // whose adapter position equals selectedPosition.
        adapter = new BaseQuickAdapter<SummonerOptionBean.ValueBean, BaseViewHolder>(R.layout.item_gaming_simple_list, values) {
            @Override
            protected void convert(BaseViewHolder helper, SummonerOptionBean.ValueBean item) {
                helper.setText(R.id.tv_title, item.getValue());
                int position = helper.getAdapterPosition();
                if (selectedPosition == position) {
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#32A5FF"));
                } else {
                    helper.setTextColor(R.id.tv_title, Color.parseColor("#6B6B6B"));
                }
            }
        };
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvList.setAdapter(adapter);
        // A tap only moves the selection and posts nothing. Example: tapping row 1 and then row 3
        // sets selectedPosition to 1 and then 3, and after the rebind only row 3 is highlighted.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                // The qualified this names the field, because the listener's adapter parameter
                // shadows it; rebinding every row clears the old highlight.
                GamingInformationListBottomFragment.this.adapter.notifyDataSetChanged();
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
            // nothing selected yet: keep the sheet open
            if (selectedPosition == -1) return;
            // The event carries the chosen text, not its index: with selectedPosition 2 it posts
            // values.get(2).getValue() under the type given to the constructor.
            ActionEvent event = new ActionEvent(type, values.get(selectedPosition).getValue());
            EventBus.getDefault().post(event);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Integer arithmetic: a screen 1920 pixels high gives a sheet height of 640.
        sheetHeight = DensityUtil2.getScreenHeight(getActivity()) * 1 / 3;

        // The cast requires the base class's dialog to be a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        // The sheet container is made transparent, so only the inflated layout's own background is
        // drawn.
        bottomSheet.setBackgroundColor(getResources().getColor(com.pelrodex.base.R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height equal to the window height, the expanded state and no hiding make the
        // sheet open fully so that dragging cannot hide it. The buttons and the outside touch
        // enabled above still close it.
        behavior.setPeekHeight(sheetHeight);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
