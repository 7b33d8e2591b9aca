/*
 * Host callback for a cancelled dialog, given its request code and params.
 */
package com.pelrodex.view.dialog;

public interface CancelListener {
    void onDialogCancel(int i, Params params);
}
