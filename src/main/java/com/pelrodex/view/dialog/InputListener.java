/*
 * Host callback receiving the request code and the typed text for each of the three buttons.
 */
package com.pelrodex.view.dialog;

public interface InputListener {
    void onNegativeInput(int requestCode, String text);

    void onNeutralInput(int requestCode, String text);

    void onPositiveInput(int requestCode, String text);
}
