/*
 * Adds a description line under the message of the two-button dialog; the description is hidden
 * whenever it is empty.
 */
package com.pelrodex.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.view.R;

/** Two-button dialog with a second, smaller line under the message. */
public class AnzoUiDialog2Fragment extends AnzoUiDialog1Fragment {
    protected String describtionMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.anzo_ui_dialog_2;
    }

    @Override
    protected void applyTexts() {
        super.applyTexts();
        // super.applyTexts returns on its own when no view exists, so this check is needed too.
        if (getView() == null) return;
        TextView descView = getView().findViewById(R.id.dialog_description);
        if (descView == null) return;
        descView.setText(describtionMessage);
        // Unlike the other texts, an empty description hides the line instead of keeping the
        // layout text.
        descView.setVisibility(TextUtils.isEmpty(describtionMessage) ? View.GONE : View.VISIBLE);
    }

    public void setDescribtionMessage(String describtionMessage) {
        this.describtionMessage = describtionMessage;
        applyTexts();
    }
}
