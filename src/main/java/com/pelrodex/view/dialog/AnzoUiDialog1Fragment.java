/*
 * Shows a message with a left and a right button and lets callers change the texts, the left
 * button's visibility and the click listeners at any time. Setters store their value and call
 * applyTexts, which writes to the views only once onViewCreated has found them. onViewCreated then
 * calls applyTexts itself, so values set before the view existed still appear. Each button's click
 * handler reads its listener field when clicked, so listeners set before or after the view both
 * take effect; with no listener the click dismisses the dialog.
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
 * Message dialog with a left and a right button. A button without its own listener dismisses the
 * dialog. Texts and listeners set after the view exists are applied at once.
 */
public class AnzoUiDialog1Fragment extends AnzoUiBaseDialogFragment {
    /**
     * A null or empty text keeps whatever the layout already shows, since applyTexts skips empty
     * values.
     */
    protected String leftButtonMessage;
    protected String rightButtonMessage;
    /**
     * Starts true, so the left button shows unless setLeftButtonVisible(false) is called.
     */
    protected boolean leftButtonVisible = true;
    protected View.OnClickListener leftClickListener;
    protected View.OnClickListener rightClickListener;
    /**
     * These stay null until onViewCreated; applyTexts uses contentView being null to tell that no
     * view exists yet.
     */
    protected TextView contentView;
    protected TextView leftButton;
    protected TextView rightButton;

    /**
     * Subclasses override this to use another layout. The layout must hold dialog_right_button,
     * which is used without a null check. dialog_content and dialog_left_button may be left out.
     */
    protected int getLayoutId() {
        return R.layout.anzo_ui_dialog_1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.dialog_content);
        leftButton = view.findViewById(R.id.dialog_left_button);
        rightButton = view.findViewById(R.id.dialog_right_button);
        // The left button may be missing from a subclass layout; the right button is not checked.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A custom listener replaces the dismiss, so it has to close the dialog itself
                    // if it should close.
                    if (leftClickListener != null) leftClickListener.onClick(v);
                    else dismiss();
                }
            });
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) rightClickListener.onClick(v);
                else dismiss();
            }
        });
        // Applies every value stored before the view existed.
        applyTexts();
    }

    /** Empty values keep the layout's own text. */
    protected void applyTexts() {
        // Before onViewCreated, setters only store their value.
        if (contentView == null) return;
        if (!TextUtils.isEmpty(contentMessage)) contentView.setText(contentMessage);
        if (leftButton != null) {
            if (!TextUtils.isEmpty(leftButtonMessage)) leftButton.setText(leftButtonMessage);
            // Unlike the texts, visibility is written on every call, so false hides the button
            // even when it has a text.
            leftButton.setVisibility(leftButtonVisible ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(rightButtonMessage)) rightButton.setText(rightButtonMessage);
    }

    @Override
    public void setContentMessage(String contentMessage) {
        super.setContentMessage(contentMessage);
        applyTexts();
    }

    /**
     * An empty text after a non-empty one leaves the earlier text on screen, because applyTexts
     * skips empty values.
     */
    public void setLeftButtonMessage(String leftButtonMessage) {
        this.leftButtonMessage = leftButtonMessage;
        applyTexts();
    }

    public void setRightButtonMessage(String rightButtonMessage) {
        this.rightButtonMessage = rightButtonMessage;
        applyTexts();
    }

    public void setLeftButtonVisible(boolean visible) {
        this.leftButtonVisible = visible;
        applyTexts();
    }

    /**
     * The view is not touched here, because the click handler reads this field when the button is
     * clicked.
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
