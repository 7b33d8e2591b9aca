package com.valretix.adutil.parser;

/** The texts and images of a native ad, and where they come from. */
public class NativeAdBean {
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String desc;
    public String platformName;
    public String ourBlockId;
}
