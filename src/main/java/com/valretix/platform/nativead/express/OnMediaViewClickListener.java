/*
 * Called with the ad's info object when its media view is clicked.
 */
package com.valretix.platform.nativead.express;

public interface OnMediaViewClickListener {
    void onClick(Object adInfo);
}
