/*
 * Carries a feed load: the app's feed params, the ad type and the SDK's own block id, each set
 * after construction and null or 0 until then.
 */
package com.valretix.core.bean;

import com.valretix.ads.api.FeedAdParams;

public class AdRequest {
    private FeedAdParams adRequestParams;
    private int adType;
    private String ourBlockId;

    public void setAdRequestParams(FeedAdParams params) {
        this.adRequestParams = params;
    }

    public FeedAdParams getAdRequestParams() {
        return adRequestParams;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setOurBlockId(String ourBlockId) {
        this.ourBlockId = ourBlockId;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }
}
