/*
 * Bottom sheet with report, pull-black and cancel entries. The page passes the pull-black text and
 * one click listener through the two-argument constructor. onCreateDialog inflates the menu, shows
 * the text, and sends both report and pull-black to that same listener after dismissing. The
 * listener tells them apart by the clicked view's id.
 */
package com.pelrodex.user.mine.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.user.R;

/**
 * Bottom menu of another user's page: report and pull-black (its text given by the page), each
 * handed to the page's listener after the menu closes.
 */
public class UserCenterMenuBottomFragment extends BottomSheetDialogFragment {
    private String blackText;
    private View.OnClickListener clickListener;

    /**
     * The system uses this constructor when it recreates the fragment. Text and listener then stay
     * null, which onCreate handles.
     */
    public UserCenterMenuBottomFragment() {
    }

    public UserCenterMenuBottomFragment(String blackText, View.OnClickListener clickListener) {
        this.blackText = blackText;
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && clickListener == null) {
            // Recreated by the system without the page's text and listener: close the menu.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.user_fragment_user_center_menu, null);
        TextView blackView = view.findViewById(R.id.tvPullBlack);
        // A null text, as after recreation, leaves this entry blank.
        blackView.setText(blackText);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        blackView.setOnClickListener(onClick);
        // Report shares the listener with pull-black; only cancel skips the page's listener.
        view.findViewById(R.id.tvReport).setOnClickListener(onClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
