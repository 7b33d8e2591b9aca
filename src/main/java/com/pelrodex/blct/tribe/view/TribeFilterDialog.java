/*
 * Shows a bottom sheet with five filter groups laid out as four-column grids, plus a toggle
 * between manual choice and automatic matching. setFilterData must run before restoreSelection and
 * before the view is created, since both read the five item lists, and initViews needs at least
 * five groups. Each group keeps its selected value and name in fields. Tapping an item updates
 * only that pair and its adapter. Nothing is reported until reset, confirm or switching to auto
 * calls notifyConfirm, which passes the auto flag and all ten strings to FilterConfirmListener.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.FilterItemAdapter;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

public class TribeFilterDialog extends BottomSheetDialogFragment {

    private LinearLayout filterContainer;
    private TextView typeDesc;
    private ImageView choiceTypeIcon;
    private TextView resetButton;
    private TextView confirmButton;

    /**
     * When true, the row holding the auto/manual toggle is hidden.
     */
    private boolean hidden = false;
    /**
     * Gates switching to automatic matching; without it the toggle only shows a toast.
     */
    private boolean inTribe = false;
    /**
     * True means automatic matching; setAutoMatch sets it before the sheet is shown, and the
     * toggle, reset and confirm change it afterwards.
     */
    private boolean autoMatch = false;

    private FilterConfirmListener listener;
    private List<FilterDataBean> filterData;
    /**
     * Item lists of groups 0 to 4, taken from filterData in setFilterData.
     */
    private List<FilterDataBean.FilterItemBean> firstItems;
    private List<FilterDataBean.FilterItemBean> secondItems;
    private List<FilterDataBean.FilterItemBean> thirdItems;
    private List<FilterDataBean.FilterItemBean> fourthItems;
    private List<FilterDataBean.FilterItemBean> fifthItems;

    /**
     * Current selection for each group, empty until restoreSelection or a tap fills it; the values
     * and names are what the listener receives.
     */
    private String firstValue = "", firstName = "", secondValue = "", secondName = "", thirdValue = "",
            thirdName = "", fourthValue = "", fourthName = "", fifthValue = "", fifthName = "";
    private FilterItemAdapter firstAdapter, secondAdapter, thirdAdapter, fourthAdapter, fifthAdapter;
    private int sheetHeight;
    private Activity activity;

    private void initViews(View rootView) {
        filterContainer = rootView.findViewById(R.id.ll_auto_switch);
        choiceTypeIcon = rootView.findViewById(R.id.img_choice_type);
        choiceTypeIcon.setSelected(autoMatch);
        typeDesc = rootView.findViewById(R.id.tv_type_desc);
        choiceTypeIcon.setOnClickListener(v -> toggleAutoMatch());
        resetButton = rootView.findViewById(R.id.tv_reset);
        // Reset leaves auto mode, picks the first item of every group, reports that choice and
        // closes the sheet.
        resetButton.setOnClickListener(v -> {
            autoMatch = false;
            resetFilters();
            notifyConfirm();
            dismiss();
        });
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        // Confirm reports the current selections as a manual choice; here the sheet closes before
        // the listener is called, the reverse of the order reset uses.
        confirmButton.setOnClickListener(v -> {
            autoMatch = false;
            dismiss();
            notifyConfirm();
        });
        ((TextView) rootView.findViewById(R.id.tv_first_filter)).setText(filterData.get(0).getName());
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView_first);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        firstAdapter = new FilterItemAdapter(firstItems);
        firstAdapter.setSelectedValue(firstValue);
        recyclerView.setLayoutManager(new GridLayoutManager(activity,  4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only stores the choice and redraws the grid so the new item shows as
                // selected; nothing is reported yet.
                firstValue = firstItems.get(position).getValue();
                firstName = firstItems.get(position).getName();
                firstAdapter.setSelectedValue(firstValue);
                firstAdapter.notifyDataSetChanged();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_second_filter)).setText(filterData.get(1).getName());
        recyclerView = rootView.findViewById(R.id.recyclerView_second);
        secondAdapter = new FilterItemAdapter(secondItems);
        secondAdapter.setSelectedValue(secondValue);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity,  4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                secondValue = secondItems.get(position).getValue();
                secondName = secondItems.get(position).getName();
                secondAdapter.setSelectedValue(secondValue);
                secondAdapter.notifyDataSetChanged();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_third_filter)).setText(filterData.get(2).getName());
        recyclerView = rootView.findViewById(R.id.recyclerView_third);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        thirdAdapter = new FilterItemAdapter(thirdItems);
        thirdAdapter.setSelectedValue(thirdValue);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                thirdValue = thirdItems.get(position).getValue();
                thirdName = thirdItems.get(position).getName();
                thirdAdapter.setSelectedValue(thirdValue);
                thirdAdapter.notifyDataSetChanged();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_forth_filter)).setText(filterData.get(3).getName());
        recyclerView = rootView.findViewById(R.id.recyclerView_forth);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        fourthAdapter = new FilterItemAdapter(fourthItems);
        fourthAdapter.setSelectedValue(fourthValue);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(fourthAdapter);
        fourthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fourthValue = fourthItems.get(position).getValue();
                fourthName = fourthItems.get(position).getName();
                fourthAdapter.setSelectedValue(fourthValue);
                fourthAdapter.notifyDataSetChanged();
            }
        });
        ((TextView) rootView.findViewById(R.id.tv_fifth_filter)).setText(filterData.get(4).getName());
        recyclerView = rootView.findViewById(R.id.recyclerView_fifth);
        fifthAdapter = new FilterItemAdapter(fifthItems);
        fifthAdapter.setSelectedValue(fifthValue);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(fifthAdapter);
        fifthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fifthValue = fifthItems.get(position).getValue();
                fifthName = fifthItems.get(position).getName();
                fifthAdapter.setSelectedValue(fifthValue);
                fifthAdapter.notifyDataSetChanged();
            }
        });
        // Applies the flags that were set before the view existed.
        filterContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        choiceTypeIcon.setSelected(autoMatch);
        // When the sheet opens in auto mode, every value is cleared, with "-1" for the third
        // group. The names keep whatever restoreSelection set, and both buttons are enabled,
        // unlike switching auto on through the toggle.
        if (autoMatch) {
            typeDesc.setText(activity.getResources().getString(R.string.blct_auto_filter_wanderer_desc));
            firstValue = "";
            secondValue = "";
            thirdValue = "-1";
            fourthValue = "";
            fifthValue = "";
            firstAdapter.setSelectedValue(firstValue);
            secondAdapter.setSelectedValue(secondValue);
            thirdAdapter.setSelectedValue(thirdValue);
            fourthAdapter.setSelectedValue(fourthValue);
            fifthAdapter.setSelectedValue(fifthValue);
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
            fifthAdapter.notifyDataSetChanged();
            resetButton.setEnabled(true);
            confirmButton.setEnabled(true);
        } else {
            typeDesc.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
        }
    }

    /**
     * Does nothing when no listener is set; values and names are sent in group order.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onFilterConfirmed(autoMatch, firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                    firstName, secondName, thirdName, fourthName, fifthName);
        }
    }

    /**
     * Selects item 0 of every group, so each item list must be non-empty.
     */
    private void resetFilters() {
        typeDesc.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
        firstValue = firstItems.get(0).getValue();
        secondValue = secondItems.get(0).getValue();
        thirdValue = thirdItems.get(0).getValue();
        fourthValue = fourthItems.get(0).getValue();
        fifthValue = fifthItems.get(0).getValue();

        firstName = firstItems.get(0).getName();
        secondName = secondItems.get(0).getName();
        thirdName = thirdItems.get(0).getName();
        fourthName = fourthItems.get(0).getName();
        fifthName = fifthItems.get(0).getName();
        firstAdapter.setSelectedValue(firstValue);
        secondAdapter.setSelectedValue(secondValue);
        thirdAdapter.setSelectedValue(thirdValue);
        fourthAdapter.setSelectedValue(fourthValue);
        fifthAdapter.setSelectedValue(fifthValue);
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
        fourthAdapter.notifyDataSetChanged();
        fifthAdapter.notifyDataSetChanged();
    }

    //切换自动和手动选择模式
    private void toggleAutoMatch() {
        // Switching auto on requires inTribe; switching it off is always allowed.
        if (!autoMatch && !inTribe) {
            ToastUtil.show("你绑定的角色未在流浪中，无法使用自动匹配");
            // The early return keeps manual mode and leaves every selection as it was.
            return;
        }
        autoMatch = !autoMatch;
        choiceTypeIcon.setSelected(autoMatch);
        // Turning auto on clears every value and name, with the third value becoming "-1". It
        // disables reset and confirm, then closes the sheet and reports straight away with
        // autoMatch true.
        if (autoMatch) {
            //自动选择
            typeDesc.setText(activity.getResources().getString(R.string.blct_auto_filter_wanderer_desc));

            firstValue = "";
            secondValue = "";
            thirdValue = "-1";
            fourthValue = "";
            fifthValue = "";

            firstName = "";
            secondName = "";
            thirdName = "";
            fourthName = "";
            fifthName = "";

            firstAdapter.setSelectedValue(firstValue);
            secondAdapter.setSelectedValue(secondValue);
            thirdAdapter.setSelectedValue(thirdValue);
            fourthAdapter.setSelectedValue(fourthValue);
            fifthAdapter.setSelectedValue(fifthValue);

            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
            fifthAdapter.notifyDataSetChanged();
            resetButton.setEnabled(false);
            confirmButton.setEnabled(false);
            dismiss();
            notifyConfirm();
        } else {
            //手动选择
            resetFilters();
            resetButton.setEnabled(true);
            confirmButton.setEnabled(true);
        }
    }

    public void setFilterConfirmListener(FilterConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Seeds the selection before the sheet is shown, and initViews later applies it to the
     * adapters. An empty or null argument falls back to that group's first item value and name,
     * while a non-empty value leaves the name field as it was. For example, ("", "3", ...) picks
     * item 0 for group one and the value "3" for group two.
     */
    public void restoreSelection(String filter0, String filter1, String filter2, String filter3, String filter4) {
        if (TextUtils.isEmpty(filter0)) {
            filter0 = firstItems.get(0).getValue();
            firstName = firstItems.get(0).getName();
        }
        if (TextUtils.isEmpty(filter1)) {
            filter1 = secondItems.get(0).getValue();
            secondName = secondItems.get(0).getName();
        }
        if (TextUtils.isEmpty(filter2)) {
            filter2 = thirdItems.get(0).getValue();
            thirdName = thirdItems.get(0).getName();
        }
        if (TextUtils.isEmpty(filter3)) {
            filter3 = fourthItems.get(0).getValue();
            fourthName = fourthItems.get(0).getName();
        }
        if (TextUtils.isEmpty(filter4)) {
            filter4 = fifthItems.get(0).getValue();
            fifthName = fifthItems.get(0).getName();
        }
        firstValue = filter0;
        secondValue = filter1;
        thirdValue = filter2;
        fourthValue = filter3;
        fifthValue = filter4;
    }

    /**
     * Read by initViews to choose the mode and text shown on open, and sent to the listener by
     * notifyConfirm.
     */
    public void setAutoMatch(boolean autoMatch) {
        this.autoMatch = autoMatch;
    }

    public void setInTribe(boolean inTribe) {
        this.inTribe = inTribe;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Needs at least five groups; each group's getValue returns its item list, which is stored in
     * one of the five list fields.
     */
    public void setFilterData(List<FilterDataBean> filterData) {
        this.filterData = filterData;
        this.firstItems = filterData.get(0).getValue();
        this.secondItems = filterData.get(1).getValue();
        this.thirdItems = filterData.get(2).getValue();
        this.fourthItems = filterData.get(3).getValue();
        this.fifthItems = filterData.get(4).getValue();
    }

    /**
     * Receives the auto flag, then the five values and the five names, each in group order.
     */
    public interface FilterConfirmListener {
        void onFilterConfirmed(boolean autoMatch, String selectedValue0, String selectedValue1,
                               String selectedValue2, String selectedValue3, String selectedValue4,
                               String selectedName0, String selectedName1, String selectedName2,
                               String selectedName3, String selectedName4);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // A fixed 500dp, used for both the window height and the peek height.
        sheetHeight = DensityUtil2.dp2px(500.0F, activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blct_dialog_tribe_filter, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height equal to the window height, with hiding turned off, means a downward drag
        // can neither collapse the sheet below full height nor hide it; a touch outside still
        // cancels it.
        behavior.setPeekHeight(sheetHeight);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


}
