/*
 * Shows a single text field inside the base dialog and reports its text to a listener. The nested
 * builder packs title, preset text, button labels, a layout flag and a max length into the
 * arguments bundle. configureDialog reads them to shape the field, and onActivityCreated fixes the
 * request code. Each button hides the keyboard, passes the request code and current text to the
 * target fragment or activity listener, and dismisses. Cancelling notifies a separate cancel
 * listener with null params, and showing the dialog opens the soft keyboard on the field.
 */
package com.pelrodex.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelrodex.view.R;

public class InputDialogFragment extends BaseDialogFragment {
    private EditText inputField;
    protected int requestCode;

    /**
     * Scales dp by the display density and rounds to the nearest pixel by adding 0.5 before
     * truncation. For example, 160 dp at density 1.33 is 212.8, plus 0.5 gives 213.3, which
     * truncates to 213.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes the input method service from the view's own context and hides the keyboard bound to
     * the view's window token; a null view does nothing. HIDE_NOT_ALWAYS leaves a keyboard open if
     * it was forced open.
     */
    public static void hideKeyboard(View view, Context context) {
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests the soft keyboard for the view with no flags; a null view is ignored.
     */
    public static void showKeyboard(View view, Context context) {
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected CharSequence getMessage() {
        return getArguments().getCharSequence("message");
    }

    protected CharSequence getHint() {
        return getArguments().getCharSequence("hint_text");
    }

    protected boolean isNumOnly() {
        return getArguments().getBoolean("num_only");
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
     * A missing "FLAG" reads as 0, which configureDialog treats as the numeric, 15-character
     * layout.
     */
    protected int getInputFlag() {
        return getArguments().getInt("FLAG");
    }

    /**
     * Read only when the flag is 4, where it becomes the field's character limit.
     */
    protected int getMaxLength() {
        return getArguments().getInt("ARG_EDITLEN");
    }

    /**
     * With a target fragment, only that fragment is checked; otherwise the activity is. Null means
     * the button just dismisses without reporting the text.
     */
    protected InputListener getListener() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof InputListener) {
                return (InputListener) fragment;
            }
        } else if (getActivity() instanceof InputListener) {
            return (InputListener) getActivity();
        }
        return null;
    }

