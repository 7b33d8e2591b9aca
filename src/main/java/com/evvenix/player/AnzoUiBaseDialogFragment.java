/*
 * Base for the player's dialog fragments: it keeps the Dialog it creates, strips its title and
 * background, forwards dismissals to an optional listener and shows itself through a fragment
 * transaction. Subclasses supply the layout and rely on onViewCreated here for the transparent
 * window.
 */
package com.evvenix.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

public abstract class AnzoUiBaseDialogFragment extends DialogFragment {
    protected String contentMessage;
    protected Dialog dialog;
    protected DialogInterface.OnDismissListener dismissListener;

    @Override
    public Dialog getDialog() {
        // Returns the field set in onCreateDialog, so it is null until then.
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, which is why it happens right after
        // creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs after the framework has handled the dismissal.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showCheckInDialog(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removing first in the same transaction avoids adding a fragment that is already added;
        // commitAllowingStateLoss lets this run after the activity saved its state.
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void showStyleDialog(FragmentActivity dialogtype) {
        if (dialogtype == null) return;
        // Every dialog shown this way shares one tag.
        String tag = "dialogFragment";
        FragmentManager fragmentManager = dialogtype.getSupportFragmentManager();
        showCheckInDialog(fragmentManager, tag);
    }
}
