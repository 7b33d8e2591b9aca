/*
 * Shows a dialog without a title, pinned to the bottom at full width, with a clear entry and a
 * cancel entry. Both entries close it. Clear then calls onClear on the listener given to
 * setOnClearListener, if one is set.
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
 * Bottom menu of the message lists: "清空消息" hands over to the listener, "取消" closes.
 */
public class ClearMessageDialog extends Dialog {

    public interface ClearListener {
        void onClear();
    }

    private ClearListener clearListener;

    public ClearMessageDialog(Context context) {
        super(context);
    }

    public void setOnClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to run before this call, because the platform refuses
        // feature requests after content is set.
        setContentView(R.layout.user_dialog_clear_message);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_clear_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onClear means the callback runs with the menu already closing.
                // A null listener just leaves the dialog closed.
                dismiss();
                if (clearListener != null) {
                    clearListener.onClear();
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
