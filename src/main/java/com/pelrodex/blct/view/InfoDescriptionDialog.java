/*
 * Dialog that shows a title and two subtitle-and-paragraph sections from an inflated layout. The
 * constructor looks up the five text views once, and each setter writes straight into its view.
 * Tapping the confirm button or touching outside closes the dialog.
 */
package com.pelrodex.blct.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.blct.R;

/**
 * Explains a setting: a title and two subtitled paragraphs, closed by its button.
 */
public class InfoDescriptionDialog extends Dialog {
    private TextView titleText;
    private TextView firstSubtitleText;
    private TextView firstContentText;
    private TextView secondSubtitleText;
    private TextView secondContentText;

    public InfoDescriptionDialog(Context context) {
        super(context, R.style.dialog_transparent);
        // The views can be found only after setContentView, since a dialog's findViewById searches
        // its content. The layout has to contain all six ids, or the setters and the click hookup
        // throw a NullPointerException.
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_dialog_info_description, null));
        titleText = findViewById(R.id.tv_title);
        firstSubtitleText = findViewById(R.id.tv_first_subtitle);
        firstContentText = findViewById(R.id.tv_first_content);
        secondSubtitleText = findViewById(R.id.tv_second_subtitle);
        secondContentText = findViewById(R.id.tv_second_content);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A touch outside cancels the dialog, and unlike the confirm button's dismiss, a cancel
        // also runs any cancel listener.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Writes to the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setFirstSubtitle(String text) {
        firstSubtitleText.setText(text);
    }

    public void setFirstContent(String text) {
        firstContentText.setText(text);
    }

    public void setSecondSubtitle(String text) {
        secondSubtitleText.setText(text);
    }

    public void setSecondContent(String text) {
        secondContentText.setText(text);
    }
}
