/* Stand-in for the XinYi ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.xy.sdk;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
