/*
 * Static shortcuts that each return a new, unconfigured instance of one dialog fragment class;
 * nothing is cached or shared between calls.
 */
package com.pelrodex.view.dialog;

import com.evvenix.player.AnzoUiDialog3Fragment;

public class DialogFactory {

    public static AnzoUiDialog1Fragment createDialog1() {
        return new AnzoUiDialog1Fragment();
    }

    public static AnzoUiDialog2Fragment createDialog2() {
        return new AnzoUiDialog2Fragment();
    }

    public static AnzoUiDialog3Fragment createDialog3() {
        return new AnzoUiDialog3Fragment();
    }

    public static AnzoUiDialog7Fragment createDialog7() {
        return new AnzoUiDialog7Fragment();
    }

    public static AnzoUiDialog10Fragment createDialog10() {
        return new AnzoUiDialog10Fragment();
    }
}
