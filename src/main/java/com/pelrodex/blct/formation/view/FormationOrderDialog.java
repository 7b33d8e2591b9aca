/*
 * Shows a bottom sheet with a three-column grid of value choices and a cancel text, and reports a
 * newly chosen value through OptionSelectListener. selectedValue is both the marker the adapter
 * highlights and the value each tap is compared with, so it persists across taps for the life of
 * this fragment. The grid and adapter are built in onCreateView from valueBeans as it stands at
 * that moment, and onStart sizes and fully expands the sheet.
 */
package com.pelrodex.blct.formation.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.adapter.FormationOrderAdapter;
import com.pelrodex.blct.formation.entity.FormationFilterBean;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

public class FormationOrderDialog extends BottomSheetDialogFragment {
    private Activity activity;
    private FormationOrderAdapter adapter;
    private OptionSelectListener selectListener;
    private int maxHeight = 0;

    private List<FormationFilterBean.ValueBean> valueBeans;
    /**
     * Starts as the empty string so the equals call in the click handler never runs on null.
     */
    private String selectedValue = "";//已经选择的条件，此弹窗标记

    /**
     * Receives the whole bean of a tapped value that differs from the current selection.
     */
    public interface OptionSelectListener{
        void onValueSelected(FormationFilterBean.ValueBean valueBean);
    }


    /**
     * Called from onCreateView, so the views and adapter exist before onViewCreated and onStart
     * run; the tv_cancel text simply dismisses.
     */
    private void initViews(View v) {
        TextView tvPublish = v.findViewById(R.id.tv_cancel);

        tvPublish.setOnClickListener(view -> dismiss());
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);

        adapter = new FormationOrderAdapter(valueBeans);
        adapter.setSelectedValue(selectedValue);

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // While no select listener is set, a tap does nothing, not even dismiss.
               if(selectListener!=null){
                   // With selectedValue "a", tapping "a" only dismisses; tapping "b" dismisses,
                   // marks "b" in the adapter, redraws the grid and reports the bean for "b".
                   if(selectedValue.equals(valueBeans.get(position).getValue())) {
                       dismiss();
                   } else {
                       dismiss();
                       selectedValue = valueBeans.get(position).getValue();
                       // This is the dialog's adapter field, not the adapter parameter passed to
                       // the callback.
                       FormationOrderDialog.this.adapter.setSelectedValue(selectedValue);

                       FormationOrderDialog.this.adapter.notifyDataSetChanged();
                       selectListener.onValueSelected(valueBeans.get(position));
                   }
               }
            }
        });
    }

    private void refreshData(){

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Screen width minus 115 dp, applied as the window height in onStart.
        maxHeight = DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(115, activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blct_dialog_formation_order, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        window.setGravity(Gravity.BOTTOM);
        // There is no null check here, so the design_bottom_sheet frame must exist; it is made
        // transparent and then expanded fully.
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.transparent));
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }
}
