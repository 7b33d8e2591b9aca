/*
 * Shows a titleless dialog with two reward buttons and a close control. The caller sets the top
 * and bottom listeners and an arguments bundle with string values under "rewardNum" and
 * "rewardNumB", then calls showDialog. onViewCreated clears the window background and calls
 * bindViews, which puts the arguments into the button labels and attaches the stored listeners.
 * Listeners set after binding are only stored and not attached.
 */
package com.pelrodex.user.loltask.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelrodex.user.R;

public class RewardDialogfragment extends DialogFragment {

    private TextView topButton;

    private TextView bottomButton;

    private String rewardNum;

    private String rewardNumB;

    private View.OnClickListener topListener;

    private View.OnClickListener bottomListener;

    /**
     * A null activity is ignored; otherwise the dialog is added through the activity's support
     * fragment manager under a fixed tag.
     */
    public void showDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        show(activity.getSupportFragmentManager(), "dialogFragment");
    }

    public void setBottomListener(View.OnClickListener listener) {
        this.bottomListener = listener;
    }

    public void bindViews(View view) {
        topButton = (TextView) view.findViewById(R.id.dialog_button_top);
        bottomButton = (TextView)view.findViewById(R.id.dialog_button_bottom);
        // Missing arguments or non-string values throw and are swallowed, leaving the counts null,
        // so the labels then read "null".
        try {
            rewardNum = (String) (getArguments().get("rewardNum"));
            rewardNumB = (String) (getArguments().get("rewardNumB"));
        }catch (Exception e){

        }
        // The top button shows rewardNumB and the bottom button shows rewardNum.
        topButton.setText("领取"+ rewardNumB +"掌豆");
        bottomButton.setText("领取"+ rewardNum +"金币");

        topButton.setOnClickListener(topListener);
        bottomButton.setOnClickListener(bottomListener);

        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog exists and is showing, so a tap while it is
                // closing does nothing.
                if (getDialog() != null && getDialog().isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setTopListener(View.OnClickListener listener) {
        this.topListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, so the title is removed here
        // on the newly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reward_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bindViews(view);
    }
}
