/*
 * Full-screen transparent dialog that collects a number capped at 50 and hands the trimmed text to
 * an OnNumConfirmListener. The constructor strips the window padding, sizes the window to match
 * its parent and then builds the views. While the user types, a text watcher clamps any value
 * above 50. The right button confirms only non-empty input, and the left button or a tap on the
 * background dismisses. setNumber may be called any time after construction to prefill the field.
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

import java.math.BigInteger;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;

public class InputNumDialog extends Dialog {
    private EditText inputEdit;
    private OnNumConfirmListener listener;
    private Context context;

    public InputNumDialog(Context context) {
        super(context, R.style.dialog_transparent);
        this.context = context;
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
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_dialog_input_num, null));
        RelativeLayout rlContent = findViewById(R.id.rl_content);
        RelativeLayout rlFlag = findViewById(R.id.rl_flag);
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Giving the inner panel its own click listener makes it clickable, so taps inside it are
        // consumed there and never reach the background's dismiss handler.
        rlFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        inputEdit = findViewById(R.id.dialog_description);
        // 输入的数字不超过50
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text or non-digits throw
                    // NumberFormatException and are left as typed.
                    BigInteger number = new BigInteger(s.toString());
                    // Any value above 50 is replaced, so typing "75" yields "50" with the cursor
                    // after both digits. The setText call runs this watcher again, but "50" is not
                    // above 50, so it stops there. Values such as "007" are not above 50 and stay
                    // as typed.
                    if (number.compareTo(BigInteger.valueOf(50)) > 0){
                        inputEdit.setText("50");
                        inputEdit.setSelection(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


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
                // Only emptiness is checked, and whitespace-only input counts as empty after trim.
                // The text is passed on as a string without parsing.
                String inputStr = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(inputStr)){
                    if (listener != null){
                        listener.onConfirm(inputEdit.getText().toString().trim());
                    }
                    dismiss();
                }else {
                    ToastUtil.show("请输入部落人数");
                }


            }
        });
    }

    public void setConfirmListener(OnNumConfirmListener listener){
        this.listener = listener;
    }

    /**
     * Null or empty leaves the field as it is. The text goes through the capping watcher, so "30"
     * is shown as typed with the cursor placed at its end.
     */
    public void setNumber(String num){
        if (!TextUtils.isEmpty(num)){
            inputEdit.setText(num);
            inputEdit.setSelection(num.length());
        }
    }


    public interface OnNumConfirmListener{

        void onConfirm(String num);
    }
}
