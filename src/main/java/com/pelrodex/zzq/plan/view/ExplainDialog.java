/*
 * A dialog fragment that shows explanatory text with one button. onCreate builds the click
 * listener, and onViewCreated attaches it once the views exist.
 */
package com.pelrodex.zzq.plan.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.player.AnzoUiBaseDialogFragment;
import com.pelrodex.zzq.R;

/**
 * 说明内容的弹出框
 */
public class ExplainDialog extends AnzoUiBaseDialogFragment {

    private TextView confirmButton;
    private TextView contentText;

    private View.OnClickListener clickListener;
    private View.OnClickListener buttonClickListener;

    private String buttonText;

    /**
     * The button dismisses the dialog unless buttonClickListener is set, in which case closing is
     * left to that listener.
     */
    private void createListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_button) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onClick(v);
                    } else {
                        ExplainDialog.this.dismiss();
                    }

                }
            }
        };
    }


    private void initViewText() {
        // Empty or null values leave the layout's own text in place.
        if (!TextUtils.isEmpty(contentMessage)) {
            contentText.setText(contentMessage);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it exists before onViewCreated attaches it to the button.
        createListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zzq_explain_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.dialog_button);
        contentText = view.findViewById(R.id.dialog_content);
        initViewText();
        confirmButton.setOnClickListener(clickListener);
    }


}
