/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package com.anythink.core.common.base;

public class Const {
    public static class Tracking {
        public static final String ACTION_LOAD = "load";
        public static final String ACTION_SHOW = "show";
        public static final String LOAD_API = "loadAd";
        public static final String SHOW_API = "show";
        public static final String CALL_START = "start";
    }
}
