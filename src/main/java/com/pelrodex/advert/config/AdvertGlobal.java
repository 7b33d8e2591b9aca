/*
 * Keeps the advert network settings as compile-time String constants grouped by name prefix. Each
 * group holds an app id or key followed by placement ids for its ad slots, such as splash, list
 * templates, banner or self-drawn feeds. As static final Strings they are inlined into the classes
 * that use them, so changing one requires those classes to be rebuilt.
 */
package com.pelrodex.advert.config;

/**
 * App ids and placement ids of the advert networks. The values are this app's own settings at
 * the networks; with the stand-in SDKs of this build they only name the placements.
 */
public class AdvertGlobal {
    public static final String TOUTIAO_APP_KEY = "5000000";
    public static final String TOUTIAO_POS_ID_SPLASH = "800000001";
    public static final String TOUTIAO_POS_ID_DETAIL = "800000002";
    public static final String TOUTIAO_POS_ID_JILI = "800000003";
    public static final String TOUTIAO_MUBAN_ZIXUNLIST = "800000004";
    public static final String TOUTIAO_MUBAN_TUIJIANLIST = "800000005";
    public static final String TOUTIAO_MUBAN_QUANZILIST = "800000006";
    public static final String ADID_TOUTIAO_LIST_MUBAN_SMALLIMG = "800000007";
    public static final String ADID_TOUTIAO_LIST_MUBAN_BIGIMG = "800000008";

    /**
     * Ids are Strings even when they are made only of digits, so no numeric parsing or range limit
     * applies to them.
     */
    public static final String KUAISHOU_APPID = "500000";
    public static final String KUAISHOU_POS_ID_SPLASH = "5000000001";
    public static final String KUAISHOU_MUBAN_ID_ZIXUNLIST_SMALL = "5000000002";
    public static final String KUAISHOU_MUBAN_ID_ZIXUNLIST_BIG = "5000000003";

    public static final String LEDOU_APP_KEY = "ledou_app_key";
    public static final String LEDOU_POS_ID_SPLASH = "ledou_splash";
    public static final String LEDOU_POS_ID_NATIVESELFDRAW = "ledou_native_selfdraw";

    public static final String MOB_POS_ID_SPLASH = "mob_splash";
    public static final String MOB_POS_ID_FEED_SELFDRAW_AD = "mob_feed_selfdraw";

    /**
     * This group has both an app id and an app key, while each other group has at most one of the
     * two and the MOB group has neither.
     */
    public static final String TOPON_APP_ID = "topon_app_id";
    public static final String TOPON_APP_KEY = "topon_app_key";
    public static final String TOPON_SPLASH = "topon_splash";
    public static final String TOPON_XINXILIU = "topon_xinxiliu";
    public static final String TOPON_BANNER = "topon_banner";
}
