/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.api;

public class AdInfo {
    protected String placementId;

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + "}";
    }
}
