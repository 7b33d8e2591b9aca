/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.core.api;

public class AdError extends app.ad.core.api.AdError {
    public AdError(String code, String platformCode, String desc) {
        super(code, platformCode, desc);
    }

    public AdError(app.ad.core.api.AdError error) {
        super(error.getCode(), "", error.getDesc());
    }
}
