/*
 * Bottom-sheet fragment with four option groups, each a four-column grid, plus an auto-match
 * toggle; it reports chosen values and labels through FilterConfirmListener. setFilterData, with
 * at least four groups, must run before the view is created. restoreSelection and setAutoMatch
 * preload state, and setTribeBean must precede any tap on the toggle. Grid taps only update the
 * per-group value and name fields. Only confirm, reset and switching auto-match on call
 * submitFilter. onStart fixes the sheet at 460dp, expanded and not hideable.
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
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.tribe.adapter.FilterItemAdapter;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

public class WandererFilterDialog extends BottomSheetDialogFragment {
    private Activity activity;
    private MyTribeBean tribeBean;
    /**
     * Pixel height for 460dp, computed in onCreate and used in onStart for both the window height
     * and the peek height.
     */
    private int sheetHeight;
    private TextView typeDescView;
    private ImageView choiceTypeView;
    private LinearLayout autoSwitchLayout;
    private boolean autoSwitchVisible = false;
    /**
     * True while auto-match is on; confirm and reset force it back to false before submitting.
     */
    private boolean autoMatch = false;
    private List<FilterDataBean> filterDataList;
    /**
     * Selected option value per group, sent as the four value arguments of onFilterConfirmed; auto
     * mode blanks all four.
     */
    private String firstValue = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";
    /**
     * Labels matching the values; they stay null until a tap, a reset, auto mode or an empty
     * argument to restoreSelection sets them, so submitFilter can pass null labels.
     */
    private String firstName;
    private String secondName;
    private String thirdName;
    private String fourthName;
    private FilterItemAdapter firstAdapter;
    private FilterItemAdapter secondAdapter;
    private FilterItemAdapter thirdAdapter;
    private FilterItemAdapter fourthAdapter;
    private TextView resetView;
    private TextView confirmView;
    /**
     * Options of groups 0 to 3 of filterDataList, copied here by setFilterData; reset and
     * restoreSelection read index 0 of each, so they need non-empty lists.
     */
    private List<FilterDataBean.FilterItemBean> firstItems;
    private List<FilterDataBean.FilterItemBean> secondItems;
    private List<FilterDataBean.FilterItemBean> thirdItems;
    private List<FilterDataBean.FilterItemBean> fourthItems;

    /**
     * Needs setFilterData to have run, since it reads filterDataList indexes 0 to 3 for titles and
     * the four item lists for the adapters.
     */
    private void initViews(View root) {
        autoSwitchLayout = root.findViewById(R.id.ll_auto_switch);
        choiceTypeView = root.findViewById(R.id.img_choice_type);
        choiceTypeView.setSelected(autoMatch);
        typeDescView = root.findViewById(R.id.tv_type_desc);
        choiceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAutoMatch();
            }
        });
        resetView = root.findViewById(R.id.tv_reset);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset leaves auto mode, selects option 0 in every group, reports that and
                // closes.
                autoMatch = false;
                resetSelection();
                submitFilter();
                dismiss();
            }
        });
        confirmView = root.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm also leaves auto mode; it closes first and then reports the current
                // values and labels.
                autoMatch = false;
                dismiss();
                submitFilter();
            }
        });
        TextView firstNameView = root.findViewById(R.id.tv_first_filter);
        firstNameView.setText(filterDataList.get(0).getName());
        RecyclerView firstRecyclerView = root.findViewById(R.id.recyclerView_first);
        firstRecyclerView.setHasFixedSize(true);
        firstRecyclerView.setFocusableInTouchMode(false);
        firstRecyclerView.setNestedScrollingEnabled(false);
        // Seeding the adapter with the value preloaded by restoreSelection makes the grid open
        // with that option highlighted.
        firstAdapter = new FilterItemAdapter(firstItems);
        firstAdapter.setSelectedValue(firstValue);
        firstRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        firstRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        firstRecyclerView.setAdapter(firstAdapter);
        // A tap only records this group's value and label and redraws its grid; nothing is
        // reported until confirm or reset. The other three groups repeat the same pattern.
        firstAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                firstValue = firstItems.get(position).getValue();
                firstName = firstItems.get(position).getName();
                firstAdapter.setSelectedValue(firstValue);
                firstAdapter.notifyDataSetChanged();
            }
        });
        TextView secondNameView = root.findViewById(R.id.tv_second_filter);
        secondNameView.setText(filterDataList.get(1).getName());
        RecyclerView secondRecyclerView = root.findViewById(R.id.recyclerView_second);
        secondRecyclerView.setHasFixedSize(true);
        secondRecyclerView.setFocusableInTouchMode(false);
        secondRecyclerView.setNestedScrollingEnabled(false);
        secondAdapter = new FilterItemAdapter(secondItems);
        secondAdapter.setSelectedValue(secondValue);
        secondRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        secondRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        secondRecyclerView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                secondValue = secondItems.get(position).getValue();
                secondName = secondItems.get(position).getName();
                secondAdapter.setSelectedValue(secondValue);
                secondAdapter.notifyDataSetChanged();
            }
        });
        TextView thirdNameView = root.findViewById(R.id.tv_third_filter);
        thirdNameView.setText(filterDataList.get(2).getName());
        RecyclerView thirdRecyclerView = root.findViewById(R.id.recyclerView_third);
        thirdRecyclerView.setHasFixedSize(true);
        thirdRecyclerView.setFocusableInTouchMode(false);
        thirdRecyclerView.setNestedScrollingEnabled(false);
        thirdAdapter = new FilterItemAdapter(thirdItems);
        thirdAdapter.setSelectedValue(thirdValue);
        thirdRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        thirdRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        thirdRecyclerView.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                thirdValue = thirdItems.get(position).getValue();
                thirdName = thirdItems.get(position).getName();
                thirdAdapter.setSelectedValue(thirdValue);
                thirdAdapter.notifyDataSetChanged();
            }
        });
        TextView forthNameView = root.findViewById(R.id.tv_forth_filter);
        forthNameView.setText(filterDataList.get(3).getName());
        RecyclerView fourthRecyclerView = root.findViewById(R.id.recyclerView_forth);
        fourthRecyclerView.setHasFixedSize(true);
        fourthRecyclerView.setFocusableInTouchMode(false);
        fourthRecyclerView.setNestedScrollingEnabled(false);
        fourthAdapter = new FilterItemAdapter(fourthItems);
        fourthAdapter.setSelectedValue(fourthValue);
        fourthRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        fourthRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        fourthRecyclerView.setAdapter(fourthAdapter);
        fourthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                fourthValue = fourthItems.get(position).getValue();
                fourthName = fourthItems.get(position).getName();
                fourthAdapter.setSelectedValue(fourthValue);
                fourthAdapter.notifyDataSetChanged();
            }
        });
        // The auto-match row is hidden each time the view is built.
        autoSwitchLayout.setVisibility(View.GONE);
        choiceTypeView.setSelected(autoMatch);
        // When the sheet opens in auto mode, all four values are cleared and shown unselected.
        // Unlike applyAutoMatch, this keeps the labels, leaves the buttons enabled and submits
        // nothing.
        if (autoMatch) {
            typeDescView.setText(activity.getResources().getString(R.string.blct_auto_filter_wanderer_desc));
            firstValue  = "";
            secondValue = "";
            thirdValue  = "";
            fourthValue = "";
            firstAdapter.setSelectedValue(firstValue);
            secondAdapter.setSelectedValue(secondValue);
            thirdAdapter.setSelectedValue(thirdValue);
            fourthAdapter.setSelectedValue(fourthValue);
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
            resetView.setEnabled(true);
            confirmView.setEnabled(true);
        } else {
            typeDescView.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
        }
    }

    public interface FilterConfirmListener {
        /**
         * submitFilter fills these by position: first the auto flag, then the values of groups one
         * to four, then the labels of groups one to four.
         */
        void onFilterConfirmed(boolean isAuto, String roleName, String rideName, String strayType, String strayName,
                               String rideNameStr, String roleNameStr, String strayNameStr, String strayTypeStr);
    }

    /**
     * While this is null, submitFilter does nothing.
     */
    private FilterConfirmListener filterListener;

    private void submitFilter() {
        if (filterListener != null) {
            filterListener.onFilterConfirmed(autoMatch, firstValue, secondValue, thirdValue, fourthValue,
                    firstName, secondName, thirdName, fourthName);
        }
    }

    /**
     * Selects index 0 of every group, sets its label and refreshes the grids; autoMatch and the
     * buttons' enabled state are left alone.
     */
    private void resetSelection() {
        typeDescView.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
        firstValue = firstItems.get(0).getValue();
        secondValue = secondItems.get(0).getValue();
        thirdValue = thirdItems.get(0).getValue();
        fourthValue = fourthItems.get(0).getValue();
        firstName  = firstItems.get(0).getName();
        secondName = secondItems.get(0).getName();
        thirdName  = thirdItems.get(0).getName();
        fourthName = fourthItems.get(0).getName();

        firstAdapter.setSelectedValue(firstValue);
        secondAdapter.setSelectedValue(secondValue);
        thirdAdapter.setSelectedValue(thirdValue);
        fourthAdapter.setSelectedValue(fourthValue);
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
        fourthAdapter.notifyDataSetChanged();
    }

    // Auto mode clears every selection and submits at once; manual mode falls back to the first options.
    private void applyAutoMatch() {
        // Turning auto on also blanks the labels and disables reset and confirm. The sheet closes
        // before the listener hears isAuto true with empty values and labels.
        if (autoMatch) {
            typeDescView.setText(activity.getResources().getString(R.string.blct_auto_filter_wanderer_desc));
            firstValue  = "";
            secondValue = "";
            thirdValue  = "";
            fourthValue = "";
            firstName  = "";
            secondName = "";
            thirdName  = "";
            fourthName = "";
            firstAdapter.setSelectedValue(firstValue);
            secondAdapter.setSelectedValue(secondValue);
            thirdAdapter.setSelectedValue(thirdValue);
            fourthAdapter.setSelectedValue(fourthValue);
            firstAdapter.notifyDataSetChanged();
            secondAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            fourthAdapter.notifyDataSetChanged();
            resetView.setEnabled(false);
            confirmView.setEnabled(false);
            dismiss();
            submitFilter();
        } else {
            // Going back to manual re-enables the two buttons that auto mode disabled.
            resetSelection();
            resetView.setEnabled(true);
            confirmView.setEnabled(true);
        }
    }

    private void toggleAutoMatch() {
        // Only switching on is gated: if the tribe has recruitment closed, a toast shows and the
        // state stays unchanged. Switching off is always allowed. tribeBean must be set before
        // this runs.
        if (!autoMatch && !tribeBean.isOpen_recruit()) {
            ToastUtil.show("你的部落未开启招募，无法使用自动匹配");
            return;
        }
        autoMatch = !autoMatch;
        choiceTypeView.setSelected(autoMatch);
        applyAutoMatch();
    }

    public void setTribeBean(MyTribeBean tribeBean) {
        this.tribeBean = tribeBean;
    }

    public void setFilterListener(FilterConfirmListener listener) {
        filterListener = listener;
    }

    // Empty values fall back to the first option of each group.
    public void restoreSelection(String roleName, String rideName, String strayType, String strayName) {
        // Only an empty argument sets the group label; a non-empty value leaves that label as it
        // was. Values are stored without touching the adapters, so this must run before the view
        // is built for the grids to show them.
        if (TextUtils.isEmpty(roleName)) {
            roleName = firstItems.get(0).getValue();
            firstName = firstItems.get(0).getName();
        }
        if (TextUtils.isEmpty(rideName)) {
            rideName = secondItems.get(0).getValue();
            secondName = secondItems.get(0).getName();
        }
        if (TextUtils.isEmpty(strayType)) {
            strayType = thirdItems.get(0).getValue();
            thirdName = thirdItems.get(0).getName();
        }
        if (TextUtils.isEmpty(strayName)) {
            strayName = fourthItems.get(0).getValue();
            fourthName = fourthItems.get(0).getName();
        }
        firstValue  = roleName;
        secondValue = rideName;
        thirdValue  = strayType;
        fourthValue = strayName;
    }

    /**
     * initViews reads this flag, so it shapes the opening state only when set before the view is
     * created.
     */
    public void setAutoMatch(boolean autoMatch) {
        this.autoMatch = autoMatch;
    }

    public void setAutoSwitchVisible(boolean autoSwitchVisible) {
        this.autoSwitchVisible = autoSwitchVisible;
    }

    /**
     * Needs at least four groups; it keeps the list for the group titles and copies each group's
     * options into its own field.
     */
    public void setFilterData(List<FilterDataBean> filterDataList) {
        this.filterDataList = filterDataList;
        firstItems = filterDataList.get(0).getValue();
        secondItems = filterDataList.get(1).getValue();
        thirdItems = filterDataList.get(2).getValue();
        fourthItems = filterDataList.get(3).getValue();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The 460dp height is converted to pixels once, against the host activity.
        sheetHeight = DensityUtil2.dp2px(460f, activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews runs on every view creation, rebuilding the adapters from the current field
        // values.
        View root = inflater.inflate(R.layout.blct_dialog_wanderer_filter, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetDialogFragment creates a BottomSheetDialog, which makes this cast and
        // getDelegate available.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        // The library's bottom-sheet container: clearing its background lets the layout's own
        // background show. Peek at full height, not hideable and expanded together keep the sheet
        // fully open, so dragging cannot hide it.
        FrameLayout sheetLayout = (FrameLayout) dialog.getDelegate()
                .findViewById(android.support.design.R.id.design_bottom_sheet);
        sheetLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetLayout);
        behavior.setPeekHeight(sheetHeight);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
