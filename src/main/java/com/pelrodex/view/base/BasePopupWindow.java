package com.pelrodex.view.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup holding one list (recyclerView) below a dimmed area; a tap outside the list closes
 * it through onClose.
 */
public class BasePopupWindow extends PopupWindow {
    protected final Activity activity;
    protected final RecyclerView recyclerView;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        FrameLayout root = new FrameLayout(activity);
        recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(0xffffffff);
        root.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        setContentView(root);
    }

    /** The area outside the list was tapped. */
    protected void onClose() {
    }
}
