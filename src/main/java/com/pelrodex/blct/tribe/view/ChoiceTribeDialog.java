/*
 * Shows a bottom sheet that lists the caller's tribes one per row, highlights the current one, and
 * offers an "add tribe" entry. The caller must set the tribe list, the selected index and the
 * listener before the sheet is shown, because initViews reads them only once, when the view is
 * inflated. Tapping a row or the add entry closes the sheet and then reports the tap to
 * TribeSelectListener. onStart then sizes the window and forces the sheet fully open.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.tribe.adapter.ChoiceTribeAdapter;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

public class ChoiceTribeDialog extends BottomSheetDialogFragment {

    /**
     * Backing list shared with the adapter; a tapped row's position indexes straight into it when
     * the choice is reported.
     */
    private List<MyTribeBean> tribes;
    /**
     * Row highlighted when the sheet opens and compared with each tapped position; it changes only
     * when a different row is tapped.
     */
    private int selectedIndex;
    private TribeSelectListener listener;
    private Activity activity;
    /**
     * Window height in pixels, worked out in onCreate and applied to the window in onStart.
     */
    private int sheetHeight;

    private void initViews(View rootView) {
        TextView addTribe = rootView.findViewById(R.id.tv_add_tribe);
        addTribe.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAddTribeClick();
            }
        });
        // The entry is hidden once five or more tribes exist, and a null list still shows it; for
        // example 4 tribes shows it and 5 hides it.
        addTribe.setVisibility((tribes == null || tribes.size() < 5) ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        ChoiceTribeAdapter adapter = new ChoiceTribeAdapter(tribes);
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new SpacesItemDecoration(15, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tap closes the sheet, but the listener hears only of a change, so tapping
                // the row already at selectedIndex does nothing more.
                dismiss();
                if (selectedIndex != position) {
                    selectedIndex = position;
                    if (listener != null) {
                        listener.onTribeSelected(tribes.get(position), position);
                    }
                }
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTribeSelectListener(TribeSelectListener listener) {
        this.listener = listener;
    }

    public void setTribes(List<MyTribeBean> tribes) {
        this.tribes = tribes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Screen height minus 115dp; for example a 1920px screen at density 3 gives about 1920 -
        // 345 = 1575px.
        sheetHeight = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(115.0F, activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blct_dialog_choice_tribe, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A BottomSheetDialogFragment creates a BottomSheetDialog, so this cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight);
        window.setGravity(Gravity.BOTTOM);
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        // Clears the sheet container's background so that only the inflated layout's own
        // background shows.
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // Opens the sheet at full height instead of the collapsed peek state.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onViewReady() {
    }

    public interface TribeSelectListener {
        /**
         * Receives the chosen tribe and its position in the list that was passed to setTribes.
         */
        void onTribeSelected(MyTribeBean tribe, int index);
        /**
         * Called after the sheet has closed from the add entry.
         */
        void onAddTribeClick();
    }
}
