package com.evvenix.player.model;

/**
 * Keys of the video qualities, from the lowest to the highest.
 */
public class QualityContast {
    public static final String QUALITY_SD = "sd";
    public static final String QUALITY_HD = "hd";
    public static final String QUALITY_SHD = "shd";
}
