/*
 * Full-screen transparent dialog that takes an amount typed by the user and hands the trimmed text
 * to a DonateInputListener when the right button is pressed. The constructor sizes the window
 * before building views, so numberInput exists by the time setInputText is called. A text watcher
 * prefixes a leading dot with a zero. Taps on the outer content area, the left button and the
 * right button each dismiss the dialog.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.blct.R;

public class DonateDialog extends Dialog {
    private Context context;
    private EditText numberInput;

    public interface DonateInputListener {
        void onTextConfirmed(String text);
    }
    /**
     * Stays null until setCallback is called; without it the right button only dismisses and the
     * typed text is dropped.
     */
    private DonateInputListener callback;

    public void setCallback(DonateInputListener cb) {
        callback = cb;
    }

    public DonateDialog(Context context) {
        super(context, R.style.dialog_transparent);
        this.context = context;
        Window dialogWindow = this.getWindow();
        // Zero decor padding plus MATCH_PARENT width and height lets the layout cover the whole
        // screen, so rl_content works as a tap-anywhere-to-close backdrop around rl_flag.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null parent, so its root layout_ attributes are not
        // applied; the window attributes set in the constructor decide the size.
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_dialog_donate, null));
        RelativeLayout contentLayout = findViewById(R.id.rl_content);
        RelativeLayout flagLayout = findViewById(R.id.rl_flag);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swallows clicks so they don't reach the outer layout
        flagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        numberInput = (EditText) findViewById(R.id.et_num);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // A leading "0" is added, so input like ".5" becomes "0.5". The
                    // setText call triggers this watcher again, but "0." does not start with ".",
                    // so it does not loop.
                    if (s.toString().startsWith(".")) {
                        // The cursor moves one place right to stay after the same character once
                        // the zero is inserted. Example: typing "." gives selection 1, new text
                        // "0." and cursor 2. The clamp keeps the cursor inside the new text.
                        int cursor = numberInput.getSelectionStart() + 1;
                        String text = "0" + s.toString();
                        numberInput.setText(text);
                        numberInput.setSelection(Math.max(0, Math.min(cursor, text.length())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TextView leftButton = (TextView) findViewById(R.id.dialog_button_left);
        TextView rightButton = (TextView) findViewById(R.id.dialog_button_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The text is trimmed but not parsed or range-checked, so an empty string can
                    // reach the callback; the callback runs before dismiss.
                    callback.onTextConfirmed(numberInput.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    /**
     * Null or empty text clears the field; otherwise the cursor goes to the end of the given text.
     * Text starting with "." still passes through the watcher. Example: ".5" becomes "0.5", and
     * the selection set here is then 2, one before the end.
     */
    public void setInputText(String text) {
        if (!TextUtils.isEmpty(text)) {
            numberInput.setText(text);
            numberInput.setSelection(text.length());
        } else {
            numberInput.setText("");
        }
    }
}
