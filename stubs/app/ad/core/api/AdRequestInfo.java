/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.api;

public class AdRequestInfo {
    private String format;

    public void setFormat(String format) {
        this.format = format;
    }
}
