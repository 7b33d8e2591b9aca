/* Stand-in for the TopOn (AnyThink) ad SDK, not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.anythink.core.api;

import app.ad.core.api.AdInfo;

public class ATAdInfo extends AdInfo {
}
