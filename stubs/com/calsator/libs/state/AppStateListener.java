/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.state;

/** Told when the app goes to the background or comes back; its methods are optional. */
public interface AppStateListener {
    default void onForeground() {
    }

    default void onBackground() {
    }
}
