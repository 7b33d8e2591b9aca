/*
 * Presents a bottom sheet where the user picks one sex option and one bank option, and reports
 * both codes when the confirm button is tapped. `initViews` must run before `showDialog`, because
 * `showDialog` reads the parent that `setContentView` gives the content view. A single click
 * listener handles every option by view id. It stores the chosen code in an int field and updates
 * the selected state so that one option per group is selected. The confirm button passes the two
 * current codes to the `FilterListener`, if one is set, and dismisses the dialog.
 */
package com.pelrodex.moments.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.moments.R;

public class MomentFilterDialog extends BottomSheetDialog {
    private Context context;
    private View contentView;
    /**
     * Zero means no layout has been chosen; `resolveLayoutId` then fills in the default filter
     * layout.
     */
    private int layoutId; // 布局id
    /**
     * Holds 0, 1 or 2 for the all, male and female buttons. It starts at 0, which matches the all
     * button that `initViews` selects.
     */
    private int sexFilter;
    /**
     * Holds 0 to 3 for the new, date, week and all buttons. It starts at 0, which matches the new
     * button that `initViews` selects.
     */
    private int bankFilter;
    private TextView sexAllView;
    private TextView sexMaleView;
    private TextView sexFemaleView;
    private TextView bankNewView;
    private TextView bankDateView;
    private TextView bankWeekView;
    private TextView bankAllView;
    private View.OnClickListener clickListener;
    private FilterListener filterListener;

    public MomentFilterDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the one listener shared by every option and the confirm button. `initViews` calls
     * this before assigning it, because the listener field would otherwise still be null.
     */
    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.filter_sex_all) {
                    sexFilter = 0;
                    sexAllView.setSelected(true);
                    sexMaleView.setSelected(false);
                    sexFemaleView.setSelected(false);
                } else if (id == R.id.filter_sex_male) {
                    sexFilter = 1;
                    sexAllView.setSelected(false);
                    sexMaleView.setSelected(true);
                    sexFemaleView.setSelected(false);
                } else if (id == R.id.filter_sex_female) {
                    sexFilter = 2;
                    sexAllView.setSelected(false);
                    sexMaleView.setSelected(false);
                    sexFemaleView.setSelected(true);
                } else if (id == R.id.filter_bank_new) {
                    bankFilter = 0;
                    bankNewView.setSelected(true);
                    bankDateView.setSelected(false);
                    bankWeekView.setSelected(false);
                    bankAllView.setSelected(false);
                } else if (id == R.id.filter_bank_date) {
                    bankFilter = 1;
                    bankNewView.setSelected(false);
                    bankDateView.setSelected(true);
                    bankWeekView.setSelected(false);
                    bankAllView.setSelected(false);
                } else if (id == R.id.filter_bank_week) {
                    bankFilter = 2;
                    bankNewView.setSelected(false);
                    bankDateView.setSelected(false);
                    bankWeekView.setSelected(true);
                    bankAllView.setSelected(false);
                } else if (id == R.id.filter_bank_all) {
                    bankFilter = 3;
                    bankNewView.setSelected(false);
                    bankDateView.setSelected(false);
                    bankWeekView.setSelected(false);
                    bankAllView.setSelected(true);
                } else if (id == R.id.filter_ensure) {
                    if (null != filterListener) {
                        filterListener.onFilterChanged(sexFilter, bankFilter);
                    }
                    dismiss();
                }
            }
        };
    }

    private int resolveLayoutId() {
        if (layoutId == 0) {
            layoutId = R.layout.moments_dialog_filter;
        }
        return layoutId;
    }

    public void initViews() {
        createClickListener();
        // The layout is inflated without a parent. `setContentView` then places it inside the
        // bottom sheet container that `showDialog` later reads as its parent.
        contentView = LayoutInflater.from(context).inflate(resolveLayoutId(), null, false);
        setContentView(contentView);

        sexAllView = contentView.findViewById(R.id.filter_sex_all);
        sexMaleView = contentView.findViewById(R.id.filter_sex_male);
        sexFemaleView = contentView.findViewById(R.id.filter_sex_female);
        bankNewView = contentView.findViewById(R.id.filter_bank_new);
        bankDateView = contentView.findViewById(R.id.filter_bank_date);
        bankWeekView = contentView.findViewById(R.id.filter_bank_week);
        bankAllView = contentView.findViewById(R.id.filter_bank_all);

        sexAllView.setOnClickListener(clickListener);
        sexMaleView.setOnClickListener(clickListener);
        sexFemaleView.setOnClickListener(clickListener);
        bankNewView.setOnClickListener(clickListener);
        bankDateView.setOnClickListener(clickListener);
        bankWeekView.setOnClickListener(clickListener);
        bankAllView.setOnClickListener(clickListener);
        // The confirm button is looked up through the dialog rather than through `contentView`.
        // This works because it runs after `setContentView`.
        findViewById(R.id.filter_ensure).setOnClickListener(clickListener);

        // Sets the starting highlight to match the field defaults, so the display agrees with the
        // codes sent if the user confirms straight away.
        sexAllView.setSelected(true);
        bankNewView.setSelected(true);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Depends on `initViews` having run, since `contentView` and its bottom-sheet parent come from
     * `setContentView`.
     */
    public void showDialog() {
        View view = (View) contentView.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(view);
        // `measure(0, 0)` passes unspecified size specs, which gives the content's natural height.
        // Using that as the peek height lets the sheet open showing all of its content.
        contentView.measure(0, 0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        // Anchors the sheet at the top, centred horizontally, within its coordinator layout.
        params.gravity = Gravity.CENTER | Gravity.TOP;
        view.setLayoutParams(params);
        show();
    }

    /**
     * Receives the sex code (0 to 2) and the bank code (0 to 3) when the confirm button is tapped.
     */
    public interface FilterListener {
        void onFilterChanged(int sexFilter, int bankFilter);
    }
}
