/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: it delivers no ad, so every load answers "no fill".
 * Its classes keep the short names the callers use. */
package com.calsator.libs.open;

/** Options of a banner: its size in pixels. */
public class a_2 {
    public final int width;
    public final int height;

    a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Builds the options. */
    public static class a_3 {
        private int width;
        private int height;

        public a_3 a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public a_2 a() {
            return new a_2(width, height);
        }
    }
}
