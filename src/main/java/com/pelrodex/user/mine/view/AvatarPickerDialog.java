/*
 * Shows a dialog without a title, pinned to the bottom of the screen at full width, with camera,
 * gallery and cancel entries. Each entry closes the dialog first. Camera and gallery then call the
 * matching method of the listener given to setAvatarPickListener, if there is one, while cancel
 * only closes.
 */
package com.pelrodex.user.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pelrodex.user.R;

/**
 * Bottom menu of the avatar: take a photo or pick one from the album.
 */
public class AvatarPickerDialog extends Dialog {

    public interface AvatarPickListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    /**
     * This may stay null, because the clicks check it and the dialog then just closes. It is read
     * at click time, so a listener set after show still receives the choice.
     */
    private AvatarPickListener avatarPickListener;

    public AvatarPickerDialog(Context context) {
        super(context);
    }

    public void setAvatarPickListener(AvatarPickListener avatarPickListener) {
        this.avatarPickListener = avatarPickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_dialog_avatar_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the menu already
                // closing.
                dismiss();
                if (avatarPickListener != null) {
                    avatarPickListener.onCameraSelected();
                }
            }
        });
        findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (avatarPickListener != null) {
                    avatarPickListener.onGallerySelected();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
