/*
 * Dialog on BaseDialog that shows stray entries in a vertical RecyclerView and reports which row
 * is selected. setStrays fills the rows and setSelectedIndex preselects one. OK dismisses and then
 * runs confirmListener. Cancel only dismisses. The selection is kept in EditStrayDialogAdapter,
 * and getSelectedIndex reads it from there.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.EditStrayDialogAdapter;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.view.dialog.BaseDialog;

import java.util.List;

public class EditStrayDialog extends BaseDialog {
    private Activity activity;
    private View.OnClickListener clickListener;
    private View.OnClickListener confirmListener;
    private RecyclerView recyclerView;
    private EditStrayDialogAdapter adapter;

    public EditStrayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Has to run before the buttons are wired, since both buttons share the clickListener it
        // creates.
        initClickListener();

        recyclerView = findViewById(R.id.recycler_view);

        findViewById(R.id.edit_ok).setOnClickListener(clickListener);
        findViewById(R.id.edit_cancel).setOnClickListener(clickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EditStrayDialogAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.edit_cancel) {
                    dismiss();
                } else if (id == R.id.edit_ok) {
                    // The dialog closes before confirmListener runs; with no listener set, OK
                    // behaves like cancel.
                    dismiss();
                    if (confirmListener == null) {
                        return;
                    }
                    confirmListener.onClick(v);
                }
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.blct_dialog_edit_stray;
    }

    /**
     * The adapter stores the position, and a full data-set refresh redraws the highlight.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Replaces the adapter's rows with the given list and rebinds every row.
     */
    public void setStrays(List<EditStrayEntity.StrayDetailEntity> strayDetailEntities) {
        if (adapter == null) {
            return;
        }
        adapter.setStrays(strayDetailEntities);
        adapter.notifyDataSetChanged();
    }

    /**
     * -1 means the adapter is missing; otherwise the adapter's stored position is returned
     * unchanged.
     */
    public int getSelectedIndex() {
        if (adapter == null) {
            return -1;
        }
        return adapter.getSelectedPosition();
    }
}
