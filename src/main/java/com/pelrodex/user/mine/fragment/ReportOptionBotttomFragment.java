/*
 * Bottom sheet that lists report reasons for ReportDetailActivity; its casts make that activity
 * the only host it supports. onAttach pulls the reason list and the current selection from the
 * activity, initView finds the RecyclerView, and initData binds ReasonAdapter to it. Tapping a
 * reason writes its position back to the activity, then notifies the listener and dismisses the
 * sheet.
 */
package com.pelrodex.user.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.next.base.FastOriginalBottomSheetFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.ReportDetailActivity;
import com.pelrodex.user.mine.entity.ReportOptionBean;

import java.util.List;

public class ReportOptionBotttomFragment extends FastOriginalBottomSheetFragment {

    private RecyclerView recyclerView;
    private List<ReportOptionBean.ReasonBean> reasons;
    private OnReasonClickListener listener;
    private ReasonAdapter adapter;
    private Integer selectedPosition;

    /**
     * No-argument constructor, as Android needs to re-create fragments. A sheet built this way has
     * no listener, so a tap records the index but leaves the sheet open.
     */
    public ReportOptionBotttomFragment() {

    }

    public interface OnReasonClickListener {
        void onReasonClick(View view);
    }

    /**
     * Suppresses Lint's ValidFragment check for this constructor, which takes the click listener.
     */
    @SuppressLint("ValidFragment")
    public ReportOptionBotttomFragment(OnReasonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the recyclerView found in initView, so it relies on initView having run first; reasons
     * was already filled in onAttach.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        adapter = new ReasonAdapter(R.layout.item_common_single_filter, reasons);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both values are read once, at attach time; the cast throws if the host is not
     * ReportDetailActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        reasons = ((ReportDetailActivity) getActivity()).getReasons();
        selectedPosition = ((ReportDetailActivity) getActivity()).getSelectedReasonIndex();
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(R.id.rvMain);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_common_single_filter;
    }

    /**
     * Two thirds of the screen height in integer arithmetic, for example 1920 * 2 / 3 = 1280 px.
     */
    @Override
    protected int getPeekHeight() {
        return DensityUtil2.getScreenHeight(getActivity()) * 2 / 3;
    }

    class ReasonAdapter extends BaseQuickAdapter<ReportOptionBean.ReasonBean, BaseViewHolder> {

        public ReasonAdapter(int layoutResId, @Nullable List<ReportOptionBean.ReasonBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportOptionBean.ReasonBean item) {
            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(item.getValue());
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at click time, not the one it
                    // had when bound. The index is stored both here and in the activity before the
                    // listener runs.
                    selectedPosition = helper.getAdapterPosition();
                    ((ReportDetailActivity)getActivity()).setSelectedReasonIndex(selectedPosition);
                    if (null != listener) {
                        listener.onReasonClick(view);
                        dismiss();
                    }
                }
            });
        }
    }
}
