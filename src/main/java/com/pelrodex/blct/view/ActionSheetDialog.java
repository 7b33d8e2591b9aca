/*
 * Shows a bottom sheet with take-photo, photo-album and cancel rows, and builds all of it in the
 * constructor. The constructor inflates the layout, pins the window to the bottom at full width
 * and content height, keeps the soft keyboard hidden, and wires the three rows. Every row
 * dismisses the dialog, and the photo and album rows then call the matching ActionSheetListener
 * method if one is set. The listener is read at click time, so it can be set at any point after
 * construction.
 */
package com.pelrodex.blct.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrodex.blct.R;

public class ActionSheetDialog extends Dialog {
    private TextView cancelView;
    private TextView takePhotoView;
    private TextView albumView;
    private ActionSheetListener listener;

    /**
     * The one-argument form applies the bottom dialog theme, so callers get the sheet styling
     * without naming a theme.
     */
    public ActionSheetDialog(@NonNull Context context) {
        this(context, R.style.blct_BottomDialogTheme);
    }

    public ActionSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.blct_dialog_choice_photo);
        // Gravity, width and height are all written into the window's layout attributes, and the
        // setAttributes call below applies them together.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);
        albumView = (TextView) findViewById(R.id.tv_photo_album);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener check, so a tap with no listener still closes
                // the dialog.
                dismiss();
                if (listener == null){
                    return;
                }
                listener.onTakePhoto();
            }
        });
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null){
                    return;
                }
                listener.onPhotoAlbum();
            }
        });
    }

    /**
     * Passing null turns the photo and album rows into plain close buttons.
     */
    public void setOnPhotoChoiceListener(ActionSheetListener listener){
        this.listener = listener;

    }

    public interface ActionSheetListener {
        void onTakePhoto();

        void onPhotoAlbum();
    }
}
