/*
 * Bottom sheet dialog with three choices: publish a dynamic post, publish a video, or cancel.
 * Every choice closes it, and the first two also notify the listener set through setListener.
 */
package com.pelrodex.blct.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrodex.blct.R;

/**
 * Bottom sheet that asks what to publish in a tribe: a dynamic post or a video.
 */
public class PublishPopup extends Dialog implements View.OnClickListener {
    private PublishPopupListener listener;

    public PublishPopup(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(LayoutInflater.from(context).inflate(R.layout.blct_popup_publish, null));
        Window window = getWindow();
        // The attributes are changed and then passed back through setAttributes so that the dialog
        // spans the screen width and sits at the bottom.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        findViewById(R.id.tv_publish_dynamic).setOnClickListener(this);
        findViewById(R.id.tv_publish_video).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(PublishPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs; with no listener set, a tap only
        // closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        // Cancel matches neither branch, so it only dismisses.
        if (v.getId() == R.id.tv_publish_dynamic) {
            listener.onPublishDynamic();
        } else if (v.getId() == R.id.tv_publish_video) {
            listener.onPublishVideo();
        }
    }

    /**
     * Set it through setListener; the popup holds one listener and a later call replaces it.
     */
    public interface PublishPopupListener {
        void onPublishDynamic();

        void onPublishVideo();
    }
}
