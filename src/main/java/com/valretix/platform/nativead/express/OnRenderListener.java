/*
 * Reports whether rendering a template ad succeeded, or failed with a code and message.
 */
package com.valretix.platform.nativead.express;

public interface OnRenderListener {
    void onRenderSuccess();

    void onRenderFail(int code, String message);
}
