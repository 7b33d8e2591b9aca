/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

public interface VideoListener {
}
