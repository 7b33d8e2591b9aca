/*
 * Dialog on BaseDialog that lists recruit entries in a vertical RecyclerView and lets the caller
 * read back the selected row. The caller fills rows with setRecruits and may preselect one with
 * setSelectedIndex. OK dismisses and then runs confirmListener. Cancel only dismisses. The
 * selection lives in the adapter, not in this class.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.EditRecruitDialogAdapter;
import com.pelrodex.blct.tribe.entiy.RecruitDetailEntity;
import com.pelrodex.view.dialog.BaseDialog;

import java.util.List;

public class EditRecruitDialog extends BaseDialog {
    private Activity activity;
    private View.OnClickListener clickListener;
    private View.OnClickListener confirmListener;
    private RecyclerView recyclerView;
    private EditRecruitDialogAdapter adapter;

    public EditRecruitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Runs before the buttons are wired so that clickListener is non-null when it is attached
        // to edit_ok and edit_cancel.
        initClickListener();

        recyclerView = findViewById(R.id.recycler_view);

        findViewById(R.id.edit_ok).setOnClickListener(clickListener);
        findViewById(R.id.edit_cancel).setOnClickListener(clickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new EditRecruitDialogAdapter(activity);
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
                    // Dismiss comes first, so the listener runs while the dialog is already
                    // closing; it receives the OK view and can call getSelectedIndex to learn the
                    // choice.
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
        return R.layout.blct_dialog_edit_recruit;
    }

    /**
     * Forwards to the adapter, then redraws all rows so the new selection shows.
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
     * The list is handed to the adapter as is; the full refresh that follows rebinds every row.
     */
    public void setRecruits(List<RecruitDetailEntity> recruitDetailEntities) {
        if (adapter == null) {
            return;
        }
        adapter.setRecruits(recruitDetailEntities);
        adapter.notifyDataSetChanged();
    }

    /**
     * -1 is returned only when no adapter exists; any other value comes straight from the adapter.
     */
    public int getSelectedIndex() {
        if (adapter == null) {
            return -1;
        }
        return adapter.getSelectedPosition();
    }
}