    /**
     * Uses the same lookup rule as getListener but for CancelListener, so a host can handle button
     * results and cancellation separately.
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
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The flag picks one of five field setups. 0 is a numeric keypad up to 15 characters; 1
        // allows 80 characters at a 120-pixel height; 2 allows 20 characters over two lines with
        // Enter blocked; 3 allows 140 characters; 4 uses two lines with the builder's max length.
        // Any other value keeps the layout's defaults.
        int limit = getInputFlag();
        int maxlen = getMaxLength();
        View inputView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_part_person_input, null);
        inputField = (EditText) inputView.findViewById(R.id.edit);
        inputField.setTextColor(Color.BLACK);
        if (limit == 0) {
            inputField.setFilters(new InputFilter[]{new LengthFilter(15)});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (limit == 1) {
            inputField.setFilters(new InputFilter[]{new LengthFilter(80)});
            // setHeight takes raw pixels, so unlike flags 2 and 4 this height does not scale with
            // screen density.
            inputField.setHeight(120);
            inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (limit == 2) {
            inputField.setFilters(new InputFilter[]{new LengthFilter(20)});
            // 160 dp is converted to pixels so the field has the same physical height on every
            // screen density.
            inputField.setHeight(dpToPx(160.0f, getActivity()));
            inputField.setLines(2);
            inputField.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            inputField.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Swallow the Enter key so no line break is typed
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        } else if (limit == 3) {
            inputField.setFilters(new InputFilter[]{new LengthFilter(140)});
            inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (limit == 4) {
            inputField.setFilters(new InputFilter[]{new LengthFilter(maxlen)});
            inputField.setHeight(dpToPx(160.0f, getActivity()));
            inputField.setLines(2);
            inputField.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
        inputField.setHint(getHint());
        inputField.setHintTextColor(Color.GRAY);
        // This runs after the flag block, so it can switch flags 1 to 4 to the numeric keypad too;
        // it never switches flag 0 back to text.
        if (isNumOnly()) {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        CharSequence message = getMessage();
        if (message != null) {
            // The length filter also applies to setText, so the field can end up shorter than the
            // message. For example, a 20-character message under flag 0 keeps 15 characters, and
            // selecting index 20 then throws, which is why the cursor move is wrapped.
            inputField.setText(message);
            try {
                inputField.setSelection(message.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        builder.setView(inputView);

        String positiveButton = getPositiveButton();
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputListener listener = getListener();
                    if (listener != null) {
                        // The keyboard is hidden only when a listener exists. v is the clicked
                        // button, whose window token is the dialog's.
                        hideKeyboard(v, getActivity());
                        listener.onPositiveInput(requestCode, inputField.getText().toString());
                    }
                    dismiss();
                }
            });
        }
        String negativeButton = getNegativeButton();
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputListener listener = getListener();
                    if (listener != null) {
                        hideKeyboard(v, getActivity());
                        listener.onNegativeInput(requestCode, inputField.getText().toString());
                    }
                    dismiss();
                }
            });
        }
        String neutralButton = getNeutralButton();
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputListener listener = getListener();
                    if (listener != null) {
                        hideKeyboard(v, getActivity());
                        listener.onNeutralInput(requestCode, inputField.getText().toString());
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
        // With a target fragment, its request code wins; otherwise the "request_code" argument is
        // used, defaulting to 0. Missing arguments leave the field at 0.
        if (getTargetFragment() == null) {
            android.os.Bundle arguments = getArguments();
            if (arguments == null) {
                return;
            }
            requestCode = arguments.getInt("request_code", 0);
        } else {
            requestCode = getTargetRequestCode();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CancelListener listener = getCancelListener();
        if (listener != null) {
            // This dialog carries no params, so cancellation always reports null alongside the
            // request code.
            listener.onDialogCancel(requestCode, null);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The request is posted to the field's message queue so it runs after the current show
        // pass finishes, once the field sits in the visible window.
        inputField.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(inputField, getActivity());
            }
        });
    }

    public static InputDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new InputDialogBuilder(context, fragmentManager, InputDialogFragment.class);
    }

    /**
     * Values are held here until buildArguments copies them into the fragment's arguments bundle,
     * the only source configureDialog reads from.
     */
    public static class InputDialogBuilder extends DialogBuilder {
        private CharSequence message;
        private CharSequence hint;
        private String title;
        private boolean numOnly;
        private String positiveButton;
        private String negativeButton;
        private String neutralButton;
        private int flag;
        private int maxLength;
        private boolean useDefaultPositive = true;

        protected InputDialogBuilder(Context context, FragmentManager fragmentManager, Class<?> cls) {
            super(context, fragmentManager, cls);
        }

        protected InputDialogBuilder self() {
            return this;
        }

        public InputDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public InputDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InputDialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public InputDialogBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public InputDialogBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public InputDialogBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        @Override
        protected DialogBuilder asBaseBuilder() {
            return self();
        }

        @Override
        protected Bundle buildArguments() {
            // Without any button set, fall back to a cancel button
            if (useDefaultPositive && positiveButton == null && negativeButton == null) {
                positiveButton = "取消";
            }
            // The fallback label is written into the builder's own field, so building again from
            // the same builder keeps it.
            Bundle args = new Bundle();
            args.putCharSequence("message", message);
            args.putCharSequence("hint_text", hint);
            args.putString("title", title);
            args.putBoolean("num_only", numOnly);
            args.putString("positive_button", positiveButton);
            args.putString("negative_button", negativeButton);
            args.putString("neutral_button", neutralButton);
            // Flag and max length default to 0 when never set, which gives the numeric
            // 15-character field.
            args.putInt("FLAG", flag);
            args.putInt("ARG_EDITLEN", maxLength);
            return args;
        }
    }
}
