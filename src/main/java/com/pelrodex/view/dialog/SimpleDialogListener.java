/*
 * Host callback receiving the request code and params when one of three buttons is clicked.
 */
package com.pelrodex.view.dialog;

public interface SimpleDialogListener {
    void onNegativeClick(int i, Params params);

    void onNeutralClick(int i, Params params);

    void onPositiveClick(int i, Params params);
}
