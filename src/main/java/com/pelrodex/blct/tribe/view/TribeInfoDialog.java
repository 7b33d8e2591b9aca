/*
 * Full-screen transparent dialog that asks for a piece of text, shows a message and hint supplied
 * by the caller, and returns the trimmed input through an OnInfoConfirmListener. The constructor
 * stores the three strings before building the views because setupViews reads them. The message
 * also serves as the toast shown when confirming with empty input.
 */
package com.pelrodex.blct.tribe.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;

/**
 * 部落信息输入弹窗
 */

public class TribeInfoDialog extends Dialog {
    private EditText inputEdit;
    private OnInfoConfirmListener listener;
    private String hint;
    private String content;
    private String initialText;
    private Context context;

    public TribeInfoDialog(Context context,String hint,String content,String initialText) {
        super(context, R.style.dialog_transparent);
        this.context = context;
        this.hint = hint ;
        this.content = content;
        this.initialText = initialText;
        //去掉内边距并铺满全屏
        Window window = getWindow();
        View contentView = window.getDecorView();
        contentView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_dialog_input_tribe_info, null));
        TextView tvContent = findViewById(R.id.dialog_content);
        tvContent.setText(content);

        RelativeLayout rlContent = findViewById(R.id.rl_content);
        RelativeLayout rlFlag = findViewById(R.id.rl_flag);

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Consumes taps on the inner panel, so only taps on the surrounding background reach the
        // dismiss handler above.
        rlFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        inputEdit = findViewById(R.id.dialog_description);
        inputEdit.setHint(hint);
        // Null or empty initialText leaves the field empty so the hint shows. Unlike the number
        // dialogs, the cursor is not moved after prefilling.
        if (!TextUtils.isEmpty(initialText)) {
            inputEdit.setText(initialText);
        }
        TextView leftButton = findViewById(R.id.dialog_button_left);
        TextView rightButton = findViewById(R.id.dialog_button_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, whitespace-only input counts as empty: the dialog stays
                // open and toasts the content string instead of calling the listener.
                String inputStr = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(inputStr)){
                    if (listener != null) {
                        listener.onConfirm(inputEdit.getText().toString().trim());
                    }
                    dismiss();
                }else {
                    ToastUtil.show(content);
                }
            }
        });
    }

    /**
     * Can be set after construction because the listener is read only when the right button is
     * clicked. With none set, confirming non-empty input just closes the dialog.
     */
    public void setConfirmListener(OnInfoConfirmListener listener){
        this.listener = listener;
    }

    public interface OnInfoConfirmListener{
        void onConfirm(String content);
    }

}
