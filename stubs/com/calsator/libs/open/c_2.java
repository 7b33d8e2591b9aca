/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

/** Callbacks of a banner. */
public interface c_2 {
    void onAdSuccess();

    void onAdError(int errorCode, String desc);

    void onAdReady();

    void onAdClose();

    void onAdClick();
}
