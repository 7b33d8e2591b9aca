/*
 * Builds a bottom sheet where the user picks a mode and a level from two four-column grids, or
 * turns on auto-match. The two option lists feed their adapters directly. Choosing a mode rebuilds
 * the level list from the second filter group, keeping all levels, only those flagged isTH, or
 * only those flagged isBH. The current mode and level values and names, plus the autoMatch flag,
 * are shared by all click handlers. notifyFilterChanged reports them to the listener on confirm,
 * on reset, or when auto-match is switched on. onStart forces the sheet to a fixed height that
 * starts fully expanded and cannot be hidden.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.adapter.FormationFilterAdapter;
import com.pelrodex.blct.formation.entity.FormationFilterBean;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FormationFilterDialog extends BottomSheetDialogFragment {

    private ImageView choiceIcon;
    private TextView descText;
    private TextView resetButton;
    private TextView confirmButton;
    private OnFilterConfirmListener listener;
    /**
     * Sheet height in pixels, computed in onCreate and applied to both the window and the
     * bottom-sheet peek height.
     */
    private int sheetHeight;
    private Activity activity;
    private List<FormationFilterBean.ValueBean> typeOptions = new ArrayList<>();
    private List<FormationFilterBean.ValueBean> modeOptions = new ArrayList<>();
    private List<FormationFilterBean.ValueBean> levelOptions = new ArrayList<>();
    /**
     * Index 1 of this list is the source of every level option the mode handler filters.
     */
    private List<FormationFilterBean.ItemBean> filterItems;

    private FormationFilterAdapter typeAdapter;
    private FormationFilterAdapter levelAdapter;

    /**
     * Gates auto-match: toggleAutoMatch only shows a toast while this is false.
     */
    private boolean hasBinding = false;
    private boolean autoMatch = false;
    private String selectedTypeValue;
    private String selectedTypeName;

    /**
     * An empty string means "no selection". Auto-match mode uses this value, and the adapters then
     * highlight nothing.
     */
    private String modeValue = "";
    private String levelValue = "";
    private String modeName = "";
    private String levelName = "";

    private void initViews(View view) {
        choiceIcon = (ImageView) view.findViewById(R.id.img_choice_type);
        descText = (TextView) view.findViewById(R.id.tv_type_desc);
        choiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAutoMatch();
            }
        });

        resetButton = (TextView) view.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset picks the first entry of each option list, so all three lists must be
                // non-empty. The mode grid's adapter is given modeValue, and the dialog is closed
                // before the manual choice is reported.
                selectedTypeValue = typeOptions.get(0).getValue();
                selectedTypeName = typeOptions.get(0).getName();
                modeValue = modeOptions.get(0).getValue();
                modeName = modeOptions.get(0).getName();
                levelValue = levelOptions.get(0).getValue();
                levelName = levelOptions.get(0).getName();

                typeAdapter.setSelectedValue(modeValue);
                levelAdapter.setSelectedValue(levelValue);
                typeAdapter.notifyDataSetChanged();
                levelAdapter.notifyDataSetChanged();

                autoMatch = false;
                dismiss();
                notifyFilterChanged();
            }
        });

        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always reports a manual choice: autoMatch is cleared before the listener
                // is called.
                autoMatch = false;
                dismiss();
                notifyFilterChanged();
            }
        });


        //模式
        RecyclerView modeRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_mode);
        // Despite its name, typeAdapter drives the mode grid, backed by the modeOptions list.
        typeAdapter = new FormationFilterAdapter(modeOptions);
        typeAdapter.setSelectedValue(modeValue);
        modeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        modeRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        modeRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Re-tapping the current mode returns early, so the level already chosen is kept.
                if (modeValue.equals(modeOptions.get(position).getValue())) {
                    return;
                }
                modeValue = modeOptions.get(position).getValue();
                modeName = modeOptions.get(position).getName();
                typeAdapter.setSelectedValue(modeValue);
                typeAdapter.notifyDataSetChanged();

                // "0" copies every level from the second filter group. "1" keeps only levels
                // flagged isTH, and "2" only those flagged isBH. Example: levels A(TH), B(BH),
                // C(TH) with mode "1" give A and C. Any other mode value leaves levelOptions as it
                // was.
                if ("0".equals(modeValue)) {
                    levelOptions.clear();
                    levelOptions.addAll(filterItems.get(1).getValue());
                } else {
                    if ("1".equals(modeValue)) {
                        levelOptions.clear();
                        for (int i = 0; i < filterItems.get(1).getValue().size(); i++) {
                            if ((filterItems.get(1).getValue().get(i)).isTH()) {
                                levelOptions.add(filterItems.get(1).getValue().get(i));
                            }
                        }
                    } else {
                        if ("2".equals(modeValue)) {
                            levelOptions.clear();
                            for (int i = 0; i < filterItems.get(1).getValue().size(); i++) {
                                if ((filterItems.get(1).getValue().get(i)).isBH()) {
                                    levelOptions.add(filterItems.get(1).getValue().get(i));
                                }
                            }
                        }
                    }
                }

                // After a mode change, the first remaining level becomes the selection. This
                // expects the filtered list to hold at least one entry. levelOptions is the same
                // list the level adapter was built with.
                levelValue = levelOptions.get(0).getValue();
                levelName = levelOptions.get(0).getName();
                levelAdapter.setSelectedValue(levelOptions.get(0).getValue());
                levelAdapter.setNewData(levelOptions);
                levelAdapter.notifyDataSetChanged();
            }
        });

        //等级
        RecyclerView levelRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_level);
        levelAdapter = new FormationFilterAdapter(levelOptions);
        levelAdapter.setSelectedValue(levelValue);
        levelRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        levelRecyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Level taps only update the level value, name and highlight. Nothing is reported
                // until reset or confirm.
                levelValue = levelOptions.get(position).getValue();
                levelName = levelOptions.get(position).getName();
                levelAdapter.setSelectedValue(levelValue);
                levelAdapter.notifyDataSetChanged();
            }
        });

        // Restores the UI from the autoMatch flag whenever the views are rebuilt. In auto mode
        // both grids are cleared of selection, but reset and confirm remain enabled here, unlike
        // in toggleAutoMatch.
        choiceIcon.setSelected(autoMatch);
        if (autoMatch) {
            descText.setText(activity.getResources().getString(R.string.blct_auto_desc));
            modeValue = "";
            levelValue = "";
            modeName = "";
            levelName = "";
            typeAdapter.setSelectedValue(modeValue);
            levelAdapter.setSelectedValue(levelValue);
            typeAdapter.notifyDataSetChanged();
            levelAdapter.notifyDataSetChanged();
            resetButton.setEnabled(true);
            confirmButton.setEnabled(true);
        } else {
            descText.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
        }
    }

    /**
     * Passes autoMatch, mode value, level value, mode name and level name in that order. Nothing
     * happens when no listener is set.
     */
    private void notifyFilterChanged() {
        if (listener != null) {
            listener.onFilterConfirmed(autoMatch, modeValue, levelValue, modeName, levelName);
        }
    }

    private void onViewReady() {
    }

    /**
     * Switching auto-match on clears all selections, disables reset and confirm, reports the
     * result and closes the sheet at once. Switching it off selects the first mode and first
     * level, so both lists must be non-empty, and re-enables the buttons.
     */
    private void toggleAutoMatch() {
        if (!hasBinding) {
            ToastUtil.show("您未绑定角色，无法使用自动匹配");
            return;
        }
        autoMatch = !autoMatch;
        choiceIcon.setSelected(autoMatch);
        if (autoMatch) {
            descText.setText(activity.getResources().getString(R.string.blct_auto_desc));
            modeValue = "";
            levelValue = "";
            modeName = "";
            levelName = "";
            typeAdapter.setSelectedValue(modeValue);
            levelAdapter.setSelectedValue(levelValue);
            typeAdapter.notifyDataSetChanged();
            levelAdapter.notifyDataSetChanged();
            resetButton.setEnabled(false);
            confirmButton.setEnabled(false);
            notifyFilterChanged();
            dismiss();
        } else {
            descText.setText(activity.getResources().getString(R.string.blct_hand_choice_desc));
            modeValue = modeOptions.get(0).getValue();
            modeName = modeOptions.get(0).getName();
            levelValue = levelOptions.get(0).getValue();
            levelName = levelOptions.get(0).getName();
            typeAdapter.setSelectedValue(modeValue);
            levelAdapter.setSelectedValue(levelValue);
            typeAdapter.notifyDataSetChanged();
            levelAdapter.notifyDataSetChanged();
            resetButton.setEnabled(true);
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // Screen height minus 115 dp as converted by DensityUtil2. For example, a 1920 px screen
        // where the conversion yields 345 px gives a 1575 px sheet.
        sheetHeight = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(115.0F, activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blct_dialog_formation_filter, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        // The design library's bottom-sheet container is made transparent so the layout's own
        // background shows. Setting the peek height to the full height, making it non-hideable and
        // starting it expanded stops the sheet from opening half-way or being dragged out of view.
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate()
                .findViewById(android.support.design.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight(sheetHeight);
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }


    /**
     * Callback that receives the auto-match flag and the selected mode and level values and names.
     */
    public interface OnFilterConfirmListener {
        void onFilterConfirmed(boolean isAutoMatch, String selectedTypeValue, String selectedModeValue, String mode, String level);
    }

}
