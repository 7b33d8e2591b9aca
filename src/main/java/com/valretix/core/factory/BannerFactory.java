/*
 * A single shared banner factory that hands PluginFactory the type name and two banner platform
 * class names as strings.
 */
package com.valretix.core.factory;

import com.valretix.platform.banner.BaseBannerPlatform;

/** The banner networks of the SDK. */
public class BannerFactory extends PluginFactory<BaseBannerPlatform> {
    private static final BannerFactory instance = new BannerFactory();

    /**
     * The constructor is private, so get() returns the only instance.
     */
    private BannerFactory() {
        super("Banner", "com.valretix.room_qys.platfom.banner.QYSBanner",
                "com.valretix.room_xinyi.platform.banner.XinYiBanner");
    }

    public static BannerFactory get() {
        return instance;
    }
}
