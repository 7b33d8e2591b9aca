/*
 * Builds a dialog fragment whose window is a plain title-less Dialog and whose content comes from
 * the subclass. onCreateView makes a new DialogContentBuilder, passes it to configureDialog and
 * inflates the result into sdl_dialog. A title, message, custom view or button left unset or empty
 * is hidden. Touch-outside cancelling comes from the "cancelable_oto" argument that
 * DialogBuilder.build writes. The fragment registers itself as the dialog's OnShowListener, so
 * onShow is the hook for work once the window is shown.
 */
package com.pelrodex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrodex.view.R;

/**
 * Dialog whose title, message, custom view and up to three buttons are chosen by the subclass in
 * configureDialog, laid out in sdl_dialog. onShow runs once the window is up.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Called from onCreateView each time the view is built, with a fresh builder. It must return a
     * builder whose create() gives the content, usually the one it was given.
     */
    protected abstract DialogContentBuilder configureDialog(DialogContentBuilder builder);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, touch-outside cancelling stays at the Dialog's own default; with
        // arguments but no key it is true.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle args = getArguments();
        if (args != null) {
            dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto", true));
        }
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed so create() can inflate with the right layout parameters without
        // attaching.
        DialogContentBuilder builder = new DialogContentBuilder(getActivity(), inflater, container);
        return configureDialog(builder).create();
    }

    /**
     * Empty by default; subclasses override it to act once the dialog window is shown.
     */
    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDestroyView() {
        // Keeps the dialog from being dismissed on rotation while the fragment is retained.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /** Collects the parts of the dialog and inflates them into the shared layout. */
    public static class DialogContentBuilder {
        private final Context context;
        private final LayoutInflater inflater;
        private final ViewGroup container;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText, negativeText, neutralText;
        private View.OnClickListener positiveListener, negativeListener, neutralListener;

        public DialogContentBuilder(Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.inflater = inflater;
            this.container = container;
        }

        public Context getContext() {
            return context;
        }

        public DialogContentBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogContentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogContentBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogContentBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogContentBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogContentBuilder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /**
         * Each call inflates a new root. The custom view is added as a child, so a view that
         * already has a parent, e.g. from an earlier create(), makes addView throw.
         */
        public View create() {
            View root = inflater.inflate(R.layout.sdl_dialog, container, false);
            TextView titleView = root.findViewById(R.id.sdl_title);
            TextView messageView = root.findViewById(R.id.sdl_message);
            FrameLayout custom = root.findViewById(R.id.sdl_custom);
            titleView.setText(title);
            // Empty or null title and message are hidden rather than shown blank.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            if (view != null) custom.addView(view);
            else custom.setVisibility(View.GONE);
            // The layout must hold all three buttons; each one is shown or hidden only by its
            // text.
            setButton((Button) root.findViewById(R.id.sdl_button_positive), positiveText, positiveListener);
            setButton((Button) root.findViewById(R.id.sdl_button_negative), negativeText, negativeListener);
            setButton((Button) root.findViewById(R.id.sdl_button_neutral), neutralText, neutralListener);
            return root;
        }

        /**
         * An empty or null text hides the button. Otherwise the listener is attached as given, and
         * a null listener gives the button no click action.
         */
        private void setButton(Button button, CharSequence text, View.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(text);
                button.setOnClickListener(listener);
            }
        }
    }
}
