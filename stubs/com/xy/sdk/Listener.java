/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

/** Callbacks of an ad; the stand-in calls none. */
public interface Listener {
}
