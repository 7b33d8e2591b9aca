/*
 * Shows a DialogFragment whose setters must all run before showStyleDialog, because onViewCreated
 * copies the stored texts and listeners into the views only once. The dialog never dismisses
 * itself, so closing is left to the two click listeners. onCreateDialog drops the title bar.
 */
package com.pelrodex.advert;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * The privacy agreement shown at the first start: a title, the agreement text and two buttons
 * whose texts and listeners the caller sets before showing it.
 */
public class AgreementDialog extends DialogFragment {
    private String contentMessage;
    /**
     * A CharSequence rather than a String so spans such as links survive; the content view gets
     * LinkMovementMethod so those links respond to taps.
     */
    private CharSequence describtionMessage;
    private String leftButtonMessage;
    private String rightButtonMessage;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public void setDescribtionMessage(CharSequence describtionMessage) {
        this.describtionMessage = describtionMessage;
    }

    public void setLeftButtonMessage(String leftButtonMessage) {
        this.leftButtonMessage = leftButtonMessage;
    }

    public void setRightButtonMessage(String rightButtonMessage) {
        this.rightButtonMessage = rightButtonMessage;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here because a window feature must be requested before the fragment sets the
        // dialog's content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.advert_dialog_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // A transparent color replaces the default window background, so only the inflated
        // layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) view.findViewById(R.id.agreement_title)).setText(contentMessage);
        TextView describtion = view.findViewById(R.id.agreement_content);
        describtion.setText(describtionMessage);
        describtion.setMovementMethod(LinkMovementMethod.getInstance());
        TextView left = view.findViewById(R.id.agreement_left);
        TextView right = view.findViewById(R.id.agreement_right);
        left.setText(leftButtonMessage);
        right.setText(rightButtonMessage);
        // A listener left null gives a button that does nothing when tapped.
        left.setOnClickListener(leftClickListener);
        right.setOnClickListener(rightClickListener);
    }

    public void showStyleDialog(FragmentActivity activity) {
        if (activity == null) return;
        // Removes this instance before adding it again in the same transaction, so a repeated call
        // does not add the fragment twice. commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(this)
                .add(this, "agreementDialog")
                .commitAllowingStateLoss();
    }
}
