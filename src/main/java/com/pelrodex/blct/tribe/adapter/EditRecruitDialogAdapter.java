/*
 * Lists recruit detail values in a dialog and keeps at most one row selected. Binding writes each
 * row's position into the row view's tag. One shared click listener reads that tag back and
 * toggles the selection between that position and -1, meaning none. It then rebinds every row so
 * the old highlight is cleared. The owner supplies the list through setRecruits and reads the
 * result from getSelectedPosition.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.RecruitDetailEntity;

import java.util.List;

public class EditRecruitDialogAdapter  extends RecyclerView.Adapter<EditRecruitDialogAdapter.EditRecruitDialogHolder>{

    private Activity activity;

    private List<RecruitDetailEntity> recruits;

    /**
     * Index of the chosen row, or -1 when nothing is chosen.
     */
    private int selectedPosition = -1;

    /**
     * A single listener instance shared by every row. It is built in the constructor, before any
     * holder is created, so each holder attaches a non-null listener.
     */
    private View.OnClickListener clickListener;

    public EditRecruitDialogAdapter(Activity activity) {
        this.activity = activity;
        createClickListener();
    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.tag_first);
                // A row that has not been bound yet has no tag, so the click is ignored.
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                // Clicking the selected row again clears the selection. For example, with row 2
                // selected, a click on row 2 gives -1 and a click on row 4 gives 4.
                if (position == selectedPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                // Rebinds all rows so the previously highlighted row is redrawn as unselected, not
                // only the clicked one.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull EditRecruitDialogHolder holder, int position) {
        RecruitDetailEntity recruit = recruits.get(position);
        // A null entry in the list leaves the row's view as it is and gives it no new tag.
        if (recruit == null) {
            return;
        }
        holder.infoText.setSelected(position == selectedPosition);
        holder.infoText.setText(recruit.getValue());
        // Stores the bound position so the shared click listener can tell which row was tapped.
        holder.itemView.setTag(R.id.tag_first, position);
    }

    /**
     * Replaces the backing list without notifying the adapter. The caller must refresh the view
     * afterwards.
     */
    public void setRecruits(List<RecruitDetailEntity> recruits) {
        this.recruits = recruits;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Treats a list that has not been set yet as empty, so nothing is bound before setRecruits
        // is called.
        return recruits == null ? 0 : recruits.size();
    }

    @NonNull
    @Override
    public EditRecruitDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.blct_item_dialog_edit_recruit, parent, false);
        return new EditRecruitDialogHolder(itemView);
    }

    /**
     * An inner class rather than a static one, so the constructor can reach the adapter's
     * clickListener field.
     */
    public class EditRecruitDialogHolder extends RecyclerView.ViewHolder {

        private TextView infoText;

        public EditRecruitDialogHolder(@NonNull View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.stray_info);
            itemView.setOnClickListener(clickListener);
        }
    }

}
