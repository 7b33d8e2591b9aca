/*
 * Shows a title, message and up to three buttons in the base dialog and reports which button was
 * pressed. The nested builder stores the texts in the arguments bundle, and configureDialog adds
 * only the non-empty parts. onActivityCreated loads the request code and a Parcelable Params from
 * the "request_pos" argument. Clicks go to the listener field when it is set, otherwise to the
 * target fragment or activity, along with the request code and those Params. Cancelling reports
 * the same pair to a cancel listener.
 */
package com.pelrodex.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {
    protected Params params;
    protected int requestCode;
    /**
     * When non-null, this takes priority over the target fragment and the activity in getListener.
     */
    protected SimpleDialogListener listener;

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected CharSequence getMessage() {
        return getArguments().getCharSequence("message");
    }

    protected String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    protected String getNegativeButton() {
        return getArguments().getString("negative_button");
    }

    protected String getNeutralButton() {
        return getArguments().getString("neutral_button");
    }

    /**
     * Checks the field first, then the target fragment if one exists, otherwise the activity. Null
     * makes the buttons just dismiss.
     */
    protected SimpleDialogListener getListener() {
        if (this.listener != null) {
            return this.listener;
        }

        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof SimpleDialogListener) {
                return (SimpleDialogListener) fragment;
            }
        } else if (getActivity() instanceof SimpleDialogListener) {
            return (SimpleDialogListener) getActivity();
        }
        return null;
    }

    /**
     * Never consults the listener field, so cancellation reaches only a target fragment or
     * activity that implements CancelListener.
     */
    protected CancelListener getCancelListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof CancelListener) {
                return (CancelListener) targetFragment;
            }
        } else if (getActivity() instanceof CancelListener) {
            return (CancelListener) getActivity();
        }
        return null;
    }

    @Override
    protected BaseDialogFragment.DialogContentBuilder configureDialog(BaseDialogFragment.DialogContentBuilder builder) {
        String title = getTitle();
        // TextUtils.isEmpty treats null and zero-length the same, so both a missing argument and
        // an empty string leave that part out.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        CharSequence message = getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        String posButton = getPositiveButton();
        if (!TextUtils.isEmpty(posButton)) {
            builder.setPositiveButton(posButton, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    SimpleDialogListener l = getListener();
                    if (l != null) {
                        l.onPositiveClick(requestCode, params);
                    }
                    dismiss();
                }
            });
        }
        String negButton = getNegativeButton();
        if (!TextUtils.isEmpty(negButton)) {
            builder.setNegativeButton(negButton, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    SimpleDialogListener l = getListener();
                    if (l != null) {
                        l.onNegativeClick(requestCode, params);
                    }
                    dismiss();
                }
            });
        }
        String neutralButton = getNeutralButton();
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    SimpleDialogListener l = getListener();
                    if (l != null) {
                        l.onNeutralClick(requestCode, params);
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        android.os.Bundle arguments;
        // Without a target, the request code comes from the arguments, defaulting to 0; with a
        // target, the target's request code wins. Either branch returns before reading Params when
        // there are no arguments, which leaves params null.
        if (getTargetFragment() == null) {
            arguments = getArguments();
            if (arguments == null) {
                return;
            }
            requestCode = arguments.getInt("request_code", 0);
        } else {
            requestCode = getTargetRequestCode();
            if (getArguments() == null) {
                return;
            }
            arguments = getArguments();
        }
        // Null when the bundle has no "request_pos" entry; this builder's buildArguments does not
        // write that key.
        this.params = (Params) arguments.getParcelable("request_pos");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CancelListener listener = getCancelListener();
        if (listener != null) {
            // Receives the same params object the button handlers pass, which may be null.
            listener.onDialogCancel(requestCode, params);
        }
    }

    public static SimpleDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager, SimpleDialogFragment.class);
    }

    public static class SimpleDialogBuilder extends DialogBuilder {
        private CharSequence message;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private String neutralButton;

        /**
         * Narrows the base build result to SimpleDialogFragment; the cast holds because newBuilder
         * passes this class.
         */
        @Override
        public SimpleDialogFragment build() {
            return (SimpleDialogFragment) super.build();
        }

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<?> cls) {
            super(context, fragmentManager, cls);
        }

        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        protected DialogBuilder asBaseBuilder() {
            return self();
        }

        @Override
        protected Bundle buildArguments() {
            // Every value is stored even when null; configureDialog skips entries that are null or
            // empty.
            Bundle args = new Bundle();
            args.putCharSequence("message", message);
            args.putString("title", title);
            args.putString("positive_button", positiveButton);
            args.putString("negative_button", negativeButton);
            args.putString("neutral_button", neutralButton);
            return args;
        }

        public SimpleDialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public SimpleDialogBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }
    }
}
