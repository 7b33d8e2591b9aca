package com.pelrodex.view.dialog;

/**
 * The int is the request code; the string is the field's current text.
 */
public interface InputListener {
    void onNegativeInput(int i, String str);

    void onNeutralInput(int i, String str);

    void onPositiveInput(int i, String str);
}
