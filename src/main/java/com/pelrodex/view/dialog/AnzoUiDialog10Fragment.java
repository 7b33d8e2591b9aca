package com.pelrodex.view.dialog;

import com.pelrodex.view.R;

/** Notice with a message, a longer description and only the right button (e.g. a new version). */
public class AnzoUiDialog10Fragment extends AnzoUiDialog2Fragment {

    @Override
    protected int getLayoutId() {
        return R.layout.anzo_ui_dialog_10;
    }
}
