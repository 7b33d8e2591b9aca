/*
 * Shows a title, a message and one button whose texts can be set at any time; setters store the
 * value and reapply it once the views exist. The button reads its listener field when clicked and
 * dismisses the dialog when no listener is set.
 */
package com.pelrodex.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.player.AnzoUiBaseDialogFragment;
import com.pelrodex.view.R;

/**
 * Dialog with a title, a message and one button. The button dismisses unless a listener is set,
 * which then decides itself.
 */
public class AnzoUiDialog7Fragment extends AnzoUiBaseDialogFragment {
    private String titleText;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private TextView titleView;
    private TextView contentView;
    private TextView button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.dialog_title);
        contentView = view.findViewById(R.id.dialog_content);
        button = view.findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) buttonClickListener.onClick(v);
                else dismiss();
            }
        });
        applyTexts();
    }

    /**
     * titleView is null until onViewCreated, so values set earlier are applied later by
     * onViewCreated's own call.
     */
    private void applyTexts() {
        if (titleView == null) return;
        titleView.setText(titleText);
        // An empty title hides the title line. An empty message or button text instead keeps the
        // layout's own text, e.g. setButtonText("") leaves the previous label.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(contentMessage)) contentView.setText(contentMessage);
        if (!TextUtils.isEmpty(buttonText)) button.setText(buttonText);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        applyTexts();
    }

    @Override
    public void setContentMessage(String contentMessage) {
        super.setContentMessage(contentMessage);
        applyTexts();
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        applyTexts();
    }

    /**
     * The view is not updated here because the button reads this field at click time; a listener
     * that should close the dialog must call dismiss itself.
     */
    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
