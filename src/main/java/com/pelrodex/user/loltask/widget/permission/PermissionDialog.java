/*
 * Shows a non-cancelable two-button dialog from the permission_dialog layout, with an optional
 * message and optional button texts. The shared click listener is built in onCreate and attached
 * to both buttons in onViewCreated, after the texts are applied. A button with no handler of its
 * own simply dismisses the dialog.
 */
package com.pelrodex.user.loltask.widget.permission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.user.R;

public class PermissionDialog extends DialogFragment {

    /**
     * Optional per-button actions; when one is null, its button dismisses the dialog instead.
     */
    private View.OnClickListener leftClickHandler;
    private View.OnClickListener rightClickHandler;
    /**
     * A null or empty text leaves the layout's own text in place (see initViewText).
     */
    private String leftText;
    private String rightText;
    protected String message;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;
    private View.OnClickListener buttonClickListener;



    /**
     * One listener serves both buttons and tells them apart by view id; a click from any other id
     * does nothing.
     */
    private void createListener() {
        buttonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_button_left) {
                    if (leftClickHandler != null) {
                        leftClickHandler.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.dialog_button_right) {
                    if (rightClickHandler != null) {
                        rightClickHandler.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    private void initViewText() {
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated attaches buttonClickListener to the buttons, and the
        // fragment lifecycle keeps that order.
        createListener();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = view.findViewById(R.id.dialog_button_left);
        rightButton = view.findViewById(R.id.dialog_button_right);
        contentView = (TextView) view.findViewById(R.id.dialog_content);

        // Back presses and outside taps cannot close the dialog, so it ends only through a button.
        setCancelable(false);
        initViewText();
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
    }

}
