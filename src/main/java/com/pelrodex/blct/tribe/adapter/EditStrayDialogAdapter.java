/*
 * Shows stray entries by name in a dialog and lets the user pick at most one. Binding tags each
 * row view with its position. One shared click listener reads that tag and toggles the selection
 * between that position and -1, meaning none. It then rebinds every row to move the highlight. The
 * owner fills the list with setStrays and reads the pick with getSelectedPosition.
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
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;

import java.util.List;

public class EditStrayDialogAdapter extends RecyclerView.Adapter<EditStrayDialogAdapter.EditStrayDialogHolder> {

    private Activity activity;

    private List<EditStrayEntity.StrayDetailEntity> strays;

    /**
     * Index of the picked stray, or -1 when nothing is picked.
     */
    private int selectedPosition = -1;

    /**
     * Built in the constructor so it already exists when onCreateViewHolder attaches it to each
     * new row.
     */
    private View.OnClickListener clickListener;

    public EditStrayDialogAdapter(Activity activity) {
        this.activity = activity;
        createClickListener();
    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.tag_first);
                // Clicks on a row that has never been bound carry no position and are dropped.
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                // A second click on the picked row clears the pick. For example, if row 1 is
                // picked, clicking row 1 gives -1 and clicking row 3 gives 3.
                if (position == selectedPosition) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                // A full rebind is needed because the old row must lose its highlight as well.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull EditStrayDialogHolder holder, int position) {
        EditStrayEntity.StrayDetailEntity stray = strays.get(position);
        // A null entry is skipped, and its row keeps whatever it showed before.
        if (stray == null) {
            return;
        }
        holder.infoText.setSelected(position == selectedPosition);
        holder.infoText.setText(stray.getName());
        // The position tag is what the click listener turns back into an index.
        holder.itemView.setTag(R.id.tag_first, position);
    }

    /**
     * Only swaps the list reference. No refresh is triggered here.
     */
    public void setStrays(List<EditStrayEntity.StrayDetailEntity> strays) {
        this.strays = strays;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list has been set.
        return strays == null ? 0 : strays.size();
    }

    @NonNull
    @Override
    public EditStrayDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.blct_item_dialog_edit_stray, parent, false);
        return new EditStrayDialogHolder(itemView);
    }

    public class EditStrayDialogHolder extends RecyclerView.ViewHolder {

        protected TextView infoText;

        public EditStrayDialogHolder(@NonNull View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.stray_info);
            itemView.setOnClickListener(clickListener);
        }
    }

}
