/*
 * One-button message dialog built on the base fragment: it inflates its own layout, fills in the
 * optional message and button text, and routes the button tap. Set text and listener before the
 * view is created, as they are applied only in onViewCreated.
 */
package com.evvenix.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ijkplayer.R;

public class AnzoUiDialog3Fragment extends AnzoUiBaseDialogFragment {
    private View.OnClickListener clickListener;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private TextView contentView;
    private TextView confirmButton;

    private void createListener() {
        // Built in onCreate so it exists before onViewCreated attaches it to the button.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks from any other view.
                if (v.getId() == R.id.dialog_button) {
                    if (buttonClickListener != null) {
                        // A custom listener replaces dismissal, so it must dismiss the dialog
                        // itself if wanted.
                        buttonClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    private void initViewText() {
        // Null or empty values keep the texts the layout defines.
        if (!TextUtils.isEmpty(contentMessage)) {
            contentView.setText(contentMessage);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call makes the window background transparent before the texts are set.
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.dialog_button);
        contentView = view.findViewById(R.id.dialog_content);
        initViewText();
        confirmButton.setOnClickListener(clickListener);
    }


}
