/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

final class ErrorCodes {
    static final int NO_FILL = 40001;

    private ErrorCodes() {
    }
}
