/*
 * Theater.deploy passes each instance to createPlatformFrom in list order, and stops taking
 * instances once upperLevelLoadSize preloads have started.
 */
package com.valretix.core.crew.bean;

/** One network configured for a media block: its name, keys, block id, level and version. */
public class Advertisers {
    /**
     * Fields that are never set read as null, 0 or false.
     */
    private String thirdPartyName;
    private String thirdPartyAppKey;
    private String thirdPartyAppSecret;
    private String thirdPartyBlockId;
    private int level;
    private String adsVersion;
    private boolean priorConfig;

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppKey() {
        return thirdPartyAppKey;
    }

    public String getThirdPartyAppSecret() {
        return thirdPartyAppSecret;
    }

    public String getThirdPartyBlockId() {
        return thirdPartyBlockId;
    }

    public int getLevel() {
        return level;
    }

    public String getAdsVersion() {
        return adsVersion;
    }

    public boolean isPriorConfig() {
        return priorConfig;
    }
}
