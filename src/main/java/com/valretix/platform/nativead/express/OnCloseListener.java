/*
 * Called with the item view of a template ad that was closed.
 */
package com.valretix.platform.nativead.express;

import android.view.View;

public interface OnCloseListener {
    void onClose(View nativeAdItemView);
}
