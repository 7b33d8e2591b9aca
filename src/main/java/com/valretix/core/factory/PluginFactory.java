/*
 * Builds a platform object for a network and ad type by trying each class name in turn, using a
 * class only when it loads and its IChannel key and type both match. obtainAdPlugin creates the
 * first match through its no-argument constructor and calls init on it before returning it.
 * getPlatformList reports the key of every listed class that can be loaded.
 */
package com.valretix.core.factory;

import com.valretix.commom.utils.LogUtil;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.plugins.factory.IChannel;

/** Makes the platform of a network by the key and type its class names in @IChannel. */
class PluginFactory<P extends BasicPlatform> {
    private final String type;
    private final String[] classNames;

    PluginFactory(String type, String... classNames) {
        this.type = type;
        this.classNames = classNames;
    }

    @SuppressWarnings("unchecked")
    public P obtainAdPlugin(String thirdPartyName, String appKey, String appSecret, String blockId, String thirdPartyBlockId,
                            int level, String adsVersion, boolean priorConfig, boolean shareMethod) {
        for (String className : classNames) {
            try {
                Class<?> cls = Class.forName(className);
                IChannel channel = cls.getAnnotation(IChannel.class);
                // Both key and type must match, so a class that serves the same network under
                // another type is skipped.
                if (channel != null && channel.key().equals(thirdPartyName) && channel.type().equals(type)) {
                    P platform = (P) cls.newInstance();
                    platform.init(appKey, appSecret, blockId, thirdPartyBlockId, level);
                    return platform;
                }
            } catch (Exception e) {
                // A class that fails to load or construct is logged, and the loop moves on to the
                // next name; null comes back only when nothing matched.
                LogUtil.w("ValretixAds_PluginFactory", "can't make " + className + ": " + e);
            }
        }
        return null;
    }

    public String getPlatformList() {
        StringBuilder list = new StringBuilder();
        for (String className : classNames) {
            try {
                IChannel channel = Class.forName(className).getAnnotation(IChannel.class);
                if (channel != null) {
                    // Keys are comma-joined with no leading comma, so keys A then B give "A,B";
                    // classes without IChannel, or not found, are left out.
                    list.append(list.length() == 0 ? "" : ",").append(channel.key());
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return list.toString();
    }
}
