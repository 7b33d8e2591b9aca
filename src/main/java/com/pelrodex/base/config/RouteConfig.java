package com.pelrodex.base.config;

/**
 * Hosts of the app's routes, one per module. RouterUtil.navigate(context, host, path) opens the
 * screen that com.pelrodex.router.RouteTable gives for the path.
 */
public class RouteConfig {
    public static final String MODULE_HOME = "home";
    public static final String MODULE_NEWS = "news";
    public static final String MODULE_USER = "user";
    public static final String MODULE_TOPIC = "topic";
    public static final String MODULE_COC = "coc";
    public static final String MODULE_BLZZ = "blzz";
    public static final String MODULE_LOL = "lol";
    public static final String MODULE_LSCS = "lscs";
    public static final String MODULE_OVERWATCH = "overwatch";
    public static final String MODULE_BRAWL_STARS = "hyld";
    public static final String MODULE_SWXF = "swxf";
}
