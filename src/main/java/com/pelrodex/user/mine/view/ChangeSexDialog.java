/*
 * Dialog fragment for choosing between two sexes, 1 and 2. Before the view exists, the caller sets
 * the starting sex, the remaining change count and a confirm listener. onViewCreated shows the
 * count, wires the two choices to setSelectedSex and applies the stored sex. The confirm listener
 * can then read getSelectedSex.
 */
package com.pelrodex.user.mine.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.player.AnzoUiBaseDialogFragment;
import com.pelrodex.user.R;

/**
 * Picks the sex (1 boy, 2 girl) and tells how many changes are left; the confirm button goes to
 * the listener, which reads getSelectedSex.
 */
public class ChangeSexDialog extends AnzoUiBaseDialogFragment {
    private int selectedSex;
    /**
     * This is read only in onViewCreated, so it must be set before the view is created; a later
     * call leaves the shown text unchanged.
     */
    private int genderChangeLeft;
    private View.OnClickListener onConfirmClickListener;
    private TextView boyView;
    private TextView girlView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_dialog_change_sex, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boyView = view.findViewById(R.id.tv_sex_boy);
        girlView = view.findViewById(R.id.tv_sex_girl);
        TextView leftView = view.findViewById(R.id.tv_sex_change_left);
        leftView.setText("性别还可修改" + genderChangeLeft + "次");
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedSex(1);
            }
        });
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedSex(2);
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, confirming does not close the dialog, so the listener
                // has to dismiss it. Without a listener, confirm only closes.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // Applies a sex that setSelectedSex stored before the views existed, when it could only
        // save the value.
        setSelectedSex(selectedSex);
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setGenderChangeLeft(int genderChangeLeft) {
        this.genderChangeLeft = genderChangeLeft;
    }

    public void setSelectedSex(int selectedSex) {
        this.selectedSex = selectedSex;
        // Before onViewCreated the views are null and only the value is kept. A value of 2 selects
        // girl and clears boy. Any value other than 1 or 2, such as the default 0, leaves both
        // unselected.
        if (boyView != null) {
            boyView.setSelected(selectedSex == 1);
            girlView.setSelected(selectedSex == 2);
        }
    }

    public int getSelectedSex() {
        return selectedSex;
    }
}
