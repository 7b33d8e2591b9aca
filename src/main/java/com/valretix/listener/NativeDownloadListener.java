/*
 * Tells whether the download for a native ad bean succeeded or failed.
 */
package com.valretix.listener;

import com.valretix.adutil.parser.NativeAdBean;

public interface NativeDownloadListener {
    void onDownloadSucceeded(NativeAdBean ad);

    void onDownloadFailed(NativeAdBean ad);
}
