/*
 * Comment dialog that inflates a layout with a message, an edit box and two buttons, and fills in
 * any non-empty texts. It can prefill the edit box from a "hint" argument. Both buttons share one
 * listener, created in onCreate before the view exists, which forwards to the matching custom
 * listener or dismisses the dialog when none is set. The entered text is read back through
 * getDescription.
 */
package com.pelrodex.news.detail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrodex.news.R;
import com.evvenix.player.AnzoUiBaseDialogFragment;

/**
 * 评论弹窗
 */
public class VoteCommentDialogFragment extends AnzoUiBaseDialogFragment {


    /**
     * Null means the matching button just dismisses the dialog; no method here assigns
     * leftClickListener, so the left button always dismisses.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;

    private EditText descriptionEdit;

    private String leftText;
    private String rightText;
    private String hintText;

    private View.OnClickListener buttonListener;

    /**
     * Dispatches by view id, so a click from any view other than the two buttons does nothing.
     */
    private void createListener() {
        this.buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_button_left) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.dialog_button_right) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * Only non-empty values overwrite the texts. Otherwise the layout's own text stays.
     * contentMessage comes from the base class.
     */
    private void initViewText() {
        if (!TextUtils.isEmpty(contentMessage)) {
            contentText.setText(contentMessage);
        }

        if (!TextUtils.isEmpty(hintText)) {
            descriptionEdit.setHint(hintText);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }

    }

    /**
     * Works only after onCreateView has set descriptionEdit. The hint is not stored, so it is lost
     * if set before that or if the view is recreated later.
     */
    public void setDescriptionHint(String hint) {
        if (!TextUtils.isEmpty(hint) && descriptionEdit != null) {
            descriptionEdit.setHint(hint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_vote_comment_dialog, container, false);
        leftButton = view.findViewById(R.id.dialog_button_left);
        rightButton = view.findViewById(R.id.dialog_button_right);
        contentText = view.findViewById(R.id.dialog_content);
        descriptionEdit = view.findViewById(R.id.dialog_description);
        initViewText();
        //恢复上次的评论
        if (getArguments() != null) {
            // The value under "hint" becomes the edit box's text, not its hint, with the cursor
            // placed after its last character.
            String hint = getArguments().getString("hint");
            if (!TextUtils.isEmpty(hint)) {
                descriptionEdit.setText(hint);
                descriptionEdit.setSelection(hint.length());
            }
        }

        // buttonListener is already set here because onCreate runs before onCreateView.
        leftButton.setOnClickListener(buttonListener);
        rightButton.setOnClickListener(buttonListener);
        return view;
    }

    /**
     * Returns "" before the view exists; otherwise it returns the current text, and never null.
     */
    public String getDescription() {
        if (null != descriptionEdit) {
            return String.valueOf(descriptionEdit.getText());
        } else {
            return "";
        }
    }

    /**
     * Replaces any earlier right-button listener; passing null restores dismiss-on-click.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
    }
}
