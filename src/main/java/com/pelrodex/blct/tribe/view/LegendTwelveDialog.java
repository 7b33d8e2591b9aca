/*
 * Full-screen transparent dialog with two number fields, each capped at 50 while typing, where
 * showType makes exactly one of the two rows visible. Setup runs in the same order as the
 * single-number dialog: strip the padding, match the parent size, then inflate and wire the views.
 * setNumbers prefills or clears both fields. Confirming passes both trimmed texts to an
 * OnLegendConfirmListener and closes the dialog, while the left button or a background tap only
 * closes it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigInteger;

import com.pelrodex.blct.R;

public class LegendTwelveDialog extends Dialog {
    private LinearLayout legendLayout;
    private LinearLayout twelveLayout;
    private EditText legendNumInput;
    private EditText twelveNumInput;
    private OnLegendConfirmListener listener;
    private Context context;

    public LegendTwelveDialog(Context context) {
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
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_dialog_legend_twelve, null));
        RelativeLayout rlContent = findViewById(R.id.rl_content);
        // The inner panel is a LinearLayout despite its id. Its empty click listener makes it
        // consume taps, so they do not reach the background's dismiss handler.
        LinearLayout llFlag = findViewById(R.id.rl_flag);
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        legendLayout = findViewById(R.id.ll_legend);
        twelveLayout = findViewById(R.id.ll_twelve);

        legendNumInput = findViewById(R.id.et_legend_num);
        twelveNumInput = findViewById(R.id.et_twelve_num);

        // 输入的数字不超过50
        legendNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    BigInteger number = new BigInteger(s.toString());
                    // Anything above 50 is replaced with "50" and the cursor is put at its end, so
                    // "120" becomes "50". The nested watcher call on "50" changes nothing. Empty
                    // or non-numeric text fails to parse and is left as typed.
                    if (number.compareTo(BigInteger.valueOf(50)) > 0){
                        legendNumInput.setText("50");
                        legendNumInput.setSelection(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 输入的数字不超过50
        twelveNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    BigInteger number = new BigInteger(s.toString());
                    // Same clamp for the second field; each watcher writes back only to its own
                    // EditText.
                    if (number.compareTo(BigInteger.valueOf(50)) > 0){
                        twelveNumInput.setText("50");
                        twelveNumInput.setSelection(2);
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
                    // Unlike the other input dialogs, there is no empty check. Both values are
                    // sent, including empty strings and the value of the hidden row, and then the
                    // dialog closes.
                    if (listener != null){
                        listener.onConfirm(legendNumInput.getText().toString().trim(),twelveNumInput.getText().toString().trim());
                    }
                dismiss();
            }
        });
    }

    public void setConfirmListener(OnLegendConfirmListener listener){
        this.listener = listener;
    }

    /**
     * Only the exact string "type_legend" shows the first row. Any other value, null included,
     * shows the second row instead.
     */
    public void showType(String type){
        if ("type_legend".equals(type)) {
            legendLayout.setVisibility(View.VISIBLE);
            twelveLayout.setVisibility(View.GONE);
        }else {
            legendLayout.setVisibility(View.GONE);
            twelveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each argument is handled on its own: non-empty text is set with the cursor at its end, and
     * null or empty clears the field, so values from an earlier use do not linger. Text set here
     * passes through the 50 cap, so "20" stays as it is.
     */
    public void setNumbers(String legendNum,String twelveNum){
        if (!TextUtils.isEmpty(legendNum)){
            legendNumInput.setText(legendNum);
            legendNumInput.setSelection(legendNum.length());
        }else {
            legendNumInput.setText("");
        }

        if (!TextUtils.isEmpty(twelveNum)){
            twelveNumInput.setText(twelveNum);
            twelveNumInput.setSelection(twelveNum.length());
        }else {
            twelveNumInput.setText("");
        }
    }


    public interface OnLegendConfirmListener{

        void onConfirm(String legendNum,String twelveNum);
    }
}
