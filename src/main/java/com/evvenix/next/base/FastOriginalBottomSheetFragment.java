/*
 * Builds a bottom sheet dialog from getContentViewLayoutId, optionally sets its peek height, then
 * calls initView and initData in that order. Subclasses look up their views in contentView
 * themselves. The context saved in onAttach and onClick's forwarding to onViewClicked serve
 * subclass code.
 */
package com.evvenix.next.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

/**
 * Bottom sheet whose content (getContentViewLayoutId) is set up by hand: initView, then initData.
 * It opens to getPeekHeight pixels. Views given this as click listener arrive in onViewClicked.
 */
public abstract class FastOriginalBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    protected View contentView;
    /**
     * Set in onAttach, which runs before onCreateDialog, so it is available in initView and
     * initData.
     */
    protected Context context;

    protected abstract int getContentViewLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    /** 0 keeps the sheet's own peek height. */
    protected int getPeekHeight() {
        return 0;
    }

    protected void onViewClicked(View view, int viewId) {
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v, v.getId());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), getContentViewLayoutId(), null);
        dialog.setContentView(contentView);
        int peek = getPeekHeight();
        // setContentView placed contentView inside the sheet's container, so its parent is the
        // view carrying the bottom sheet behavior. A value of 400 makes the sheet open 400 pixels
        // tall, while 0 or a negative value skips this step.
        if (peek > 0 && contentView.getParent() instanceof View) {
            BottomSheetBehavior.from((View) contentView.getParent()).setPeekHeight(peek);
        }
        initView();
        initData(savedInstanceState);
        return dialog;
    }
}
