// Stand-in for youth banner 1.x (com.youth.banner), which no registry serves: the style and gravity values
// Banner takes (the app passes CIRCLE_INDICATOR and CENTER by name and as 1 and 6).
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
