/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.config;

public class SdkConfig {
    public long getSplashTimeout() {
        return 0L;
    }
}
