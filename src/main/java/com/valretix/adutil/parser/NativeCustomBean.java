package com.valretix.adutil.parser;

/** A native ad as an interstitial template shows it: its block, ad and template settings. */
public class NativeCustomBean {
    public final String blockId;
    public final NativeAdBean ad;
    public final String backgroundColor;
    public final String buttonText;
    public final String closeTime;
    public final String templateId;

    public NativeCustomBean(String blockId, NativeAdBean ad, String backgroundColor, String buttonText, String closeTime, String templateId) {
        this.blockId = blockId;
        this.ad = ad;
        this.backgroundColor = backgroundColor;
        this.buttonText = buttonText;
        this.closeTime = closeTime;
        this.templateId = templateId;
    }
}
