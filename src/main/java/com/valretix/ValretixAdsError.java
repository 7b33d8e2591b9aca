package com.valretix;

/** Why an ad of a block failed. */
public enum ValretixAdsError {
    SHOW_FAILED
}
