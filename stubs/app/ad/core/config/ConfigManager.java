/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.config;

import android.content.Context;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance(Context context) {
        return instance;
    }

    public SdkConfig getSdkConfig(String appId) {
        return new SdkConfig();
    }
}
