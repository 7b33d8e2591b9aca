/*
 * Builds a bottom sheet dialog whose content is inflated from getContentViewLayoutId, has its
 * ButterKnife fields bound, and is then handed to initData with the fragment arguments.
 * onCreateDialog does all setup in that order, and onDestroyView releases the bindings.
 */
package com.evvenix.next.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Bottom sheet whose content (getContentViewLayoutId) is bound, then set up in initData with the arguments. */
public abstract class FastBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    protected View contentView;
    private Unbinder unbinder;

    protected abstract int getContentViewLayoutId();

    protected abstract void initData(Bundle arguments);

    @Override
    public void onClick(View v) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), getContentViewLayoutId(), null);
        dialog.setContentView(contentView);
        unbinder = ButterKnife.bind(this, contentView);
        // Binding comes before initData so bound views are ready there. initData never gets null:
        // an empty Bundle stands in when no arguments were set.
        initData(getArguments() != null ? getArguments() : new Bundle());
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateDialog never ran, so there is nothing to release.
        if (unbinder != null) unbinder.unbind();
    }
}
