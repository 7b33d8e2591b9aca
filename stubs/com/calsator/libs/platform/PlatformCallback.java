/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.platform;

public interface PlatformCallback {
    void onSuccess(String apkUri, String dplLink, String browserLink);

    void onFailure();
}
